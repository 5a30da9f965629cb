package com.obvizo.v2.data.ads;

import android.app.Activity;

import com.lannero.android.publisher.http.LanneRoAdObject;
import com.lannero.android.publisher.views.LanneRoAdBanner;
import com.lannero.android.publisher.views.LanneRoAdInterstitial;
import com.lannero.android.publisher.views.LanneRoAdView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;

/**
 * Gets an ad view of the LanneRo campaign of the settings (gbsettings.ads) for a screen: a banner,
 * or an interstitial when asked. The view goes to the listener's onAdExists once its first ad
 * shows; when that kind of ad is disabled or the campaign gives none, onAdFailed is called.
 */
public class AdsBannerManager implements LanneRoAdView.LanneRoAdListener {

	private static final String TAG = "AdsBannerManager";

	private AdsManagerListener mListener;
	private boolean mIsInterstitial;
	/**
	 * The view being loaded, and the last one given to the listener.
	 */
	private LanneRoAdView mAdView;
	private LanneRoAdView mShownAdView;

	/**
	 * Starts loading an ad view at once.
	 *
	 * @param pIsInterstitial true for a full-screen interstitial, false for a banner
	 */
	public AdsBannerManager(Activity pActivity, AdsManagerListener pListener, boolean pIsInterstitial) {
		mListener = pListener;
		mIsInterstitial = pIsInterstitial;
		refreshBanner(pActivity);
	}

	/**
	 * Loads a new ad view for the activity.
	 */
	public void refreshBanner(Activity pActivity) {
		boolean enabled = mIsInterstitial ? Settings.getGbsettingsAdsInterstitialenabled() : Settings.getGbsettingsAdsBannerenabled();
		String campaignUrl = Settings.getGbsettingsAdsCampaignurl();
		// A missing campaign url counts as disabled. The listener then hears onAdFailed
		// synchronously, even from within the constructor.
		if (!enabled || campaignUrl == null) {
			GBLog.i(TAG, "Ads disabled");
			mListener.onAdFailed();
			return;
		}
		// Kept before loading so the callbacks can tell this view from one replaced by a later
		// refresh.
		mAdView = mIsInterstitial ? new LanneRoAdInterstitial(pActivity) : new LanneRoAdBanner(pActivity);
		mAdView.setAdListener(this);
		mAdView.loadCampaign(campaignUrl);
	}

	@Override
	public void onAdChanged(LanneRoAdView view, LanneRoAdObject ad) {
		// Callbacks from a replaced view are ignored. A view that goes on changing ads is given to
		// the listener only once.
		if (view == mAdView && view != mShownAdView) {
			mShownAdView = view;
			mListener.onAdExists(view);
		}
	}

	@Override
	public void onAdFailed(LanneRoAdView view) {
		// Failures of a replaced view are ignored.
		if (view == mAdView) {
			mListener.onAdFailed();
		}
	}
}
