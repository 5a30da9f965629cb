/*
 * Robolectric tests of the Twitter sections 701 to 705 against the stub content server. The
 * ActivityController is kept so a test can pause and resume the SwipeActivity. openList opens a
 * section, extracts its ListView and waits for an exact row count. waitForPost waits until a path
 * has received exactly one request. The tests cover the list templates and the tweet detail
 * screen, lists whose section settings lack a retweet icon, retweeting before and after Twitter
 * login, and the swipe section with its ad banner.
 */
package com.obvizo.v2.fragments.twitter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.android.publisher.views.LanneRoAdBanner;
import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.SharingManagerActivityTest;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.views.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterSectionsTest {

	/**
	 * Tweet-specific paths are built by appending the tweet number and ".json", as in RETWEET +
	 * "1.json".
	 */
	private static final String RETWEET = "/twitter/1.1/statuses/retweet/70000000000000000";

	private ContentServer mServer;
	/**
	 * Held so the banner test can pause and resume the same activity.
	 */
	private ActivityController<SwipeActivity> mController;
	private SwipeActivity mActivity;

	@Before
	public void setUp() {
		mServer = TestServer.start();
		mController = Robolectric.buildActivity(SwipeActivity.class).setup();
		mActivity = mController.get();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private Fragment open(String sectionId) {
		return TestServer.openSection(mActivity, sectionId);
	}

	private ListView openList(String sectionId, final int rows) {
		final ListView list = (ListView) ((PullToRefreshLayout) open(sectionId).getView().findViewById(R.id.items_list)).getAbsListView();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Waits for an exact count, not a minimum.
				return list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void waitForPost(final String path) {
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Holds only while exactly one request has been recorded on the path.
				return ContentServer.received(path).size() == 1;
			}
		});
	}

	@Test
	public void eachListTemplateShowsTheTweetsAndATapOpensThatTweetsPage() {
		String[] sections = {"701", "702", "703", "704"};
		// One header row, and the cover of the new photo list: 3 tweets a page
		int[] headers = {1, 1, 1, 2};
		ListView list = null;
		Intent intent = null;
		for (int i = 0; i < sections.length; i++) {
			// Header rows plus three tweets. For example, section 704 needs 2 + 3 = 5 rows.
			list = openList(sections[i], headers[i] + 3);
			// Scrolled down to its last row and laid out again
			list.setSelection(headers[i] + 2);
			// Running the main looper's pending tasks lets the new selection lay the list out.
			shadowOf(Looper.getMainLooper()).idle();
			// Position headers + 1 is the second tweet, which is index 1 among the three tweets.
			View row = list.getAdapter().getView(headers[i] + 1, null, list);
			assertEquals("@port_radio", text(row, R.id.twitter_author));
			assertEquals("Tonight on air: the sailors' choir.", text(row, R.id.twitter_label));

			list.performItemClick(row, headers[i] + 1, 0);
			intent = shadowOf(mActivity).getNextStartedActivity();
			assertEquals(TweetDetailActivity.class.getName(), intent.getComponent().getClassName());
			// selectedItem is the tweet's index among the tweets, not its list position, so header
			// rows are not counted.
			assertEquals(1, intent.getIntExtra("selectedItem", -1));
			assertEquals(3, intent.getParcelableArrayListExtra("items").size());
		}
		// After the loop, the list belongs to section 704, and its position 1 is the cover row.
		View cover = list.getAdapter().getView(1, null, list);
		assertEquals("Obvizo Harbour", text(cover, R.id.user_name));
		assertEquals("News and life around the harbour.", text(cover, R.id.user_description));
		// The tweet, follower and following counts, joined with spaces.
		assertEquals("1342 5120 87", text(cover, R.id.tweets_nb) + " " + text(cover, R.id.followers_nb) + " " + text(cover, R.id.following_nb));
		// The follow button's border, while not following, takes the follow border colour (white)
		StateListDrawable follow = (StateListDrawable) cover.findViewById(R.id.follow_button).getBackground();
		assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY), follow.getStateDrawable(0).getColorFilter());
		// A tap on the cover opens nothing
		list.performItemClick(cover, 1, 0);
		// A null intent means no activity was started.
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		// The intent comes from the last tap in the loop.
		TweetDetailActivity detail = Robolectric.buildActivity(TweetDetailActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_pager);
		assertEquals(1, pager.getCurrentItem());
		// Builds the page fragment at index 1 to read its view.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		assertEquals("Port Radio", text(page, R.id.tweet_author));
		assertEquals("Tonight on air: the sailors' choir.", text(page, R.id.tweet_text));
	}

	@Test
	public void listsOfSectionsWithoutARetweetIconShowTheirTweets() throws Exception {
		// The loaded settings are held in a private static JSONObject, reached here by reflection.
		Field field = Settings.class.getDeclaredField("mGbsettings");
		field.setAccessible(true);
		JSONArray sections = ((JSONObject) field.get(null)).getJSONArray("sections");
		for (String id : new String[] {"702", "703"}) {
			// Edits the loaded settings in place. Each section is opened after its retweetIcon key
			// is removed, and must still list one header plus three tweets.
			sections.getJSONObject(Settings.getSectionIndexWithSectionId(id)).remove("retweetIcon");
			openList(id, 4);
		}
	}

	@Test
	public void retweetStartsTheSignInWhenLoggedOutAndRetweetsWhenLoggedIn() throws Exception {
		ListView list = openList("703", 4);
		View retweet = list.getAdapter().getView(1, null, list).findViewById(R.id.retweet_icon);
		// While logged out, this tap starts the sign-in instead of retweeting.
		retweet.performClick();
		final Intent[] signIn = new Intent[1];
		// The sign-in starts after asynchronous work, so the started activity is polled for. The
		// one-element array carries the intent out of the anonymous class.
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				signIn[0] = shadowOf(mActivity).getNextStartedActivity();
				return signIn[0] != null;
			}
		});
		// The sign-in page is the authenticate address on the local stub, with a request token
		// attached.
		assertTrue(signIn[0].getDataString().startsWith("http://127.0.0.1:18089/twitter/oauth/authenticate?oauth_token="));
		// Nothing was retweeted before the login.
		assertTrue(ContentServer.received(RETWEET + "1.json").isEmpty());

		SharingManagerActivityTest.logInOnTwitter(mActivity);
		// The same retweet view, tapped again after logging in.
		retweet.performClick();
		waitForPost(RETWEET + "1.json");
	}

	@Test
	public void swipeSectionPagesThroughTheTweetsUnderTheBannerAndHidesTheAdAreaWithoutOne() throws Exception {
		final TweetDetailSwipeFragment fragment = (TweetDetailSwipeFragment) open("705");
		final View adArea = fragment.getView().findViewById(R.id.simple_navbar_ad);
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Waits for both the three tweet pages and the visible ad area.
				return fragment.mPagerAdapter.getCount() == 3 && adArea.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(((ViewGroup) adArea).getChildAt(0) instanceof LanneRoAdBanner);
		// The tweets start below the banner
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adArea.getHeight() > 0);
		// The content starts at the banner's height, so the tweets sit just below it.
		assertEquals(adArea.getHeight(), fragment.getContentView().getTop());

		// Page 2 is the third tweet, which is why the retweet path ends in 3.json.
		fragment.mPager.setCurrentItem(2);
		View page = ((Fragment) fragment.mPagerAdapter.instantiateItem(fragment.mPager, 2)).getView();
		assertEquals("Works on the east quay end this week.", text(page, R.id.tweet_text));
		assertEquals("@obvizo_harbour", text(page, R.id.tweet_account));
		// A tweet without a picture of its own shows none
		assertEquals(View.GONE, page.findViewById(R.id.tweet_image).getVisibility());
		SharingManagerActivityTest.logInOnTwitter(mActivity);
		page.findViewById(R.id.tweet_retweet).performClick();
		waitForPost(RETWEET + "3.json");

		// Back in the app, the new banner replaces the old one
		final View first = ((ViewGroup) adArea).getChildAt(0);
		// Pausing and resuming brings a new banner. The wait ends once the last child is no longer
		// the old banner.
		mController.pause().resume();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				ViewGroup area = (ViewGroup) adArea;
				return area.getChildAt(area.getChildCount() - 1) != first;
			}
		});
		// Only the new banner remains, so the old one was removed.
		assertEquals(1, ((ViewGroup) adArea).getChildCount());

		// Turning off bannerEnabled in the ads settings makes the next resume hide the ad area.
		// The check runs without waiting, so the area is hidden synchronously.
		Field field = Settings.class.getDeclaredField("mGbsettings");
		field.setAccessible(true);
		((JSONObject) field.get(null)).getJSONObject("ads").put("bannerEnabled", false);
		mController.pause().resume();
		assertEquals(View.GONE, adArea.getVisibility());
	}
}
