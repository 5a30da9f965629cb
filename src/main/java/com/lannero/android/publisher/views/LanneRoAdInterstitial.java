package com.lannero.android.publisher.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lannero.android.publisher.http.LanneRoAdObject;

/**
 * A full-screen ad on the config's background colour (black by default). Its close button
 * appears after the config's closing delay (3 s by default) and takes the ad off the screen.
 */
public class LanneRoAdInterstitial extends LanneRoAdView {

	private static final int DEFAULT_CLOSING_SECONDS = 3;
	private static final String CLOSE_TEXT = "Close";

	private ImageView mImageView;
	private Button mCloseButton;

	private final Runnable mShowClose = new Runnable() {
		@Override
		public void run() {
			mCloseButton.setVisibility(View.VISIBLE);
		}
	};

	public LanneRoAdInterstitial(Context context) {
		super(context, "interstitial");
		mImageView = new ImageView(context);
		LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.addRule(CENTER_IN_PARENT);
		addView(mImageView, imageParams);

		mCloseButton = new Button(context);
		mCloseButton.setText(CLOSE_TEXT);
		mCloseButton.setVisibility(View.GONE);
		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels a pending mShowClose, so it does not run on a view that has left the
				// screen.
				mHandler.removeCallbacks(mShowClose);
				// Without a ViewGroup parent, the click only cancels the delay.
				if (getParent() instanceof ViewGroup) {
					((ViewGroup) getParent()).removeView(LanneRoAdInterstitial.this);
				}
			}
		});
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_TOP);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(mCloseButton, closeParams);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}

	/**
	 * Shows ad on the config's background; the close button is hidden until the closing delay.
	 */
	public void setAd(LanneRoAdObject ad) {
		mAd = ad;
		int background = Color.BLACK;
		try {
			background = Color.parseColor(getConfig().getmBackground());
		} catch (RuntimeException e) {
			// No or no readable colour: black
		}
		setBackgroundColor(background);
		// Hiding the button and cancelling the previous delay restarts the closing delay from zero
		// for each new ad.
		mCloseButton.setVisibility(View.GONE);
		mHandler.removeCallbacks(mShowClose);
		// The closing delay is in seconds: "2.5" shows the button after 2500 ms, and a missing or
		// unreadable value after 3000 ms.
		mHandler.postDelayed(mShowClose, millis(getConfig().getmClosingBtnDelay(), DEFAULT_CLOSING_SECONDS));
	}
}
