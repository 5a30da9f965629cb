/*
 * Robolectric tests for live sections: a radio stream ("801"), a radio-plus track pager ("802")
 * and a live video ("803"). Each test runs the content server from a temporary copy of the data,
 * so a test can rewrite the plus track list on disk while the section polls it. checked() waits
 * for the shown fragment's first schedule check and then cancels its timer. showRadioWith injects
 * a scheduling object into the loaded Settings by reflection, and tearDown reloads Settings to
 * undo it. The schedule helpers build windows in minutes around now, and each is judged by whether
 * the player or the off description ends up visible.
 */
package com.obvizo.v2.fragments.live;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.SharingManagerActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.activities.VideoPlayerActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.media.SoundManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveSectionsTest {

	/**
	 * A new folder for each test, removed afterwards, so one test's edits to the track file never
	 * reach another.
	 */
	@Rule
	public TemporaryFolder mData = new TemporaryFolder();

	private File mTracks;
	private ContentServer mServer;
	private ActivityController<SwipeActivity> mController;
	private SwipeActivity mActivity;
	private LiveClassic mFragment;
	private ViewPager mPager;

	@Before
	public void setUp() throws Exception {
		// The server answers from a copy of the data, so that a test can change the track list
		mTracks = new File(mData.newFolder("sections"), "802.json");
		Files.copy(new File("stubs/data/sections/802.json").toPath(), mTracks.toPath());
		// The server listens on the port of the app's base URL and answers from the temporary
		// folder.
		mServer = ContentServer.start(URI.create(Settings.getBaseUrl()).getPort(), mData.getRoot());
		// The controller is kept so tests can pause, resume and recreate the activity.
		mController = Robolectric.buildActivity(SwipeActivity.class).setup();
		mActivity = mController.get();
	}

	@After
	public void tearDown() {
		SoundManager.instance().stop();
		// Reloading Settings discards the scheduling that showRadioWith wrote into the loaded
		// settings.
		Settings.load(RuntimeEnvironment.getApplication());
		mServer.stop();
	}

	private void open(String sectionId) {
		TestServer.openSection(mActivity, sectionId);
		checked();
	}

	/** Waits for the shown section's first schedule check, which shows the player or the off description. */
	private void checked() {
		mFragment = (LiveClassic) mActivity.getCurrentSectionFragment();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// The player stays GONE until the first schedule check makes it visible or
				// invisible.
				return visibility(R.id.live_player) != View.GONE;
			}
		});
		// A screen left behind must not stop a later test's stream
		mFragment.updateLiveTimer.cancel();
	}

	private View view(int id) {
		return mFragment.getView().findViewById(id);
	}

	private int visibility(int id) {
		return view(id).getVisibility();
	}

	@Test
	public void playPreparesTheStreamShowsLoadingThenPlayingAndPauseStops() {
		String url = Settings.getGbsettingsSectionsStreamurlandroid(Settings.getSectionIndexWithSectionId("801"));
		// Registers the stream with the media player shadow: 60000 ms long with a 500 ms
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
		open("801");
		View play = view(R.id.live_player_play_button);

		// While the stream prepares, the button is disabled and the loading indicator is shown.
		play.performClick();
		assertTrue(SoundManager.instance().isLoading());
		assertFalse(play.isEnabled());
		assertEquals(View.VISIBLE, visibility(R.id.live_player_loading_indicator));

		// Advancing by the preparation delay ends loading: the button is selected and enabled
		// again and the indicator is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(SoundManager.instance().isPlaying(url));
		assertTrue(play.isSelected() && play.isEnabled());
		assertEquals(View.INVISIBLE, visibility(R.id.live_player_loading_indicator));

		play.performClick();
		assertFalse(SoundManager.instance().isPlaying());
		assertFalse(play.isSelected());
	}

	@Test
	public void radioCreatedAgainByAndroidShowsItsStreamPlaying() {
		String url = Settings.getGbsettingsSectionsStreamurlandroid(Settings.getSectionIndexWithSectionId("801"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
		open("801");
		// Recreating the activity builds a new fragment, so it is looked up and awaited again
		// before it is used.
		mController.recreate();
		mActivity = mController.get();
		checked();
		View play = view(R.id.live_player_play_button);
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(SoundManager.instance().isPlaying(url));
		assertTrue(play.isSelected() && play.isEnabled());
	}

	@Test
	public void liveScreensThatAreGoneNoLongerHearThePlayer() {
		// There are no assertions: the test passes as long as nothing throws while a failed load
		// is reported after both live screens were left.
		for (String id : new String[] {"801", "802"}) {
			open(id);
			TestServer.openSection(mActivity, "101");
			// A stream that the player cannot load
			SoundManager.instance().prepareAsync("http://127.0.0.1:1/none");
			// Idling delivers the player's callbacks for the failed load.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void scheduleChecksStopInTheBackgroundAndStartAgainOnReturn() {
		// Opened without checked(), so the fragment's timer is still running when the activity is
		// paused.
		TestServer.openSection(mActivity, "801");
		mFragment = (LiveClassic) mActivity.getCurrentSectionFragment();
		mController.pause();
		try {
			// A cancelled Timer refuses new tasks with IllegalStateException, so reaching fail()
			// means the timer was still live in the background.
			mFragment.updateLiveTimer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			fail("the schedule checks go on in the background");
		} catch (IllegalStateException cancelled) {
			// The timer of the checks was cancelled
		}
		// Hiding the player means checked() can only pass once resuming has run a new schedule
		// check.
		view(R.id.live_player).setVisibility(View.GONE);
		mController.resume();
		checked();
	}

	@Test
	public void offScheduleHidesPlayerAndTitleAndShowsTheEscapedOffDescription() throws Exception {
		// A single window that opened 120 minutes and closed 60 minutes before now, on the day
		// before, is off air.
		showRadioWith(schedule("single", -120, -60, -1));
		assertEquals(View.INVISIBLE, visibility(R.id.live_player));
		assertEquals(View.INVISIBLE, visibility(R.id.live_title));
		assertEquals(View.VISIBLE, visibility(R.id.live_off_description));
		String page = shadowOf((WebView) view(R.id.live_off_description)).getLastLoadDataWithBaseURL().data;
		// The off description is inserted into the page body with its special characters escaped
		// as HTML entities.
		assertTrue(page, page.contains("<body>Off air: back at 6:00 with &lt;News &amp; Music&gt;</body>"));
	}

	@Test
	public void scheduleRules() throws Exception {
		// The windows are minutes around now: wait while they would cross a change of day
		while (minuteOfDay() < 3 || minuteOfDay() > 24 * 60 - 4) {
			// Windows reach 2 minutes before and after now, so near midnight they would fall on
			// another day; e.g. at 00:01, minus 2 gives 23:59 of the day before.
			Thread.sleep(1000);
		}
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// A daily window whose start is after its end crosses midnight: it began the day before
		// or ends the next day
		assertTrue(onAir(schedule("daily", -1, -2, 0)));
		// Start after end means the window crosses midnight: at 10:00, -1 to -2 gives 09:59 to
		// 09:58 and 2 to 1 gives 10:02 to 10:01, and both are on air.
		assertTrue(onAir(schedule("daily", 2, 1, 0)));
		// At 10:00, 2 to -2 gives 10:02 to 09:58, and now falls between the end and the next
		// start, so it is off air.
		assertFalse(onAir(schedule("daily", 2, -2, 0)));
		// Calendar days run from 1 to 7, so today % 7 + 1 is tomorrow (7 gives 1); listing today
		// as well keeps it on air.
		assertTrue(onAir(schedule("weekly", -1, 1, 0).put("dayWeek", new JSONArray().put("" + (today % 7 + 1)).put("" + today))));
		assertFalse(onAir(schedule("weekly", -1, 1, 0).put("dayWeek", new JSONArray().put("" + (today % 7 + 1)))));
		assertTrue(onAir(schedule("monthly", -1, 1, 0).put("dayMonth", dayOfMonth)));
		// dayOfMonth % 28 + 1 never equals today for days 1 to 31, e.g. 28 gives 1 and 31 gives 4,
		// so this is off air.
		assertFalse(onAir(schedule("monthly", -1, 1, 0).put("dayMonth", dayOfMonth % 28 + 1)));
		// Single: between two dates; an end before the start moves to the next day
		assertTrue(onAir(schedule("single", -1, -2, 0)));
		// The same window shifted to yesterday is off air.
		assertFalse(onAir(schedule("single", -1, 1, -1)));
	}

	private static int minuteOfDay() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
	}

	/** A schedule from now + fromMinutes to now + toMinutes, on today + days. */
	private static JSONObject schedule(String frequency, int fromMinutes, int toMinutes, int days) throws Exception {
		// Locale.US keeps the digits of both formats independent of the default locale.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.US);
		Calendar from = Calendar.getInstance();
		// The day shift is applied before cloning, so both ends start from the same shifted day.
		from.add(Calendar.DAY_OF_MONTH, days);
		Calendar to = (Calendar) from.clone();
		// Minutes are added to each end separately, so either end can roll into another date; e.g.
		// days 0, -1, 1 at 10:00 gives 09:59 to 10:01 on today's date.
		from.add(Calendar.MINUTE, fromMinutes);
		to.add(Calendar.MINUTE, toMinutes);
		return new JSONObject().put("enabled", true).put("frequency", frequency)
				.put("beginning", new JSONObject().put("date", date.format(from.getTime())).put("hour", hour.format(from.getTime())))
				.put("end", new JSONObject().put("date", date.format(to.getTime())).put("hour", hour.format(to.getTime())));
	}

	private void showRadioWith(JSONObject scheduling) throws Exception {
		int radio = Settings.getSectionIndexWithSectionId("801");
		// The loaded settings are held in a private static field, which is read through reflection
		// with a null instance.
		Field field = Settings.class.getDeclaredField("mGbsettings");
		field.setAccessible(true);
		((JSONObject) field.get(null)).getJSONArray("sections").getJSONObject(radio).put("scheduling", scheduling);
		// Showing the section again makes the new fragment read the injected scheduling.
		mActivity.showSection(radio, -1);
		checked();
	}

	private boolean onAir(JSONObject scheduling) throws Exception {
		showRadioWith(scheduling);
		// For every schedule, the player is visible exactly when the off description is invisible.
		assertEquals(visibility(R.id.live_player) == View.VISIBLE, visibility(R.id.live_off_description) == View.INVISIBLE);
		return visibility(R.id.live_player) == View.VISIBLE;
	}

	@Test
	public void liveVideoPlayOpensTheVideoPlayerWithTheStream() {
		open("803");
		// Also once Android has created the screen again
		mController.recreate();
		mActivity = mController.get();
		checked();
		// For the live video, play opens the video player with the section's stream URL instead of
		// playing in place.
		view(R.id.live_player_play_button).performClick();
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Settings.getGbsettingsSectionsStreamurlandroid(Settings.getSectionIndexWithSectionId("803")),
				started.getStringExtra("player_url"));
	}

	// Live radio plus

	private void openPlus() {
		// The pager is ready once its fifth page shows the newest track of the served file.
		open("802");
		mPager = (ViewPager) view(R.id.liveplus_viewpager);
		waitForTitle("Late Train");
	}

	private View page(int position) {
		// Instantiates a page into a throwaway container, so each call builds a fresh page view.
		return (View) mPager.getAdapter().instantiateItem(new FrameLayout(mActivity), position);
	}

	private String text(int position, int id) {
		return ((TextView) page(position).findViewById(id)).getText().toString();
	}

	/** Waits for the pager's last page to show this title. */
	private void waitForTitle(final String title) {
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Five pages and the expected title on the last one mean the track list from the
				// latest poll is shown.
				return mPager.getAdapter().getCount() == 5 && title.equals(text(4, R.id.liveplus_cell_title));
			}
		});
	}

	@Test
	public void plusShowsTheLastTracksNewestLastWithOneDotEachAndRefreshesAfterThePoll() throws Exception {
		openPlus();
		// Index of the plus section, whose font colours the dots and titles must use.
		int plus = Settings.getSectionIndexWithSectionId("802");
		// 5 of the 6 tracks: the oldest is left out
		assertEquals("Morning Rain", text(0, R.id.liveplus_cell_title));
		// The newest track is last and is the page selected on open.
		assertEquals(4, mPager.getCurrentItem());
		LinearLayout dots = (LinearLayout) view(R.id.liveplus_dots_container);
		assertEquals(5, dots.getChildCount());
		// Each page gets one dot, and the selected dot is drawn in the section's subtitle font
		// colour.
		assertEquals(Settings.getGbsettingsSectionsSubtitlefontColor(plus),
				((ShapeDrawable) ((ImageView) dots.getChildAt(4)).getDrawable()).getPaint().getColor());
		assertEquals(Settings.getGbsettingsSectionTextfontColor(plus),
				((TextView) page(4).findViewById(R.id.liveplus_cell_title)).getCurrentTextColor());

		// Appending a sixth-newest entry to the served file makes the next poll shift the
		// five-track window by one.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(mTracks.toPath()), "UTF-8"));
		data.getJSONArray("items").put(new JSONObject().put("type", "live").put("subtype", "liveplus")
				.put("title", "First Light").put("date", "2024-05-25 11:00:00"));
		Files.write(mTracks.toPath(), data.toString().getBytes("UTF-8"));
		// Advancing the looper clock by 30 seconds triggers the next poll of the track list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitForTitle("First Light");
		// The window moved: the new track is last and the oldest shown is now the former second
		// page.
		assertEquals("City Council Blues", text(0, R.id.liveplus_cell_title));

		// An empty item list makes the next poll show the error message, hide the pager and remove
		// every dot.
		Files.write(mTracks.toPath(), "{\"items\":[]}".getBytes("UTF-8"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return visibility(R.id.liveplus_cell_error_message) == View.VISIBLE;
			}
		});
		assertEquals("No Track List", ((TextView) view(R.id.liveplus_cell_error_message)).getText().toString());
		assertEquals(View.GONE, mPager.getVisibility());
		assertEquals(0, dots.getChildCount());
	}

	@Test
	@Config(qualifiers = "h480dp-hdpi")
	public void plusOnAScreenUnder530dpGivesThePagerTheSmallHeight() {
		openPlus();
		// The h480dp qualifier sets a screen shorter than 530dp, so both the pager and the empty
		// container use the small height.
		int small = mActivity.getResources().getDimensionPixelOffset(R.dimen.liveplus_infos_cell_height_small_screen);
		assertEquals(small, mPager.getLayoutParams().height);
		assertEquals(small, view(R.id.liveplus_empty_cell_container).getLayoutParams().height);
	}

	@Test
	public void plusBuyOpensItsUrlAndShareOpensTheShareScreenWithAuthorAndTitle() {
		openPlus();
		// Buy opens the track's purchase URL with a view intent.
		page(4).findViewById(R.id.liveplus_cell_buy).performClick();
		Intent buy = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://shop.obvizo.test/track/t6", buy.getDataString());
		// "Spring Festival" has no purchase url
		assertEquals(View.INVISIBLE, page(2).findViewById(R.id.liveplus_cell_buy).getVisibility());

		// Share opens the sharing screen with the track's author and title joined by a space.
		page(4).findViewById(R.id.liveplus_cell_share).performClick();
		Intent share = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(SharingManagerActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("Night Owls Late Train", share.getStringExtra("articleTitle"));
		// The sharing screen also receives the plus section's index.
		assertEquals(Settings.getSectionIndexWithSectionId("802"), share.getIntExtra("sectionIndex", -1));
	}
}
