/*
 * Opens VideoPlayerActivity with the section's Android stream URL under the "player_url" extra
 * each time playback is requested.
 */
package com.obvizo.v2.fragments.live;

import android.content.Intent;

import com.obvizo.v2.activities.VideoPlayerActivity;
import com.obvizo.v2.data.Settings;

public class LiveVideoClassic extends LiveClassic {

	private static final String TAG = LiveVideoClassic.class.getSimpleName();

	public LiveVideoClassic() {
		super();
	}

	public LiveVideoClassic(final int pSectionIndex) {
		super(pSectionIndex, false);
	}

	@Override
	protected void startPlaying() {
		final Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
		intent.putExtra("player_url", Settings.getGbsettingsSectionsStreamurlandroid(mSectionIndex));
		startActivity(intent);
	}

	/**
	 * Nothing to stop here, since playback runs in the separate activity.
	 */
	@Override
	protected void stopPlaying() {
	}

}
