package com.obvizo.v2.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient for its HTML pages: the pages' load errors go to GBLog. The detail
 * pages extend it to route their links.
 */
public class CustomWebViewClient extends WebViewClient {

	private static final String TAG = "CustomWebViewClient";

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Only logs; nothing is shown or retried here.
		GBLog.w(TAG, "Error " + errorCode + " loading " + failingUrl + ": " + description);
	}
}
