/*
 * Reports the vertical scroll of a ScrollView to the same callback type that ObservableWebView
 * uses, so one listener can follow either kind of view.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a callback when it scrolls.
 */
public class ObservableScrollView extends ScrollView {

	private static final String TAG = "ObservableScrollView";

	private ObservableWebView.OnScrollChangedCallback mOnScrollChangedCallback;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// Only the vertical positions are passed, the old one first, after the base class has
			// handled the change; with no callback set the scroll goes unreported.
			mOnScrollChangedCallback.onScroll(oldt, t);
		}
	}

	public void setOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}
}
