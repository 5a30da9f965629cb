/*
 * Checks, under Robolectric, that the swipe screen started against the test content server puts an
 * interstitial ad view on top of its root layout, with the expected image width and background
 * colour. It also checks that the close button stays hidden until two seconds of main-looper time
 * have passed, and that tapping the button removes the interstitial. The server is started before
 * and stopped after each test, so the activity's requests get answers.
 */
package com.obvizo.v2.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannero.android.publisher.views.LanneRoAdInterstitial;
import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeActivityAdsTest {

	private ContentServer mServer;

	@Before
	public void setUp() {
		mServer = TestServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void interstitialShowsAtStartAndItsCloseButtonAppearsAfterTheDelay() {
		SwipeActivity activity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		final ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_layout);
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// The interstitial is expected as the last, topmost child of the root layout, so
				// the condition only turns true once that view has been added.
				return root.getChildAt(root.getChildCount() - 1) instanceof LanneRoAdInterstitial;
			}
		});
		LanneRoAdInterstitial interstitial = (LanneRoAdInterstitial) root.getChildAt(root.getChildCount() - 1);
		// The first interstitial image (ad_full_1.png, 30 px wide) on the campaign's background
		assertEquals(30, ((BitmapDrawable) ((ImageView) interstitial.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		assertEquals(0xE6102030, ((ColorDrawable) interstitial.getBackground()).getColor());

		View close = interstitial.getChildAt(1);
		// Main-looper time is advanced by hand: 1900 ms is just short of the delay, so the button
		// must still be gone, and the next 100 ms reaches 2000 ms, when it must show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(View.GONE, close.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		// After the close tap, the topmost child must be something other than the interstitial.
		assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof LanneRoAdInterstitial);
	}
}
