package com.obvizo.v2.activities;

/**
 * The video detail template VIDEO_DETAIL_CLASSIC: the navbar slides away as a page scrolls down.
 */
public class VideoDetailClassicActivity extends VideoDetailActivity {

	/**
	 * Adds nothing to VideoDetailActivity: scrolling is handled by the inherited onScroll.
	 */
	private static final String TAG = "VideoDetailClassicActivity";
}
