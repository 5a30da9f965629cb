package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obvizo.v2.utils.GBLog;

/**
 * Plays the video or stream of the "player_url" extra full screen, with the player's controls.
 * When it cannot play it, it finishes with RESULT_CANNOT_PLAY and the url in the result's
 * "player_url" extra, so that the caller can open it outside the app.
 */
public class VideoPlayerActivity extends Activity {

	private static final String TAG = "VideoPlayerActivity";

	// VideoDetailFragment reads RESULT_OK with the url as "open it outside the app".
	public static final int RESULT_CANNOT_PLAY = RESULT_OK;

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String url = getIntent().getStringExtra("player_url");
		mVideoView = new VideoView(this);
		// The VideoView is the whole screen.
		setContentView(mVideoView);
		// Without a url the screen finishes at once with RESULT_CANNOT_PLAY and a null
		// "player_url".
		if (url == null) {
			cannotPlay(null);
			return;
		}
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				GBLog.w(TAG, "Cannot play " + url + " (error " + what + "/" + extra + ")");
				cannotPlay(url);
				// Returning true marks the error as handled. VideoView then shows no dialog of its
				// own, and the completion listener is not called.
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reaching the end sets no result, so the caller gets RESULT_CANCELED.
				finish();
			}
		});
		GBLog.d(TAG, "Playing " + url);
		mVideoView.setVideoURI(Uri.parse(url));
		// The VideoView starts playback once the stream is prepared.
		mVideoView.start();
	}

	private void cannotPlay(String url) {
		setResult(RESULT_CANNOT_PLAY, new Intent().putExtra("player_url", url));
		finish();
	}
}
