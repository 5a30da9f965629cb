package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Hears whether AdsBannerManager has an ad view to show.
 */
public interface AdsManagerListener {

	/**
	 * An ad is ready: v is the ad view to add to the screen.
	 */
	void onAdExists(View v);

	/**
	 * No ad to show: ads are disabled in the settings or the campaign gave none.
	 */
	void onAdFailed();
}
