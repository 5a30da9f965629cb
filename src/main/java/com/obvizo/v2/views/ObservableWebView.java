package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells a callback when its content scrolls.
 */
public class ObservableWebView extends WebView {

	private static final String TAG = "ObservableWebView";

	/**
	 * Told the old and the new vertical scroll position of the content, in pixels.
	 */
	public interface OnScrollChangedCallback {
		void onScroll(int oldY, int newY);
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// Called after super, so the view already holds the new position; only vertical
			// positions are passed, the old one first.
			mOnScrollChangedCallback.onScroll(oldt, t);
		}
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		// One callback at most; null stops the calls.
		mOnScrollChangedCallback = callback;
	}
}
