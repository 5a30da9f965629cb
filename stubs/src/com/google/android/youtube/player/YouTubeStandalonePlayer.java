package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the YouTube player API (the YouTube app cannot be had here): builds the intent
 * that starts the YouTube app's player and reads the result it gives back. No installed app
 * answers that intent, as on a phone without YouTube.
 */
public final class YouTubeStandalonePlayer {

	private static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";
	private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
	private static final String EXTRA_RESULT = "initialization_result";

	private YouTubeStandalonePlayer() {
	}

	/**
	 * The intent of the YouTube app's player for the video, to start for a result.
	 */
	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
		Intent intent = new Intent(ACTION_START);
		intent.setPackage(YOUTUBE_PACKAGE);
		intent.putExtra("developer_key", developerKey);
		intent.putExtra("video_id", videoId);
		intent.putExtra("app_package", activity.getPackageName());
		return intent;
	}

	/**
	 * Why the player could not start, from its result intent; UNKNOWN_ERROR when it does not say.
	 */
	public static YouTubeInitializationResult getReturnedInitializationResult(Intent result) {
		String name = result != null ? result.getStringExtra(EXTRA_RESULT) : null;
		try {
			return name != null ? YouTubeInitializationResult.valueOf(name) : YouTubeInitializationResult.UNKNOWN_ERROR;
		} catch (IllegalArgumentException e) {
			return YouTubeInitializationResult.UNKNOWN_ERROR;
		}
	}
}
