/*
 * Shows a campaign's ads in a banner or interstitial view. The constructor drops ads for apps that
 * are already installed, then starts a worker thread. That thread fetches images through a cache
 * keyed by URL and posts a runnable to the handler, so the view is updated on the thread that
 * built the manager. A banner gets the whole list at once, while each interstitial run moves to
 * the next ad in a cycle.
 */
package com.lannero.android.publisher.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Handler;

import com.lannero.android.publisher.http.AdLanneRoLoader;
import com.lannero.android.publisher.http.LanneRoAdCampaign;
import com.lannero.android.publisher.http.LanneRoAdObject;
import com.lannero.android.publisher.http.LanneRoImageCache;
import com.lannero.android.publisher.views.LanneRoAdBanner;
import com.lannero.android.publisher.views.LanneRoAdInterstitial;
import com.lannero.android.publisher.views.LanneRoAdView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LanneRoManager {
	public final static String MOB_PARTNER_TAG = "LanneRo";

	/**
	 * Installed-app filtering is applied only if at least this many ads remain after it.
	 */
	private final int MINIMAL_AD_POOL = 2;
	private Context mContext;
	private List<LanneRoAdObject> mList = new LinkedList<LanneRoAdObject>();

	private LanneRoAdView mAdView;
	/**
	 * Starts at -1 so the first interstitial run lands on index 0; with 3 ads, successive runs
	 * show 0, 1, 2, 0.
	 */
	private int mCurrentIndex = -1;
	private boolean isPaused = false;
	private LanneRoImageCache mCache = new LanneRoImageCache();
	private Bitmap adImage;
	private Set<String> installedPackages = new HashSet<String>();
	public LanneRoThread thread;

	/**
	 * Bound to the Looper of the thread that constructs the manager, which is where both runnables
	 * execute.
	 */
	private Handler mHandler = new Handler();

	public class LanneRoThread extends Thread {

		@Override
		public void run() {
			super.run();

			// A campaign without ads has nothing to show
			if (mList != null && !mList.isEmpty()) {
				Runnable adRunnable = null;

				if (mAdView instanceof LanneRoAdBanner) {
					for (int j = 0; j < mList.size(); j++)
						mList.get(j).setmImage(getImageAdLanneRo(mList.get(j).getImageURL()));
					adRunnable = new LanneRoRunnableBanner();

				} else if (mAdView instanceof LanneRoAdInterstitial) {

					if (mCurrentIndex < (mList.size() - 1)) {
						mCurrentIndex++;
					} else {
						mCurrentIndex = 0;
					}

					adImage = getImageAdLanneRo(mList.get(mCurrentIndex).getImageURL());
					adRunnable = new LanneRoRunnableInterstitial();

				}
				mHandler.post(adRunnable);
			}
		}

		private Bitmap getImageAdLanneRo(String imageURL) {
			Bitmap bm;
			// On a cache miss the image is downloaded on this worker thread and stored under its
			// URL, so later runs reuse the bitmap.
			if (mCache.getByKey(imageURL) == null) {
				bm = new AdLanneRoLoader().loadImageBitmap(imageURL);
				mCache.put(imageURL, bm);
			} else
				bm = mCache.getByKey(imageURL);
			return bm;
		}
	}

	public void startManager() {
		thread = new LanneRoThread();
		thread.start();
	}

	public LanneRoManager(Context context, LanneRoAdCampaign campaign, LanneRoAdView adView) {
		mContext = context;
		// This is the campaign's own list object, so removeAll below also changes the campaign's
		// list. A null list means no thread is started.
		mList = campaign.getAds();
		mAdView = adView;
		if (mList != null) {
			List<ApplicationInfo> apps = mContext.getPackageManager()
					.getInstalledApplications(0);
			for (ApplicationInfo aInfo : apps) {
				if (aInfo.packageName != null && aInfo.packageName.length() > 0) {
					installedPackages.add(aInfo.packageName);
				}
			}

			// Drop ads for apps already installed, as long as enough ads remain
			List<LanneRoAdObject> toRemove = new LinkedList<LanneRoAdObject>();
			for (LanneRoAdObject ad : mList) {
				if (installedPackages.contains(ad.getPackageNameAdvertiser()))
					toRemove.add(ad);
			}

			// For example, 3 ads with 1 installed leaves 2, so the removal goes ahead; 2 ads with
			// 1 installed would leave 1, so all ads are kept.
			if (mList.size() - toRemove.size() >= MINIMAL_AD_POOL)
				mList.removeAll(toRemove);

			startManager();
		}

	}

	private class LanneRoRunnableBanner implements Runnable {
		public void run() {
			// While paused, this update is simply dropped.
			if (!isPaused) {
				LanneRoAdBanner banner = (LanneRoAdBanner) mAdView;
				banner.setAd(mList);
			}
		}

	}

	private class LanneRoRunnableInterstitial implements Runnable {
		public void run() {
			if (!isPaused) {
				LanneRoAdInterstitial interstitial = (LanneRoAdInterstitial) mAdView;
				interstitial.setImageBitmap(adImage);
				interstitial.setAd(mList.get(mCurrentIndex));
				if(mAdView.getAdListener() != null)
					mAdView.getAdListener().onAdChanged(mAdView, mList.get(mCurrentIndex));
			}
		}

	}
}
