/*
 * Robolectric tests of the sharing screen, run against the local ContentServer. Each test starts
 * the server, begins signed out of Facebook, and opens the screen through
 * SharingManagerActivity.startActivity with the title, the url and "a1". The tests then check the
 * prefilled message and its character counter, that sharing needs a chosen target, posting to
 * Facebook and to Twitter, a refused tweet, text past the limit, and the email intent.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.sharing.TwitterSharer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharingManagerActivityTest {

	/**
	 * Both lengths are as their names say, 60 and 40 characters, and the counter numbers below are
	 * worked from them.
	 */
	private static final String TITLE = "The title of the article to share, sixty characters long ok.";
	private static final String URL_40 = "http://news.obvizo.test/articles/a1.html";

	private ContentServer mServer;
	private ActivityController<SharingManagerActivity> mController;
	private SharingManagerActivity mActivity;

	@Before
	public void setUp() {
		mServer = TestServer.start();
		// A session left over from another test would make the screen start signed in to Facebook.
		Session.setActiveSession(null);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		SharingManagerActivity.startActivity(from, 0, TITLE, URL_40, "a1");
		// The screen is built from the intent the plain activity started, so it receives the
		// extras that startActivity put in it.
		mController = Robolectric.buildActivity(SharingManagerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		mActivity = mController.get();
	}

	@After
	public void tearDown() {
		mServer.stop();
		Session.setActiveSession(null);
	}

	/**
	 * Signs in on Twitter as a user does, through the stand-in: the sign-in page opened from
	 * context approves at once and sends the browser back to TwitterLoginActivity.
	 */
	public static void logInOnTwitter(Activity context) throws Exception {
		TwitterSharer.getInstance().doLoginToTwitter(context);
		finishTwitterSignIn(context);
	}

	/**
	 * Waits for the browser intent the sign-in starts, reads the page's redirect to get the
	 * callback uri, and opens TwitterLoginActivity with it as the browser would. It then waits
	 * until the sharer reports the user signed in.
	 */
	private static void finishTwitterSignIn(final Activity from) throws Exception {
		final Intent[] browser = new Intent[1];
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				browser[0] = shadowOf(from).getNextStartedActivity();
				return browser[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		// If the redirect were followed, the connection would fetch it itself and its Location
		// header would be lost.
		page.setInstanceFollowRedirects(false);
		Uri callback = Uri.parse(page.getHeaderField("Location"));
		Robolectric.buildActivity(TwitterLoginActivity.class, new Intent(Intent.ACTION_VIEW, callback)).setup();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return TwitterSharer.getInstance().isLoggedOnTwitter();
			}
		});
	}

	private View shareButton() {
		return ((ViewGroup) mActivity.findViewById(R.id.navbar_right_buttons)).getChildAt(0);
	}

	private String counter() {
		return ((TextView) mActivity.findViewById(R.id.sharing_char_counter)).getText().toString();
	}

	private EditText message() {
		return (EditText) mActivity.findViewById(R.id.edittext_sharing_message);
	}

	/**
	 * The share button turning enabled is the sign that the Facebook sign-in has ended, since it
	 * stays disabled while no target is chosen.
	 */
	private void logInOnFacebookFromTheScreen() {
		mActivity.findViewById(R.id.facebook_state_for_sharing).performClick();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return shareButton().isEnabled();
			}
		});
	}

	/**
	 * Reads the active session's feed, whose data array holds the posts; the tests below check
	 * entry 0.
	 */
	private static JSONArray facebookFeed() throws Exception {
		Request feed = new Request(Session.getActiveSession(), "/me/feed", null, HttpMethod.GET, null);
		return feed.executeAndWait().getGraphObject().getInnerJSONObject().getJSONArray("data");
	}

	@Test
	public void showsTitleUrlAndCounterAndShareNeedsATarget() {
		assertEquals(TITLE + "\n" + URL_40, message().getText().toString());
		// The counter counts the url as 24 characters, not 40: 140 - (60 + 1 + 24) = 55. With no
		// url, "no link" gives 140 - 7 = 133.
		assertEquals("55", counter());
		message().setText("no link");
		assertEquals("133", counter());

		// With no target chosen the button is disabled, and a click leaves the screen open.
		assertFalse(shareButton().isEnabled());
		shareButton().performClick();
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void facebookSharePostsTextAndFirstUrlAndCloses() throws Exception {
		logInOnFacebookFromTheScreen();
		shareButton().performClick();
		// The screen closes before the post lands, so the feed is polled until the new post shows.
		assertTrue(mActivity.isFinishing());
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				try {
					return facebookFeed().length() > 0 && facebookFeed().getJSONObject(0).getString("message").equals(TITLE + "\n" + URL_40);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// The link posted is the url taken from the text.
		assertEquals(URL_40, facebookFeed().getJSONObject(0).getString("link"));
	}

	@Test
	public void twitterShareTweetsTheTextAndCloses() throws Exception {
		mActivity.findViewById(R.id.twitter_state_for_sharing).performClick();
		finishTwitterSignIn(mActivity);
		// Back from the sign-in, the screen finds the user signed in
		mController.pause().stop().restart().start().resume();
		assertTrue(shareButton().isEnabled());

		shareButton().performClick();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// The server records each request by path, and exactly one tweet must reach it.
				return ContentServer.received("/twitter/1.1/statuses/update.json").size() == 1;
			}
		});
		assertEquals(TITLE + "\n" + URL_40, ContentServer.received("/twitter/1.1/statuses/update.json").get(0).get("status"));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void tweetRefusedByTwitterShowsTheErrorAfterTheScreenClosed() throws Exception {
		logInOnTwitter(mActivity);
		// Started again, the server no longer knows the access token
		mServer.stop();
		mServer = TestServer.start();
		mController.pause().stop().restart().start().resume();

		shareButton().performClick();
		// The screen closes at once, so the refusal arrives after it and shows as a toast whose
		// text is the error title.
		assertTrue(mActivity.isFinishing());
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return Languages.getErrorTitle().equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// No dialog on the closing screen
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ContentServer.received("/twitter/1.1/statuses/update.json").isEmpty());
	}

	@Test
	public void textPastTheLimitShowsTheMessageAndSharesNothing() throws Exception {
		logInOnFacebookFromTheScreen();
		StringBuilder text = new StringBuilder();
		// Fifteen times ten digits makes 150 characters, so the counter reads 140 - 150 = -10.
		for (int i = 0; i < 15; i++) {
			text.append("0123456789");
		}
		message().setText(text);
		assertEquals("-10", counter());
		// Counted before the click, to show afterwards that no post was added.
		int posts = facebookFeed().length();

		shareButton().performClick();
		// The message has [X] filled in with the limit, 140.
		assertEquals(Languages.getCommentIsTooLongXChar().replace("[X]", "140"), ShadowToast.getTextOfLatestToast());
		assertFalse(mActivity.isFinishing());
		assertEquals(posts, facebookFeed().length());
	}

	@Test
	public void emailSendsSubjectAndBodyWithTheUrlTakenOut() {
		mActivity.findViewById(R.id.email_for_sharing).performClick();
		Intent mail = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject carries the title but not the url, which the body carries after its
		// sentence.
		assertEquals(Languages.getDiscoverContent() + ": " + TITLE + "\n ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Languages.getContentSeemsInteresting() + ":\n" + URL_40, mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
