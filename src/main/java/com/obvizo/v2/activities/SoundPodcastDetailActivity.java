/*
 * Shows one podcast taken from the launching intent and keeps two buttons in step with two shared
 * singletons, SoundManager for playback and GBDownloadManager for downloads. onCreate checks the
 * extras, styles the views from the section's settings and wires the buttons: the play button goes
 * to playOrPause and the download button to GBDownloadManager.download. The player callbacks, the
 * download callback and both taps all end in refreshButtons. refreshButtons redraws both buttons
 * from mLoading, mPlayedUrl and the download manager's current state. mPlayedUrl ties this screen
 * to the url it handed to the shared player, and mLoading is true from prepareAsync until
 * onReadyToPlay or onError.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.media.SoundManager;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.io.File;
import java.util.ArrayList;

/**
 * The detail screen of a podcast ("items", "selectedItem", "sectionIndex"): its title and text, a
 * button that plays and pauses its sound through SoundManager (the downloaded file when there is
 * one) and a button that downloads it through GBDownloadManager. The sound stops when the screen
 * closes.
 */
public class SoundPodcastDetailActivity extends FragmentActivity implements SoundManager.MediaPlayerListener,
		GBDownloadManager.DownloadListener {

	private static final String TAG = "SoundPodcastDetailActivity";

	/**
	 * Set once in onCreate, after the extras pass the check.
	 */
	private GBSound mSound;
	private int mSectionIndex;
	/** The url or file this screen asked SoundManager to play, null before the first play. */
	private String mPlayedUrl;
	private boolean mLoading = false;
	private Button mPlayButton;
	private Button mDownloadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_podcast_detail_activity);

		ArrayList<GBItem> items = getIntent().getParcelableArrayListExtra("items");
		int selected = getIntent().getIntExtra("selectedItem", 0);
		mSectionIndex = getIntent().getIntExtra("sectionIndex", 0);
		// A missing list, an index out of range or an item that is not a GBSound closes the screen
		// before any view is set up. For example, selectedItem 3 with 3 items fails 3 < 3. The
		// return keeps mSound from being used while null, and onDestroy then does nothing because
		// mPlayedUrl is still null.
		if (items == null || selected < 0 || selected >= items.size() || !(items.get(selected) instanceof GBSound)) {
			GBLog.w(TAG, "No podcast to show");
			finish();
			return;
		}
		mSound = (GBSound) items.get(selected);

		CommonNavbar navbar = (CommonNavbar) findViewById(R.id.navbar);
		navbar.initUI(this, mSectionIndex, -1);
		CommonNavbarButton backButton = new CommonNavbarButton(this);
		backButton.initUI(this, getString(R.string.navbar_back), Settings.getGbsettingsNavbarButtoniconcolor(),
				DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionIndex)),
				Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionIndex), null,
				CommonNavbarButton.CommonNavbarButtonType.BACK, mSectionIndex, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
		navbar.addLeftButton(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.podcast_detail_background).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex));
		TextView title = (TextView) findViewById(R.id.podcast_detail_title);
		title.setText(mSound.getTitle());
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionIndex)));
		title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionIndex));
		title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionIndex));
		TextView text = (TextView) findViewById(R.id.podcast_detail_text);
		// Null content gives an empty text; otherwise the content is parsed as HTML.
		text.setText(mSound.getContent() != null ? Html.fromHtml(mSound.getContent()) : "");
		text.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionIndex)));
		text.setTextSize(Settings.getGbsettingsSectionDetailTextfontSize(mSectionIndex));
		text.setTextColor(Settings.getGbsettingsSectionDetailTextfontColor(mSectionIndex));

		mPlayButton = (Button) findViewById(R.id.podcast_detail_play);
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrPause();
			}
		});
		mDownloadButton = (Button) findViewById(R.id.podcast_detail_download);
		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A false return means the manager refused the download, so a toast says it is
				// busy. The buttons are refreshed either way, so a download that did start shows
				// as downloading at once.
				if (!GBDownloadManager.instance().download(mSound, mSectionIndex, SoundPodcastDetailActivity.this)) {
					Toast.makeText(SoundPodcastDetailActivity.this, R.string.podcast_download_busy, Toast.LENGTH_SHORT).show();
				}
				refreshButtons();
			}
		});
		refreshButtons();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared player is stopped only when this screen asked it to play. The listener is
		// cleared before stop so the destroyed screen is no longer told of the player's events.
		if (mPlayedUrl != null) {
			SoundManager.instance().setMediaPlayerListener(null);
			SoundManager.instance().stop();
		}
	}

	/**
	 * Pauses the podcast while it plays, plays it on when it is paused, else loads it.
	 */
	private void playOrPause() {
		SoundManager player = SoundManager.instance();
		// Both checks pass mPlayedUrl, so they ask about this screen's url rather than whatever
		// the shared player holds.
		if (player.isPlaying(mPlayedUrl)) {
			player.pause();
		} else if (player.isPrepared(mPlayedUrl)) {
			player.start();
		} else {
			// A downloaded file wins over the remote url. The choice is made only when a new load
			// starts, so a download that ends during playback does not change the source being
			// played.
			File file = GBDownloadManager.instance().getDownloadedFile(mSound);
			mPlayedUrl = file != null ? file.getAbsolutePath() : mSound.getSoundUrl();
			mLoading = true;
			// The listener is set before prepareAsync so that onReadyToPlay or onError arrives
			// here.
			player.setMediaPlayerListener(this);
			player.prepareAsync(mPlayedUrl);
		}
		refreshButtons();
	}

	private void refreshButtons() {
		// While loading, the play button is disabled and shows the loading text. Otherwise it
		// shows pause while this url plays and play in every other case.
		mPlayButton.setEnabled(!mLoading);
		mPlayButton.setText(mLoading ? R.string.podcast_loading
				: SoundManager.instance().isPlaying(mPlayedUrl) ? R.string.podcast_pause : R.string.podcast_play);
		GBDownloadManager downloads = GBDownloadManager.instance();
		// Compared by reference, so only this same GBSound object counts as the one downloading.
		boolean downloading = downloads.getDownloadingItem() == mSound;
		boolean downloaded = downloads.getDownloadedFile(mSound) != null;
		// The download button is disabled both while this podcast downloads and once its file
		// exists.
		mDownloadButton.setEnabled(!downloading && !downloaded);
		mDownloadButton.setText(downloading ? R.string.downloads_downloading
				: downloaded ? R.string.podcast_downloaded : R.string.podcast_download);
	}

	@Override
	public void onDownloadEnded(GBItem item, boolean success) {
		// No failure toast while the screen is closing; the buttons are still refreshed.
		if (!success && !isFinishing()) {
			Toast.makeText(this, R.string.podcast_download_failed, Toast.LENGTH_SHORT).show();
		}
		refreshButtons();
	}

	@Override
	public void onError(String errorMessage) {
		// Clearing mLoading re-enables play. mPlayedUrl is kept, so a later tap goes through the
		// checks again with the same url.
		mLoading = false;
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		refreshButtons();
	}

	@Override
	public void onReadyToPlay() {
		mLoading = false;
		// Playback starts as soon as the sound is prepared, with no second tap.
		SoundManager.instance().start();
		refreshButtons();
	}

	@Override
	public void onCompletion() {
		refreshButtons();
	}

	@Override
	public void onBufferingStart() {
		refreshButtons();
	}

	@Override
	public void onBufferingEnd() {
		refreshButtons();
	}
}
