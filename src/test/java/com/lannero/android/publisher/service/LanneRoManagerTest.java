/*
 * Robolectric tests of LanneRoManager, fed campaigns built in memory rather than parsed. A new
 * manager runs its work on its thread field, and the results reach the views through the main
 * looper, so each test joins that thread and then idles the looper before asserting. The tests
 * cover dropping ads for an app that is already installed, campaigns with no ads, and the
 * interstitial's rotation through the ads.
 */
package com.lannero.android.publisher.service;

import android.os.Looper;

import com.lannero.android.publisher.http.LanneRoAdCampaign;
import com.lannero.android.publisher.http.LanneRoAdObject;
import com.lannero.android.publisher.views.LanneRoAdBanner;
import com.lannero.android.publisher.views.LanneRoAdInterstitial;
import com.lannero.android.publisher.views.LanneRoAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanneRoManagerTest {

	/**
	 * A campaign of count ads; the first one advertises this app, which is installed.
	 */
	private static LanneRoAdCampaign campaign(int count) {
		// Ad i redirects to shop.obvizo.test/i. Ad 0 names the test app's own package, the only
		// one installed, and the others name packages the test environment does not install.
		List<LanneRoAdObject> ads = new ArrayList<LanneRoAdObject>();
		for (int i = 0; i < count; i++) {
			LanneRoAdObject ad = new LanneRoAdObject();
			ad.setRedirectURL("http://shop.obvizo.test/" + i);
			ad.setPackageNameAdvertiser(i == 0 ? RuntimeEnvironment.getApplication().getPackageName() : "com.other.app" + i);
			ads.add(ad);
		}
		LanneRoAdCampaign campaign = new LanneRoAdCampaign();
		campaign.setAds(ads);
		return campaign;
	}

	/**
	 * Joining first and idling second matters, because the looper can only run what the finished
	 * thread has already posted.
	 */
	private static void finish(LanneRoManager manager) throws InterruptedException {
		manager.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installedAppAdsAreDroppedOnlyWhenTwoOrMoreRemain() throws InterruptedException {
		// With three ads the installed one goes, leaving two, so the list starts at ad 1. With two
		// ads, dropping it would leave one, so both stay.
		LanneRoAdCampaign three = campaign(3);
		finish(new LanneRoManager(RuntimeEnvironment.getApplication(), three, new LanneRoAdBanner(RuntimeEnvironment.getApplication())));
		assertEquals(2, three.getAds().size());
		assertEquals("http://shop.obvizo.test/1", three.getAds().get(0).getRedirectURL());

		LanneRoAdCampaign two = campaign(2);
		finish(new LanneRoManager(RuntimeEnvironment.getApplication(), two, new LanneRoAdBanner(RuntimeEnvironment.getApplication())));
		assertEquals(2, two.getAds().size());
	}

	@Test
	public void campaignWithoutAdsShowsNothingAndFailsNowhere() throws InterruptedException {
		// Failures on the manager's thread do not fail the test by themselves, so a default
		// handler collects them and is restored in finally. Comparing with "[]" puts any failure
		// into the assertion message.
		final List<Throwable> failures = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable failure) {
				failures.add(failure);
			}
		});
		try {
			LanneRoAdInterstitial interstitial = new LanneRoAdInterstitial(RuntimeEnvironment.getApplication());
			finish(new LanneRoManager(RuntimeEnvironment.getApplication(), campaign(0), interstitial));
			LanneRoAdBanner banner = new LanneRoAdBanner(RuntimeEnvironment.getApplication());
			finish(new LanneRoManager(RuntimeEnvironment.getApplication(), campaign(0), banner));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", failures.toString());
	}

	@Test
	public void interstitialShowsTheAdsInTurnWrappingAroundAndTellsTheListener() throws InterruptedException {
		final List<String> shown = new ArrayList<String>();
		LanneRoAdInterstitial interstitial = new LanneRoAdInterstitial(RuntimeEnvironment.getApplication());
		interstitial.setAdListener(new LanneRoAdView.LanneRoAdListener() {
			@Override
			public void onAdChanged(LanneRoAdView view, LanneRoAdObject ad) {
				shown.add(ad.getRedirectURL());
			}

			@Override
			public void onAdFailed(LanneRoAdView view) {
			}
		});
		LanneRoAdCampaign campaign = campaign(3);
		// With no package, ad 0 is not dropped, so all three ads rotate.
		campaign.getAds().get(0).setPackageNameAdvertiser(null);
		LanneRoManager manager = new LanneRoManager(RuntimeEnvironment.getApplication(), campaign, interstitial);
		// The constructor's run shows ad 0, then the three startManager calls show ads 1 and 2
		// and, wrapping around, ad 0 again: four notices in all.
		finish(manager);
		for (int i = 0; i < 3; i++) {
			manager.startManager();
			finish(manager);
		}
		assertEquals("[http://shop.obvizo.test/0, http://shop.obvizo.test/1, http://shop.obvizo.test/2, http://shop.obvizo.test/0]", shown.toString());
	}
}
