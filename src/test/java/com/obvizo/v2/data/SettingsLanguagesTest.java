/*
 * Reads the settings and language table shipped with the test app, with no server running. It
 * checks the base URL, the type of section 101, -1 for an unknown section id and the getters'
 * defaults for absent fields. It also checks that a language string comes from the settings table
 * when present and otherwise from LanguageDefaultConstants.
 */
package com.obvizo.v2.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SettingsLanguagesTest {

	@Test
	public void readsTheShippedSettingsWithPlainDefaults() {
		assertEquals("http://127.0.0.1:18089", Settings.getBaseUrl());
		int news = Settings.getSectionIndexWithSectionId("101");
		assertEquals(SettingsConstants.ModuleType.ARTICLE, Settings.getGbsettingsSectionsType(news));
		assertEquals(-1, Settings.getSectionIndexWithSectionId("999"));
		// Absent values give the getter's plain default.
		assertNull(Settings.getGbsettingsSectionsTitlefontUrl(news));
		assertEquals(SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsSectionsCategoriesTemplate(news));
	}

	@Test
	public void languagesUseTheSettingsTableElseTheDefault() {
		assertEquals("Share this", Languages.getShare());
		assertEquals(LanguageDefaultConstants.DEFAULT_GB_TXT_121, Languages.getChangeWillTakeEffect());
	}
}
