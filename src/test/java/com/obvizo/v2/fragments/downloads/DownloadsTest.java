/*
 * Robolectric tests for the downloads section of SwipeActivity. Each test starts the stub content
 * server. Items are downloaded either from the podcast detail screen or straight through the
 * GBDownloadManager singleton. The test then reopens the downloads list and checks its rows, the
 * empty view, which detail screen a tap starts, the cancel dialog for a running download and the
 * files left in the app's downloads directory. openDownloads must run before row(), because it
 * sets the activity, fragment and list fields that row() and the assertions read. SoundManager and
 * GBDownloadManager are singletons, so tearDown stops the player and the tests wait for each
 * download to end.
 */
package com.obvizo.v2.fragments.downloads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.media.SoundManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	/**
	 * Started fresh in setUp and stopped in tearDown, so each test gets its own server.
	 */
	private ContentServer mServer;
	private SwipeActivity mActivity;
	private DownloadsListClassic mFragment;
	private ListView mList;
	/**
	 * Index of the section whose id is "1102", used as the podcast section for downloads and for
	 * the detail screen.
	 */
	private int mPodcasts;
	/**
	 * Where the tests expect downloads to land: finished files are named sound_<id>.wav, and a
	 * running one carries a .part suffix.
	 */
	private File mDir;

	@Before
	public void setUp() {
		mServer = TestServer.start();
		mPodcasts = Settings.getSectionIndexWithSectionId("1102");
		mDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
	}

	@After
	public void tearDown() {
		// SoundManager.instance() is shared by all tests, so it is stopped here before the server
		// goes away.
		SoundManager.instance().stop();
		mServer.stop();
	}

	/** Launches the app and opens the downloads section from the menu. */
	private void openDownloads() {
		// setup() runs the new activity through create, start and resume, so its views exist
		// before the section is opened.
		mActivity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		TestServer.openSection(mActivity, "1101");
		// Runs the main looper's pending tasks so the section switch has finished before the
		// current fragment is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The cast throws if section "1101" is not shown by a DownloadsListClassic.
		mFragment = (DownloadsListClassic) mActivity.getCurrentSectionFragment();
		mList = (ListView) mFragment.getView().findViewById(R.id.downloads_list);
	}

	/**
	 * Builds a fresh row view for the position (no view to reuse) and reads one TextView from it;
	 * needs mList from openDownloads.
	 */
	private String row(int position, int id) {
		return text(mList.getAdapter().getView(position, null, mList), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The podcast section's items as the server gives them, shown by the factory's detail screen. */
	private ActivityController<SoundPodcastDetailActivity> podcastDetail(int selected) {
		// Final so the anonymous listener can fill it; the wait below reads the same list.
		final List<GBItem> items = new ArrayList<GBItem>();
		// Asks the data manager for the podcast section's items; only the success callback adds
		// anything.
		DataManager.instance().getItems(new IDataManager.ItemsListener() {
			@Override
			public void itemsRetrieved(IDataManager.ItemsContainer container) {
				items.addAll(container.items);
			}

			@Override
			public void itemsNotRetrieved() {
			}
		}, mPodcasts, -1, false);
		// Polls until the callback has delivered items; a failed fetch leaves the list empty, so
		// the condition keeps failing.
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return !items.isEmpty();
			}
		});
		// The detail intent gets a copy of the fetched list and the position of the item to show
		// first.
		Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mActivity, mPodcasts,
				new ArrayList<GBItem>(items), selected);
		// The controller is returned rather than the activity so a caller can drive the lifecycle,
		// as playAndPauseDriveSoundManager does when it destroys the screen.
		return Robolectric.buildActivity(SoundPodcastDetailActivity.class, intent).setup();
	}

	@Test
	public void aPodcastDownloadedFromItsScreenIsListedWithItsSectionAndOpensItsDetail() throws Exception {
		openDownloads();
		// Before anything is downloaded, the empty view is visible and the list is hidden but
		// keeps its place in the layout.
		assertEquals(View.VISIBLE, mFragment.getView().findViewById(R.id.downloads_empty).getVisibility());
		assertEquals(View.INVISIBLE, mList.getVisibility());
		assertEquals("No podcast has been downloaded", text(mFragment.getView(), R.id.downloads_nocontent_text));

		// Position 1 in the podcast section is the item with id "52", whose file is checked below.
		SoundPodcastDetailActivity detail = podcastDetail(1).get();
		assertEquals("Podcast 2: Spring concerts", text(detail.getWindow().getDecorView(), R.id.podcast_detail_title));
		assertEquals("The spring concerts, told by their musicians.", text(detail.getWindow().getDecorView(), R.id.podcast_detail_text).trim());
		final Button download = (Button) detail.findViewById(R.id.podcast_detail_download);
		download.performClick();
		// The download runs off the test thread, so the test polls until the button text reports
		// completion.
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return download.getText().toString().equals("Downloaded");
			}
		});
		assertFalse(download.isEnabled());
		// The saved file must hold exactly the bytes the stub server serves, under sound_ plus the
		// item id.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/podcast.wav").toPath()),
				Files.readAllBytes(new File(mDir, "sound_52.wav").toPath()));

		// A new launch reads the download back from the directory
		openDownloads();
		assertEquals(View.VISIBLE, mList.getVisibility());
		assertEquals(1, mList.getAdapter().getCount());
		assertEquals("Podcast 2: Spring concerts", row(0, R.id.downloads_cell_title));
		// The kind cell reads as the item kind, a dash, then the title of the section the item was
		// downloaded from.
		assertEquals("Podcast - Podcasts", row(0, R.id.downloads_cell_kind));
		// A null view is enough because the list's click listener only uses the position.
		mList.performItemClick(null, 0, 0);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(SoundPodcastDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(mPodcasts, intent.getIntExtra("sectionIndex", -1));
		// The detail intent carries the downloaded sound itself, with its original sound URL
		// including the query string.
		List<GBSound> items = intent.getParcelableArrayListExtra("items");
		assertEquals("52", items.get(0).getId());
		assertEquals("http://127.0.0.1:18089/files/podcast.wav?episode=2", items.get(0).getSoundUrl());
	}

	@Test
	public void aDownloadedVideoOpensTheVideoDetailOfItsSectionsTemplate() throws Exception {
		mActivity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		final GBDownloadManager manager = GBDownloadManager.instance();
		for (String id : new String[] {"901", "902"}) {
			GBVideo video = new GBVideo(new JSONObject().put("type", "video").put("id", "v" + id).put("title", "Video of " + id)
					.put("videoUrl", "http://127.0.0.1:18089/files/live.wav"));
			// download() returns true when the manager accepts the item; each video is saved under
			// the section with that id.
			assertTrue(manager.download(video, Settings.getSectionIndexWithSectionId(id), null));
			// Each download is awaited before the next starts, because the manager takes one at a
			// time (the cancel test shows a second one refused).
			TestServer.waitFor(new TestServer.Condition() {
				@Override
				public boolean holds() {
					return manager.getDownloadingItem() == null;
				}
			});
		}

		openDownloads();
		assertEquals(2, mList.getAdapter().getCount());
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			// The row title gives back the section id, e.g. "Video of 901" minus the prefix is
			// "901", so the check does not depend on row order.
			int section = Settings.getSectionIndexWithSectionId(row(i, R.id.downloads_cell_title).substring("Video of ".length()));
			assertEquals("Video - " + Settings.getGbsettingsSectionsTitle(section), row(i, R.id.downloads_cell_kind));
			mList.performItemClick(null, i, i);
			Intent intent = shadowOf(mActivity).getNextStartedActivity();
			// The expected screen comes from the factory for that section rather than a fixed
			// class, so it follows the section's template.
			assertEquals(NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mActivity, section,
					new ArrayList<GBItem>(), 0).getComponent(), intent.getComponent());
			assertEquals(section, intent.getIntExtra("sectionIndex", -1));
			opened.add(intent.getComponent().getClassName());
		}
		// The classic and the toolbar-up templates open different screens
		assertEquals(2, opened.size());
	}

	@Test
	public void tappingTheRunningDownloadOffersToCancelAndYesRemovesItFromListAndDirectory() throws Exception {
		// A server that sends the start of the file and then nothing, so the download keeps running
		final ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread serving = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Socket socket = stalled.accept();
					OutputStream out = socket.getOutputStream();
					// The header promises 1000 bytes but only 100 follow, so the client keeps
					// reading and the download never completes.
					out.write("HTTP/1.0 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes("US-ASCII"));
					out.write(new byte[100]);
					out.flush();
					while (socket.getInputStream().read() != -1) {
						// Holds the connection until the client closes it
					}
					socket.close();
				} catch (Exception e) {
					// The test closed the socket
				}
			}
		});
		// A daemon thread so that a thread still blocked on the socket cannot keep the test JVM
		// alive.
		serving.setDaemon(true);
		serving.start();
		try {
			GBSound slow = new GBSound(new JSONObject().put("type", "sound").put("id", "slow").put("title", "Slow podcast")
					.put("soundUrl", "http://127.0.0.1:" + stalled.getLocalPort() + "/slow.wav"));
			// The partial file that exists while the download runs; its name follows the
			// sound_<id>.wav pattern plus .part.
			final File part = new File(mDir, "sound_slow.wav.part");
			GBDownloadManager manager = GBDownloadManager.instance();
			assertTrue(manager.download(slow, mPodcasts, null));
			// Once the 100 bytes sent are on disk, the download is known to be running and waiting
			// for more.
			TestServer.waitFor(new TestServer.Condition() {
				@Override
				public boolean holds() {
					return part.length() == 100;
				}
			});
			// One download at a time
			assertFalse(manager.download(new GBSound(new JSONObject().put("type", "sound").put("id", "other")
					.put("soundUrl", "http://127.0.0.1:18089/files/podcast.wav")), mPodcasts, null));

			openDownloads();
			assertEquals(1, mList.getAdapter().getCount());
			// A running download is listed with its kind cell showing progress instead of the
			// section.
			assertEquals("Downloading…", row(0, R.id.downloads_cell_kind));
			mList.performItemClick(null, 0, 0);
			// Tapping a running download starts no activity; it opens a confirmation dialog
			// instead.
			assertNull(shadowOf(mActivity).getNextStartedActivity());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The negative button only closes the dialog: the row and the partial file must both
			// remain.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertEquals(1, mList.getAdapter().getCount());
			assertTrue(part.exists());

			mList.performItemClick(null, 0, 0);
			// The positive button cancels the download: the row goes, the empty view returns, the
			// manager is idle and the directory is left empty.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, mList.getAdapter().getCount());
			assertEquals(View.VISIBLE, mFragment.getView().findViewById(R.id.downloads_empty).getVisibility());
			assertNull(manager.getDownloadingItem());
			assertEquals(Arrays.asList(), Arrays.asList(mDir.list()));
		} finally {
			// Closing the listening socket makes a pending accept throw, which the serving thread
			// swallows.
			stalled.close();
		}
	}

	@Test
	public void playAndPauseDriveSoundManager() {
		String url = "http://127.0.0.1:18089/files/podcast.wav";
		mActivity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		// Registers the URL with the media player shadow: 60000 ms long, with a 500 ms preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
		// Item 0 of the podcast section is expected to carry this sound URL.
		ActivityController<SoundPodcastDetailActivity> controller = podcastDetail(0);
		Button play = (Button) controller.get().findViewById(R.id.podcast_detail_play);
		SoundManager player = SoundManager.instance();

		// The first tap starts preparing the sound, so the player reports loading and the button
		// is disabled until it is ready.
		play.performClick();
		assertTrue(player.isLoading());
		assertFalse(play.isEnabled());
		// Advancing the main looper clock by the 500 ms preparation delay lets preparation
		// complete and playback begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(player.isPlaying(url));
		assertEquals("Pause", play.getText().toString());

		// Pause keeps the sound where it was: play goes on without loading it again
		play.performClick();
		assertFalse(player.isPlaying());
		assertEquals("Play", play.getText().toString());
		play.performClick();
		assertTrue(player.isPlaying(url));

		// Tearing the detail screen down must release the prepared sound.
		controller.pause().stop().destroy();
		assertFalse(player.isPrepared(url));
	}
}
