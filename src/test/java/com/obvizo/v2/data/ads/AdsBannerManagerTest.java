/*
 * Tests AdsBannerManager through a listener that keeps the last banner view and counts onAdFailed
 * calls. With the test server running, the banner shows the campaign's images in turn as
 * main-looper time passes, and a click starts an activity for the shown ad's link. With no server,
 * or with the banner turned off in the settings, the listener hears of failures and receives no
 * banner.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsBannerManagerTest {

	private View mBanner;
	private int mFailures;

	private final AdsManagerListener mListener = new AdsManagerListener() {
		@Override
		public void onAdExists(View v) {
			mBanner = v;
		}

		@Override
		public void onAdFailed() {
			mFailures++;
		}
	};

	private int shownWidth() {
		// The banner is a ViewGroup whose first child is the image, and each ad is recognised by
		// its bitmap's width.
		ImageView image = (ImageView) ((ViewGroup) mBanner).getChildAt(0);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void bannerShowsTheCampaignsAdsInTurnAndOpensTheShownOne() {
		ContentServer server = TestServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			new AdsBannerManager(activity, mListener, false);
			TestServer.waitFor(new TestServer.Condition() {
				@Override
				public boolean holds() {
					return mBanner != null;
				}
			});
			// ad_banner_1.png is 64 px wide, ad_banner_2.png 48; the campaign rotates every 6 s
			assertEquals(64, shownWidth());
			// Five seconds of main-looper time is under the six-second rotation, so the first
			// image stays; one more second reaches six, and the second image shows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(64, shownWidth());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(48, shownWidth());

			mBanner.performClick();
			// The click opens the link of the second ad, the one shown at that moment.
			assertEquals("http://shop.obvizo.test/offer/2?mobtag=ad2", shadowOf(activity).getNextStartedActivity().getDataString());
			assertEquals(0, mFailures);
		} finally {
			server.stop();
		}
	}

	@Test
	public void disabledBannerOrUnreachableServerGivesOnAdFailed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No server runs: the campaign cannot be loaded
		new AdsBannerManager(activity, mListener, false);
		// With no server to reach, this first manager produces the first failure.
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return mFailures == 1;
			}
		});

		// Turns bannerEnabled off by editing the private static settings JSON through reflection.
		Field field = Settings.class.getDeclaredField("mGbsettings");
		field.setAccessible(true);
		((JSONObject) field.get(null)).getJSONObject("ads").put("bannerEnabled", false);
		new AdsBannerManager(activity, mListener, false).refreshBanner(activity);
		// The count goes from 1 to 3 with no wait in between, so the new manager and its
		// refreshBanner call add two failures between them before returning.
		assertEquals(3, mFailures);
		assertNull(mBanner);
	}
}
