package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private static final String TAG = "RoundedImageView";

	private float mImageRadius = 0;
	private final Path mClipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the corners' radius as a share of half the shorter side: 0 gives square corners, 1
	 * (or more) a circle for a square view.
	 */
	public void setImageRadius(float radius) {
		// Only the upper end is capped; 0 or less turns clipping off in onDraw.
		mImageRadius = Math.min(radius, 1);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImageRadius > 0) {
			// E.g. 0.5 on a 200 by 100 view gives 0.5 × 100 / 2 = 25 px corners.
			float radius = mImageRadius * Math.min(getWidth(), getHeight()) / 2f;
			mClipPath.reset();
			mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
			// Set before super.onDraw so the image is drawn inside the rounded outline.
			canvas.clipPath(mClipPath);
		}
		super.onDraw(canvas);
	}
}
