package com.obvizo.v2.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the live plus section's last tracks, declared in its layouts.
 */
public class CustomViewPager extends ViewPager {

	private static final String TAG = "CustomViewPager";

	public CustomViewPager(Context context) {
		super(context);
	}

	/**
	 * Only two forms exist; this is the one layout inflation calls, with no default style.
	 */
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
