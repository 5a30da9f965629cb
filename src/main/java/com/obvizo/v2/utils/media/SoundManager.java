package com.obvizo.v2.utils.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obvizo.v2.utils.GBLog;

import java.io.IOException;

/**
 * The app's one sound player, for a stream given by its url (the live radio). It wraps a
 * MediaPlayer: prepareAsync loads a stream, the listener hears when it is ready to play, and the
 * listener then starts it. Only one listener is told at a time: the last one set.
 * Its methods and the listener's callbacks run on the main thread.
 */
public class SoundManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "SoundManager";

    /**
     * What a screen that plays sound hears from the SoundManager.
     */
    public interface MediaPlayerListener {

        /**
         * The stream could not be loaded or played; the player is stopped.
         *
         * @param errorMessage a message that can be shown to the user
         */
        void onError(String errorMessage);

        /**
         * The stream asked for with prepareAsync is loaded: isPrepared(url) is true and start()
         * plays it.
         */
        void onReadyToPlay();

        /**
         * The stream has played to its end.
         */
        void onCompletion();

        /**
         * Playback waits for more data: isLoading() is true until onBufferingEnd.
         */
        void onBufferingStart();

        /**
         * Enough data has come in for playback to go on.
         */
        void onBufferingEnd();
    }

    /**
     * Created by instance(). Only that method is synchronized; the rest relies on being called on
     * the main thread.
     */
    private static SoundManager sInstance = null;

    private MediaPlayer mMediaPlayer;
    private MediaPlayerListener mListener;
    /** The url the current player holds, or null without a player. */
    private String mUrl;
    private boolean mPrepared = false;
    private boolean mLoading = false;

    private SoundManager() {
    }

    /**
     * Gives the one SoundManager, created on the first call.
     */
    public static synchronized SoundManager instance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    /**
     * Sets the listener that hears the player's events, in place of the previous one; null for
     * none.
     */
    public void setMediaPlayerListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Removes listener when it is the one that hears the player's events; another one stays.
     */
    public void removeMediaPlayerListener(MediaPlayerListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    /**
     * Starts loading a stream in the background, in place of whatever played before. isLoading()
     * is true until the stream is ready, then the listener hears onReadyToPlay (without a
     * listener the stream starts at once), or onError if it cannot be loaded. A stream already
     * loading from the same url goes on loading.
     */
    public void prepareAsync(String url) {
        if (url == null) {
            GBLog.w(TAG, "No url to prepare");
            return;
        }
        // Only a same-url load still in progress is kept. A stream of the same url that is already
        // prepared or playing is released and loaded again.
        if (mMediaPlayer != null && mLoading && url.equals(mUrl) && !mPrepared) {
            GBLog.d(TAG, "Already loading " + url);
            return;
        }
        // This clears mUrl, mPrepared and mLoading before the new player is set up.
        releasePlayer();

        GBLog.d(TAG, "Preparing " + url);
        mMediaPlayer = new MediaPlayer();
        mUrl = url;
        // The callbacks are set before prepareAsync so that its outcome is always heard.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnInfoListener(this);
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(url);
            mLoading = true;
            // Returns at once; onPrepared or onError follows later.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            failed("Unable to load the stream", e);
        } catch (RuntimeException e) {
            // IllegalArgumentException, IllegalStateException or SecurityException from the player.
            failed("Unable to load the stream", e);
        }
    }

    /**
     * Plays the prepared stream, from where it was if it had completed. Does nothing when no
     * stream is prepared.
     */
    public void start() {
        if (mMediaPlayer == null || !mPrepared) {
            GBLog.w(TAG, "Nothing prepared to start");
            return;
        }
        try {
            mMediaPlayer.start();
            GBLog.d(TAG, "Playing " + mUrl);
        } catch (IllegalStateException e) {
            failed("Unable to play the stream", e);
        }
    }

    /**
     * Pauses the playing stream, which start() plays on from there (a podcast).
     */
    public void pause() {
        if (isPlaying()) {
            // Guarded by isPlaying so pause is never asked of an unprepared or released player.
            mMediaPlayer.pause();
            GBLog.d(TAG, "Paused " + mUrl);
        }
    }

    /**
     * Stops playback, or the loading of a stream, and frees the player: the next play of a stream
     * prepares it again, so a live stream starts again from its live point.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            GBLog.d(TAG, "Stopping " + mUrl);
        }
        releasePlayer();
    }

    /**
     * True while a stream is playing, whatever its url.
     */
    public boolean isPlaying() {
        if (mMediaPlayer == null || !mPrepared) {
            return false;
        }
        try {
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * True while the stream of this url is playing.
     */
    public boolean isPlaying(String url) {
        return url != null && url.equals(mUrl) && isPlaying();
    }

    /**
     * True when the stream of this url is loaded and can be started with start().
     */
    public boolean isPrepared(String url) {
        return mMediaPlayer != null && mPrepared && url != null && url.equals(mUrl);
    }

    /**
     * True while a stream is being loaded or waits for data (between prepareAsync and the stream
     * being ready, and between onBufferingStart and onBufferingEnd).
     */
    public boolean isLoading() {
        return mMediaPlayer != null && mLoading;
    }

    /*
     * MediaPlayer callbacks
     */

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Drops late events from a player that releasePlayer has already replaced or dropped.
        if (mp != mMediaPlayer) {
            return;
        }
        GBLog.d(TAG, "Prepared " + mUrl);
        // Set before the listener is told, so isPrepared(url) and start() work from inside
        // onReadyToPlay.
        mPrepared = true;
        mLoading = false;
        if (mListener != null) {
            mListener.onReadyToPlay();
        } else {
            start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mMediaPlayer) {
            // A stale player's error is also marked handled, so it does not go on to call
            // onCompletion.
            return true;
        }
        GBLog.w(TAG, "Player error " + what + "/" + extra + " on " + mUrl);
        // Released before the listener is told, so a prepareAsync called from onError keeps its
        // new player.
        releasePlayer();
        if (mListener != null) {
            mListener.onError("Unable to play the stream (error " + what + ")");
        }
        // Handled: the player does not call onCompletion after this.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mMediaPlayer) {
            return;
        }
        GBLog.d(TAG, "Completed " + mUrl);
        // mPrepared stays true, so start() can still be called after the stream completes.
        mLoading = false;
        if (mListener != null) {
            mListener.onCompletion();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mMediaPlayer) {
            // Info other than buffering is left unhandled for a stale player as well as for the
            // current one.
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            GBLog.d(TAG, "Buffering starts");
            mLoading = true;
            if (mListener != null) {
                mListener.onBufferingStart();
            }
            return true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            GBLog.d(TAG, "Buffering ends");
            mLoading = false;
            if (mListener != null) {
                mListener.onBufferingEnd();
            }
            return true;
        }
        return false;
    }

    /*
     * Internals
     */

    /**
     * Frees the player and forgets its stream after a failure, and tells the listener.
     */
    private void failed(String message, Exception e) {
        GBLog.e(TAG, message + " " + mUrl, e);
        // Same order as onError: release first, so the listener can prepare a new stream from
        // onError.
        releasePlayer();
        if (mListener != null) {
            mListener.onError(message);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            // The field is cleared before stop and release, so any callback from this player fails
            // the mp != mMediaPlayer check.
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            try {
                // stop is tried only on a prepared player. An unprepared one, still loading, is
                // released without it.
                if (mPrepared && player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                GBLog.w(TAG, "Stopping in a wrong state: " + e.getMessage());
            }
            // Release runs even when stop threw.
            player.release();
        }
        // Reset even without a player, so the flags never outlive their player.
        mUrl = null;
        mPrepared = false;
        mLoading = false;
    }
}
