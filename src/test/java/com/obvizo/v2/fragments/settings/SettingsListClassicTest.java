/*
 * Robolectric tests of the settings section "401" against the stub content server. Each test opens
 * the section and collects its checkbox cells from the view tree. Index 0 is Facebook, 1 is
 * Twitter and 2 is push. It then clicks a cell and checks the checkbox, the sharer singletons,
 * saved preferences and the requests the server recorded. The active Facebook session is cleared
 * both before and after each test, so one test's login cannot carry into the next.
 */
package com.obvizo.v2.fragments.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.SharingManagerActivityTest;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.views.cells.SettingsListClassicCheckBoxCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsListClassicTest {

	private ContentServer mServer;
	private SwipeActivity mActivity;

	@Before
	public void setUp() {
		mServer = TestServer.start();
		// Cleared before the activity is built, so the Facebook row starts unchecked.
		Session.setActiveSession(null);
		mActivity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		mServer.stop();
		Session.setActiveSession(null);
	}

	/** Opens the settings section from the menu: its Facebook, Twitter and push rows. */
	private List<SettingsListClassicCheckBoxCell> openSettings() {
		TestServer.openSection(mActivity, "401");
		List<SettingsListClassicCheckBoxCell> cells = new ArrayList<SettingsListClassicCheckBoxCell>();
		// The fragment is taken from the activity after the section opens, and its whole view tree
		// is searched.
		findCells(mActivity.getCurrentSectionFragment().getView(), cells);
		// A different number of cells would shift the fixed indexes the tests rely on.
		assertEquals(3, cells.size());
		return cells;
	}

	/**
	 * Walks depth first, in child order, so the cell indexes follow the layout order. The search
	 * does not descend into a cell once it is found.
	 */
	private static void findCells(View view, List<SettingsListClassicCheckBoxCell> cells) {
		if (view instanceof SettingsListClassicCheckBoxCell) {
			cells.add((SettingsListClassicCheckBoxCell) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findCells(((ViewGroup) view).getChildAt(i), cells);
			}
		}
	}

	/**
	 * True when any request recorded on the path carried key=value. Other requests on the path are
	 * ignored.
	 */
	private static boolean received(String path, String key, String value) {
		for (Map<String, String> values : ContentServer.received(path)) {
			if (value.equals(values.get(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void facebookRowLogsInAndOut() {
		final SettingsListClassicCheckBoxCell facebook = openSettings().get(0);
		assertFalse(facebook.getServiceCheckBox().isChecked());

		facebook.performClick();
		// The login and its stats post are asynchronous, so the test waits for both to complete.
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return FacebookSharer.getInstance().isLoggedOnFacebook() && received("/apps/stats", "event", "social_user");
			}
		});
		assertTrue(facebook.getServiceCheckBox().isChecked());
		// The same stats traffic also names the service.
		assertTrue(received("/apps/stats", "service", "facebook"));

		// The second click logs out synchronously: the checks that follow do not wait.
		facebook.performClick();
		assertFalse(facebook.getServiceCheckBox().isChecked());
		assertFalse(FacebookSharer.getInstance().isLoggedOnFacebook());
		// The default of true makes a missing key fail, so the preference must actually be stored
		// as false.
		assertFalse(mActivity.getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true));
	}

	@Test
	public void twitterRowShowsTheSignInAndLogsOut() throws Exception {
		// Logging in before opening the section means the Twitter row is built already checked.
		SharingManagerActivityTest.logInOnTwitter(mActivity);
		SettingsListClassicCheckBoxCell twitter = openSettings().get(1);
		assertTrue(twitter.getServiceCheckBox().isChecked());

		twitter.performClick();
		assertFalse(twitter.getServiceCheckBox().isChecked());
		assertFalse(TwitterSharer.getInstance().isLoggedOnTwitter());
	}

	@Test
	public void pushRowRegistersAndUnregisters() {
		SettingsListClassicCheckBoxCell push = openSettings().get(2);
		assertFalse(push.getServiceCheckBox().isChecked());

		push.performClick();
		// The register request is sent asynchronously. The wait holds once exactly one has
		// arrived.
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return ContentServer.received("/apps/registerPush").size() == 1;
			}
		});
		// Opened again, the section shows the device registered
		push = openSettings().get(2);
		assertTrue(push.getServiceCheckBox().isChecked());

		push.performClick();
		assertFalse(push.getServiceCheckBox().isChecked());
		// The checkbox clears at once, but the unregister request arrives later.
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return ContentServer.received("/apps/unregisterPush").size() == 1;
			}
		});
	}
}
