/*
 * Plays a section's radio stream through the shared SoundManager and shows a colored half loop
 * that turns once every 5 seconds while that stream plays. The stream URL is read from Settings in
 * onCreateView. The play toggle, the player callbacks and onResume all go through refreshUI, which
 * maps the player state onto the button, the spinner and the animation.
 */
package com.obvizo.v2.fragments.live;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.media.SoundManager;

/**
 * A fragment that shows the info of a tab linked to a
 * classic radio live
 */
public class LiveRadioClassic extends LiveClassic implements SoundManager.MediaPlayerListener {

    private static final String TAG = LiveRadioClassic.class.getSimpleName();

    private SoundManager mp = SoundManager.instance();
    private String streamUrl;

    private ImageView halfLoop;
    /**
     * Kept for the fragment's view so refreshUI can pause and resume the same rotation instead of
     * restarting it.
     */
    private UiUtils.PausableRotateAnimation rotateAnimation;


    /**
     * Used when the system recreates the fragment; streamUrl is only set again in onCreateView.
     */
    public LiveRadioClassic() {
        super();
        mp.setMediaPlayerListener(this);
    }

    public LiveRadioClassic(final int pSectionIndex) {
        super(pSectionIndex, false);
        mp.setMediaPlayerListener(this);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View v = super.onCreateView(inflater, container, savedInstanceState);

        halfLoop = (ImageView) v.findViewById(R.id.live_player_halfLoop);

        final int loopColor = Settings.getGbsettingsSectionsPlayerLoopcolor(mSectionIndex);
        // The half-loop image is the resource bitmap tinted with the section's loop color.
        final Bitmap loopBackgroundEmpty = DataManager.instance().getBitmapFromResources(R.drawable.live_circular_half_background);

        halfLoop.setImageBitmap(UiUtils.createColoredBitmap(loopBackgroundEmpty,loopColor));

        // One full turn about the view's center every 5000 ms, at constant speed, repeating
        // without end.
        rotateAnimation = new UiUtils.PausableRotateAnimation(
                0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        // Set only here, so play just logs a warning while this is still null.
        streamUrl = Settings.getGbsettingsSectionsStreamurlandroid(mSectionIndex);

        return v;
    }


    /*
     * LiveClassic Overridden Methods
     */

    @Override
    protected void startPlaying() {
        // Decides on whether this section's stream is the one playing; another stream counts as
        // stopped.
        if (mp.isPlaying(streamUrl))
            pause();
        else
            play();
    }

    @Override
    protected void stopPlaying() {
        if (mp.isPlaying(streamUrl))
            pause();
    }

    /**
     * Start the music.
     */
    private void play() {
        if (streamUrl == null) {
            GBLog.w(TAG, "No sound to play");
        } else {
            // Starts directly only when the idle player reports this URL as prepared; otherwise it
            // calls prepareAsync, and onReadyToPlay calls play again.
            if (!mp.isPlaying() && mp.isPrepared(streamUrl))
                mp.start();
            else
                mp.prepareAsync(streamUrl);

            refreshUI();
        }
    }

    /**
     * Pause the music.
     */
    private void pause() {
        mp.stop();
        refreshUI();
    }

    /**
     * Prepare the UI regarding the state of the MediaPlayer
     */
    private void refreshUI() {
        if (mp.isPlaying(streamUrl)) {
            // The animation is attached and started once; after that it is only paused and
            // resumed.
            if(!rotateAnimation.hasStarted()){
                halfLoop.setAnimation(rotateAnimation);
                halfLoop.startAnimation(rotateAnimation);
            }
            rotateAnimation.resume();
            playButton.setSelected(true);
            playButton.setEnabled(true);
            loadingIndicator.setVisibility(View.INVISIBLE);
        } else {
            // Paused in both the loading and the stopped states.
            rotateAnimation.pause();
            playButton.setSelected(false);
            if (mp.isLoading()) {
                GBLog.d(TAG, "Is loading");
                playButton.setEnabled(false);
                loadingIndicator.setVisibility(View.VISIBLE);
            } else {
                GBLog.d(TAG, "Not loading");
                playButton.setEnabled(true);
                loadingIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }


    /*
     * SoundManager's MediaPlayerListener Overridden Methods
     */

    @Override
    public void onError(final String errorMessage) {
        playButton.setEnabled(true);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        refreshUI();
    }

    @Override
    public void onReadyToPlay() {
        play();
        refreshUI();
    }

    @Override
    public void onCompletion() {
        // Calls play for the same URL again, so the radio keeps going after completion instead of
        // stopping.
        GBLog.d(TAG, "COMPLETION");
        play();
        refreshUI();
    }

    @Override
    public void onBufferingStart() {
        refreshUI();
    }

    @Override
    public void onBufferingEnd() {
        refreshUI();
    }


    /*
     * Activity Life Cycle
     */

    @Override
    public void onResume() {
        // Redraws because the player may have changed state while the fragment was paused.
        refreshUI();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The shared player must not call a fragment that is gone
        mp.removeMediaPlayerListener(this);
        super.onDestroy();
    }

}
