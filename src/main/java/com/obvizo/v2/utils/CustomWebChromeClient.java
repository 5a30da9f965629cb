package com.obvizo.v2.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * The app's WebChromeClient for its HTML pages: their JavaScript console messages go to GBLog.
 */
public class CustomWebChromeClient extends WebChromeClient {

	private static final String TAG = "CustomWebChromeClient";

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		GBLog.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
		// Returning true marks the message as handled by the app, after it has gone to GBLog.
		return true;
	}
}
