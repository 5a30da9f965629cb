/*
 * Measures an image view as the base class does, then forces its height to equal the measured
 * width.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as high as it is wide.
 */
public class SquareImageView extends ImageView {

	private static final String TAG = "SquareImageView";

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured height is replaced: a view measured at 200 px wide ends up 200 by 200,
		// whatever height the layout asked for.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
