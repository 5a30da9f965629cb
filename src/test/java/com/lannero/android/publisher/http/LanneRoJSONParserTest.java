/*
 * Robolectric tests of LanneRoJSONParser.parseJSONResult and LanneRoAdObject.extractMobTag, built
 * on one shared promotion holding a single ad. They pin the defaults the parser gives and which
 * parts of a campaign survive a missing promotion or a malformed ad unit.
 */
package com.lannero.android.publisher.http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LanneRoJSONParserTest {

	/**
	 * One ad with both a banner and an interstitial url; its click url carries the mob tag
	 * followed by another parameter.
	 */
	private static final String PROMOTION = "\"promotion\":[{\"banner\":\"http://127.0.0.1/b.png\","
			+ "\"interstitial\":\"http://127.0.0.1/i.png\",\"click\":\"http://127.0.0.1/c?mobtag=ab12&u=1\"}]";

	@Test
	public void nullValuesTakeDefaultsAndAbsentKeysStayNull() {
		LanneRoAdCampaign campaign = LanneRoJSONParser.parseJSONResult("{" + PROMOTION
				+ ",\"config\":{\"adUnit\":[{\"type\":\"banner\",\"rotationPeriodInSeconds\":null,"
				+ "\"backgroundColor\":null}]}}");
		LanneRoAdConfig config = campaign.getConfig();
		assertEquals("banner", config.getType());
		// The null rotation period and background come back as "4" and "#000000", while the
		// closing button delay, absent from the JSON, stays null.
		assertEquals("4", config.getmRotationPeriod());
		assertEquals("#000000", config.getmBackground());
		assertNull(config.getmClosingBtnDelay());
		LanneRoAdObject ad = campaign.getAds().get(0);
		// The banner url wins over the interstitial one, and the mob tag comes from the click url.
		assertEquals("http://127.0.0.1/b.png", ad.getImageURL());
		assertEquals("ab12", ad.getMobTag());
	}

	@Test
	public void missingPromotionGivesNeitherConfigNorAds() {
		LanneRoAdCampaign campaign = LanneRoJSONParser.parseJSONResult(
				"{\"config\":{\"adUnit\":[{\"type\":\"banner\"}]}}");
		assertNull(campaign.getConfig());
		assertNull(campaign.getAds());
	}

	@Test
	public void badAdUnitDropsConfigButKeepsAds() {
		LanneRoAdCampaign campaign = LanneRoJSONParser.parseJSONResult("{" + PROMOTION
				+ ",\"config\":{\"adUnit\":[{\"type\":\"banner\"}, 5]}}");
		assertNull(campaign.getConfig());
		assertEquals(1, campaign.getAds().size());
	}

	@Test
	public void extractMobTagStopsAtTheNextParameter() {
		LanneRoAdObject ad = new LanneRoAdObject();
		assertEquals("ab12", ad.extractMobTag("x?mobtag=ab12&u=1"));
	}
}
