/*
 * Runs the article and video sections end to end under Robolectric against the test content
 * server. Each test opens a section from the swipe activity's menu, waits for its grid to fill,
 * taps a tile and builds the detail activity that the tap asked for. It then checks the HTML
 * loaded into the detail page's web view and what the page's links, image fade-ins and video calls
 * start. openGrid and grid find the list and wait for its row count, tile picks a cell, and
 * openDetail checks and builds the detail activity. shownPage, page, waitForFadeIn and
 * followLinksThenLeave then work on the page shown.
 */
package com.obvizo.v2.fragments.articles;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.ArticleDetailActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.activities.VideoDetailClassicActivity;
import com.obvizo.v2.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.activities.VideoPlayerActivity;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.fragments.video.VideoDetailFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticlesAndVideosTest {

	/**
	 * The player intent is expected to carry yt7Kq2 as its video id when this link is followed.
	 */
	private static final String YOUTUBE_LINK = "http://www.youtube.com/watch?goodbarberyoutube=yt7Kq2";

	private ContentServer mServer;
	/**
	 * Built in setUp after the server starts, so the activity's first loads reach the server.
	 */
	private SwipeActivity mActivity;

	@Before
	public void setUp() {
		mServer = TestServer.start();
		mActivity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Opens a section from the menu and waits for its grid's rows (the header included). */
	private ListView openGrid(String id, final int rows) {
		// TestServer.openSection returns the fragment of the opened section, and grid then waits
		// on that fragment's list.
		return grid(TestServer.openSection(mActivity, id), rows);
	}

	/** Waits for the rows (the header included) of the grid that the fragment shows. */
	private static ListView grid(Fragment fragment, final int rows) {
		// The grid is the absolute list view held by the pull-to-refresh layout with the id
		// items_list.
		final ListView list = (ListView) ((PullToRefreshLayout) fragment.getView()
				.findViewById(R.id.items_list)).getAbsListView();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Waits for an exact count that includes the header: openGrid("101", 6) waits for
				// the header plus five rows of two tiles, ten articles, and a loaded next page
				// raises it to 11.
				return list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	/** The left (side 0) or right (side 1) tile of a row. */
	private static View tile(ListView list, int row, int side) {
		View cell = list.getAdapter().getView(row, null, list);
		// side * 2 picks child 0 for the left tile and child 2 for the right, skipping the child
		// between them.
		return ((ViewGroup) ((ViewGroup) cell.findViewById(R.id.cell_content)).getChildAt(0)).getChildAt(side * 2);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the tile, checks the detail activity it starts and the item shown first, and starts it. */
	private FragmentActivity openDetail(View tile, Class<? extends Activity> detailClass, int selected) {
		tile.performClick();
		// The tap only records an intent with the shadow, which is checked for the detail class
		// and for selectedItem, the index of the item shown first.
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(detailClass.getName(), intent.getComponent().getClassName());
		assertEquals(selected, intent.getIntExtra("selectedItem", -1));
		// Building the detail activity from that same intent makes it start exactly as the app
		// asked.
		return (FragmentActivity) Robolectric.buildActivity(detailClass, intent).setup().get();
	}

	/** The page shown. */
	private static Fragment shownPage(FragmentActivity detail) {
		// Pending main-looper work runs first so the detail's fragments are in place; the page
		// shown is the one whose user-visible hint is true.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getUserVisibleHint()) {
				return f;
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The web view of the page shown. */
	private static WebView page(FragmentActivity detail) {
		return (WebView) shownPage(detail).getView().findViewById(R.id.article_webview);
	}

	/**
	 * Asks the page shown for the links as a tap does, then takes the page out of its activity
	 * before the answers come, which then start nothing.
	 */
	private static void followLinksThenLeave(FragmentActivity detail, String... links) {
		// Earlier started activities are cleared so the final null check sees only what these
		// links start.
		shadowOf(detail).clearNextStartedActivities();
		Fragment shown = shownPage(detail);
		WebView web = (WebView) shown.getView().findViewById(R.id.article_webview);
		for (String link : links) {
			// The page's client must take over each link (returning true), and each one starts a
			// lookup that answers later.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		}
		// The page is removed, and the transaction run at once, before any lookup can answer.
		detail.getSupportFragmentManager().beginTransaction().remove(shown).commit();
		detail.getSupportFragmentManager().executePendingTransactions();
		// Waits a fixed 1.5 s of wall-clock time for the lookups to answer; none of those answers
		// may start an activity.
		final long end = System.currentTimeMillis() + 1500;
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return System.currentTimeMillis() > end;
			}
		});
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** Finishes loading the page and waits for the image of the element id to fade in. */
	private static void waitForFadeIn(final WebView web, final String id) {
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				String url = shadowOf(web).getLastLoadedUrl();
				return url != null && url.startsWith("javascript:fadeIn('" + id + "', 'file://");
			}
		});
	}

	/** Makes http links open in a browser, as on a phone. */
	private static void installBrowser(Activity activity) throws Exception {
		// Registers a made-up browser activity whose filter accepts VIEW intents in the DEFAULT
		// category with an http scheme, so such intents resolve.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void articleGridOpensTheTappedArticleWhosePageShowsItWithTheSectionsStyle() {
		ListView list = openGrid("101", 6);
		assertEquals("Article 3: Spring festival", text(tile(list, 2, 0), R.id.article_title));
		assertEquals("Article 4: School year", text(tile(list, 2, 1), R.id.article_title));

		// The left tile of row 1 is the first article, so selectedItem must be 0.
		WebView web = page(openDetail(tile(list, 1, 0), ArticleDetailActivity.class, 0));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h1>Article 1: City council</h1>"));
		assertTrue(html.contains("This is the full story about the city council."));
		assertTrue(html.contains("h1 { font-size:22px;color:#222222;text-align:left; }"));
		assertTrue(html.contains("background-color:#FFFFFF"));
		assertTrue(html.contains("margin:8px 8px 8px 8px"));
		assertTrue(html.contains("padding-top:56px"));
		// The image is written with an empty src and the thumbnail path is not in the HTML; the
		// picture comes later through the fadeIn call that waitForFadeIn awaits.
		assertTrue(html.contains("id=\"img1\" src=\"\"/>"));
		assertFalse(html.contains("images/thumb.png"));
		waitForFadeIn(web, "img1");
	}

	@Test
	public void categoryOfTopicsShowsItsArticlesWithPicturesAndTheirPages() {
		SimpleNavbarFragment topics = (SimpleNavbarFragment) TestServer.openSection(mActivity, "201");
		ListView categories = (ListView) topics.getContentView().getChildAt(0);
		// Taps position 1 of the categories list, then idles the main looper so the category's
		// grid becomes the current section fragment.
		categories.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Four rows: the header and three rows of tiles.
		ListView world = grid(mActivity.getCurrentSectionFragment(), 4);
		assertEquals(View.VISIBLE, tile(world, 1, 0).findViewById(R.id.article_icon).getVisibility());

		WebView web = page(openDetail(tile(world, 1, 0), ArticleDetailActivity.class, 0));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Article 2: Harbour works</h1>"));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void dragUpFromATileOnAListThatFitsLoadsTheNextPage() {
		// The tall h2000dp screen lets the first page fit without scrolling, so only the drag can
		// ask for more.
		final ListView list = openGrid("101", 6);
		shadowOf(Looper.getMainLooper()).idle();
		// The drag starts on a tile, which takes the ACTION_DOWN
		View layout = (View) list.getParent();
		// A point 20 px inside the first tile row, in the layout's coordinates, found by adding
		// the list's offset to the row's.
		float x = list.getLeft() + list.getChildAt(1).getLeft() + 20;
		float y = list.getTop() + list.getChildAt(1).getTop() + 20;
		long time = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 20 px upward, 10 ms apart, followed by the up event 200 px above the start.
		for (int step = 1; step <= 10; step++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 20, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y - 200, 0));
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Eleven rows means the header plus ten rows of tiles once the next page has
				// loaded.
				return list.getAdapter().getCount() == 11;
			}
		});
	}

	@Test
	public void articleLinksOpenTheLinkedItemTheYoutubePlayerOrTheBrowser() throws Exception {
		final FragmentActivity detail = openDetail(tile(openGrid("101", 6), 1, 0), ArticleDetailActivity.class, 0);
		final ShadowActivity shadow = shadowOf(detail);
		WebView web = page(detail);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// An article link of the section is internal: the client takes it over and, once the
		// server answers, starts an ArticleDetailActivity whose items begin with the linked
		// article.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://news.obvizo.test/article-2"));
		final Intent[] next = new Intent[1];
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// The started intent is caught inside the condition because it appears only after
				// the server answers.
				return (next[0] = shadow.getNextStartedActivity()) != null;
			}
		});
		assertEquals(ArticleDetailActivity.class.getName(), next[0].getComponent().getClassName());
		List<GBItem> items = next[0].getParcelableArrayListExtra("items");
		assertEquals("Article 2: Harbour works", items.get(0).getTitle());

		// No YouTube app: the service-missing dialog
		client.shouldOverrideUrlLoading(web, YOUTUBE_LINK);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadow.getNextStartedActivity());

		// An external link starts an activity whose data is the link itself.
		client.shouldOverrideUrlLoading(web, "http://www.example.org/page");
		assertEquals("http://www.example.org/page", shadow.getNextStartedActivity().getDataString());

		// A linked item, and a link of the section that the server does not know, found after
		// the page was left
		followLinksThenLeave(openDetail(tile(openGrid("101", 6), 1, 0), ArticleDetailActivity.class, 0),
				"http://news.obvizo.test/article-2", "http://news.obvizo.test/none");

		// With a YouTube app: the player starts, and when it fails its result reaches the page,
		// which opens the link outside
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(
				YouTubeStandalonePlayer.createVideoIntent(detail, "key", "yt7Kq2"), new ResolveInfo());
		// Now that the player intent resolves, the same link starts the player for a result,
		// carrying the video id.
		client.shouldOverrideUrlLoading(web, YOUTUBE_LINK);
		ShadowActivity.IntentForResult player = shadow.getNextStartedActivityForResult();
		assertEquals("yt7Kq2", player.intent.getStringExtra("video_id"));
		shadow.receiveResult(player.intent, Activity.RESULT_CANCELED, new Intent().putExtra("initialization_result", "NETWORK_ERROR"));
		assertEquals(YOUTUBE_LINK, shadow.getNextStartedActivity().getDataString());
	}

	@Test
	public void videoGridsOpenTheirDetailTemplateWhosePagePlaysInsideOrOutside() throws Exception {
		ListView wall = openGrid("902", 3);
		// Three rows for three videos: the header, a full row, and a row whose right tile is
		// invisible because it has no video.
		assertEquals(View.INVISIBLE, tile(wall, 2, 1).getVisibility());
		assertEquals("Spring festival", text(tile(wall, 2, 0), R.id.article_title));
		assertEquals("1:02:03", text(tile(wall, 1, 1), R.id.duration));
		// The right tile of row 1 is the second video, so selectedItem must be 1.
		FragmentActivity toolbarUp = openDetail(tile(wall, 1, 1), VideoDetailToolbarUpActivity.class, 1);

		// A YouTube video without the YouTube app: the service-missing dialog, then the browser
		installBrowser(toolbarUp);
		WebView web = page(toolbarUp);
		// Called by the page's script, on the script bridge's thread
		final VideoDetailFragment.WebAppInterfaceVideo bridge =
				(VideoDetailFragment.WebAppInterfaceVideo) shadowOf(web).getJavascriptInterface("Android");
		// The bridge is called from a separate thread as the page's script would call it, then the
		// main looper is idled so any work handed to the main thread runs before the checks.
		Thread script = new Thread(new Runnable() {
			@Override
			public void run() {
				bridge.openVideo("http://www.youtube.com/watch?v=yt7Kq2", false);
			}
		});
		script.start();
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("http://www.youtube.com/watch?v=yt7Kq2", shadowOf(toolbarUp).getNextStartedActivity().getDataString());

		ListView grid = openGrid("901", 3);
		// Tiles in this grid show the play icon.
		assertEquals(View.VISIBLE, tile(grid, 1, 0).findViewById(R.id.icon_play).getVisibility());
		FragmentActivity classic = openDetail(tile(grid, 1, 0), VideoDetailClassicActivity.class, 0);
		web = page(classic);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h1>Harbour at dawn</h1>"));
		assertTrue(html.contains("4:05 12 views"));
		// The thumbnail's click calls the bridge's openVideo with the file URL and true, the same
		// call made by hand below.
		assertTrue(html.contains("id=\"v1\" class=\"video_thumbnail\" src=\"\" onclick=\"Android.openVideo(&#39;http://127.0.0.1:18089/files/live.wav&#39;, true)\""));
		waitForFadeIn(web, "v1");

		// The app's player; the video it cannot play opens outside
		installBrowser(classic);
		String video = "http://127.0.0.1:18089/files/live.wav";
		((VideoDetailFragment.WebAppInterfaceVideo) shadowOf(web).getJavascriptInterface("Android")).openVideo(video, true);
		ShadowActivity.IntentForResult player = shadowOf(classic).getNextStartedActivityForResult();
		assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
		assertEquals(video, player.intent.getStringExtra("player_url"));
		// A RESULT_CANNOT_PLAY result carrying the URL makes the detail activity open that URL
		// outside, which resolves through the installed browser.
		shadowOf(classic).receiveResult(player.intent, VideoPlayerActivity.RESULT_CANNOT_PLAY, new Intent().putExtra("player_url", video));
		assertEquals(video, shadowOf(classic).getNextStartedActivity().getDataString());

		// An internal link of another section is followed and the page left before the answer, so
		// nothing may start.
		followLinksThenLeave(classic, "http://cms.test/view?section=101&item=3");
	}
}
