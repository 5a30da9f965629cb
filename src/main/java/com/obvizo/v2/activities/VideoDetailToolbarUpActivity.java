package com.obvizo.v2.activities;

/**
 * The video detail template VIDEO_DETAIL_TOOLBARUP: the navbar stays up while a page scrolls.
 */
public class VideoDetailToolbarUpActivity extends VideoDetailActivity {

	private static final String TAG = "VideoDetailToolbarUpActivity";

	/**
	 * Left empty so that scrolling never moves the navbar.
	 */
	@Override
	public void onScroll(int oldY, int newY) {
	}
}
