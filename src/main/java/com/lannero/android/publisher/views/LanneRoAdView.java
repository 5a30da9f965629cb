package com.lannero.android.publisher.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannero.android.publisher.http.AdLanneRoLoader;
import com.lannero.android.publisher.http.LanneRoAdCampaign;
import com.lannero.android.publisher.http.LanneRoAdConfig;
import com.lannero.android.publisher.http.LanneRoAdObject;
import com.lannero.android.publisher.service.LanneRoManager;

/**
 * The base of the ad views. It loads its campaign from the ad server, then builds the
 * LanneRoManager that hands it the ads; a tap opens the shown ad's redirect url.
 */
public class LanneRoAdView extends RelativeLayout {

	private static final String TAG = "LanneRoAdView";

	/**
	 * Hears the ads shown by a view, and a campaign that gives no ad.
	 */
	public interface LanneRoAdListener {
		void onAdChanged(LanneRoAdView view, LanneRoAdObject ad);

		void onAdFailed(LanneRoAdView view);
	}

	private final String mType;
	private LanneRoAdListener mAdListener;
	protected LanneRoAdCampaign mCampaign;
	protected LanneRoAdObject mAd;
	/**
	 * A Handler built without a looper binds to the looper of the thread that constructs the view,
	 * so its posts run on that thread.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * @param type the ad unit asked of the server: "banner" or "interstitial"
	 */
	public LanneRoAdView(Context context, String type) {
		super(context);
		mType = type;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAd != null && mAd.getRedirectURL() != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAd.getRedirectURL()));
					// Needed because getContext() may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			}
		});
	}

	public LanneRoAdListener getAdListener() {
		return mAdListener;
	}

	public void setAdListener(LanneRoAdListener listener) {
		mAdListener = listener;
	}

	/**
	 * Loads the campaign of this view's type from campaignUrl in the background, then shows its
	 * ads; a campaign that cannot be loaded or has no ad goes to the listener's onAdFailed.
	 */
	public void loadCampaign(String campaignUrl) {
		// Appends the type as a query parameter: "c?id=1" becomes "c?id=1&type=banner", and "c"
		// becomes "c?type=banner". campaignUrl must not be null.
		final String url = campaignUrl + (campaignUrl.contains("?") ? "&" : "?") + "type=" + mType;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking load runs on this thread; its result goes back through mHandler.
				final LanneRoAdCampaign campaign = new AdLanneRoLoader().loadCampaign(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null campaign covers every load or read failure.
						if (campaign == null || campaign.getAds() == null || campaign.getAds().isEmpty()) {
							Log.w(TAG, "No ad in the campaign " + url);
							if (mAdListener != null) {
								mAdListener.onAdFailed(LanneRoAdView.this);
							}
						} else {
							mCampaign = campaign;
							// The manager is not kept here; constructing it is the only thing done
							// with it.
							new LanneRoManager(getContext(), campaign, LanneRoAdView.this);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The campaign's config; an empty one when the campaign has none.
	 */
	protected LanneRoAdConfig getConfig() {
		LanneRoAdConfig config = (mCampaign != null) ? mCampaign.getConfig() : null;
		// A fresh empty config on each call, so callers never get null.
		return (config != null) ? config : new LanneRoAdConfig();
	}

	/**
	 * A config value in seconds as milliseconds; pDefault seconds when it is absent or unreadable.
	 */
	protected static long millis(String pSeconds, int pDefault) {
		try {
			// "2.5" gives 2500. A null value (NullPointerException) or unparsable text
			// (NumberFormatException) falls back to pDefault.
			return (long) (Double.parseDouble(pSeconds) * 1000);
		} catch (RuntimeException e) {
			return pDefault * 1000L;
		}
	}
}
