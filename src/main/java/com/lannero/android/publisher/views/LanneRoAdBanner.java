package com.lannero.android.publisher.views;

import android.content.Context;
import android.widget.ImageView;

import com.lannero.android.publisher.http.LanneRoAdObject;

import java.util.List;

/**
 * A banner: shows the images of its ads in turn, one every rotation period of the campaign's
 * config (4 s by default). The rotation stops when the banner leaves the window.
 */
public class LanneRoAdBanner extends LanneRoAdView {

	private static final int DEFAULT_ROTATION_SECONDS = 4;

	private ImageView mImageView;
	private List<LanneRoAdObject> mAds;
	private int mIndex;

	/**
	 * Posted on mHandler, so show runs on that handler's thread.
	 */
	private final Runnable mRotation = new Runnable() {
		@Override
		public void run() {
			show(mIndex + 1);
		}
	};

	public LanneRoAdBanner(Context context) {
		super(context, "banner");
		mImageView = new ImageView(context);
		mImageView.setAdjustViewBounds(true);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the first of ads (their images loaded) and starts the rotation.
	 */
	public void setAd(List<LanneRoAdObject> ads) {
		mAds = ads;
		show(0);
	}

	private void show(int index) {
		// Removing first keeps at most one rotation pending, also when setAd is called again
		// mid-period.
		mHandler.removeCallbacks(mRotation);
		// Wraps around: with 3 ads, index 2 + 1 = 3 becomes 0. ads must not be empty, since a size
		// of 0 makes the modulo throw.
		mIndex = index % mAds.size();
		mAd = mAds.get(mIndex);
		mImageView.setImageBitmap(mAd.getmImage());
		if (getAdListener() != null) {
			getAdListener().onAdChanged(this, mAd);
		}
		// A single ad is shown with no rotation scheduled.
		if (mAds.size() > 1) {
			mHandler.postDelayed(mRotation, millis(getConfig().getmRotationPeriod(), DEFAULT_ROTATION_SECONDS));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRotation);
		super.onDetachedFromWindow();
	}
}
