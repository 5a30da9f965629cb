/*
 * Loads the app's settings JSON from the assets into one static object and answers typed questions
 * about it. Each public getter builds a dotted path relative to gbsettings, with section() adding
 * the "sections.<i>." prefix, and passes it to a typed reader: getString, getInt, getFloat,
 * getBoolean, getColor, getEnum or length. Every reader walks the tree through find, which starts
 * from gbsettings(). gbsettings() loads the file on first use, so load() and the getters share the
 * mGbsettings field under the class lock. Missing or mistyped data gives a default rather than an
 * exception.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.utils.GBLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, read from assets/settings.json, whose root is {"gbsettings": {...}}.
 *
 * A getter reads the JSON path that its name spells, with keys in camelCase:
 * getGbsettingsSectionsTitlefontColor(i) reads gbsettings.sections[i].titleFont.color and
 * getGbsettingsRootMenuBackgroundcolor() reads gbsettings.root.menu.backgroundColor. "Section"
 * and "Sections" both name gbsettings.sections[i]. The path of each getter is written in its body,
 * relative to gbsettings, with the array indexes as numbers ("sections.0.titleFont.color").
 *
 * Colours are "#RRGGBB" or "#AARRGGBB" strings and are returned as colour ints. Booleans may be
 * written true/false, 1/0 or "true"/"1". Enums are matched by name, ignoring case. An absent or
 * unreadable value gives the plain default: 0, 0f, false, null, or the enum's first value.
 *
 * The settings are loaded by GBApplication at start; a getter called before that loads them with
 * the application context.
 */
public class Settings {

	/**
	 * Tag of the log lines written here: load failures, and values that cannot be read as a
	 * number, a colour or an enum name.
	 */
	private static final String TAG = "Settings";

	/**
	 * The name of the settings file in the assets.
	 */
	private static final String SETTINGS_FILE = "settings.json";

	/**
	 * The gbsettings object of the settings file, null until loaded.
	 */
	private static JSONObject mGbsettings;

	// =============================================================================================
	// Loading

	/**
	 * Reads and parses assets/settings.json. A missing or malformed file is logged and leaves
	 * empty settings, so every getter gives its default.
	 */
	public static synchronized void load(Context pContext) {
		// Stays null on any failure below, so the last line of load can substitute an empty object
		// for it.
		JSONObject gbsettings = null;
		InputStream in = null;
		try {
			in = pContext.getAssets().open(SETTINGS_FILE);
			// The whole file is collected as bytes before decoding, so a multi-byte UTF-8
			// character split across two 8192-byte reads is still decoded intact.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			// read gives -1 at the end of the stream and otherwise a count from 1 to the buffer
			// size, which is how many bytes are appended.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// An UnsupportedEncodingException here is an IOException and is caught below; a file
			// whose root is not a JSON object throws JSONException.
			JSONObject root = new JSONObject(new String(out.toByteArray(), "UTF-8"));
			// optJSONObject gives null both when the key is missing and when it holds another
			// type, such as {"gbsettings": []}.
			gbsettings = root.optJSONObject("gbsettings");
			if (gbsettings == null) {
				GBLog.e(TAG, SETTINGS_FILE + " has no gbsettings object");
			}
		} catch (IOException e) {
			// Logged and not rethrown, so a bad file never stops the app; every getter then gives
			// its default.
			GBLog.e(TAG, "Cannot read " + SETTINGS_FILE + ": " + e.getMessage());
		} catch (JSONException e) {
			GBLog.e(TAG, "Cannot parse " + SETTINGS_FILE + ": " + e.getMessage());
		} finally {
			// in is still null when opening the asset failed, and then there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					GBLog.w(TAG, "Cannot close " + SETTINGS_FILE);
				}
			}
		}
		// Assigned once, at the end, so readers see either the previous settings or the complete
		// new ones. It is never left null, so gbsettings() does not retry a failed load on each
		// getter call; only an explicit load() replaces it.
		mGbsettings = (gbsettings != null) ? gbsettings : new JSONObject();
	}

	/**
	 * The gbsettings object, loaded first if needed. Empty while there is no application context
	 * to load it with.
	 */
	private static synchronized JSONObject gbsettings() {
		// load is synchronized on the same class lock; calling it while holding that lock works
		// because Java monitors are reentrant, and two threads reaching the first getter load the
		// file once.
		if (mGbsettings == null) {
			Context context = GBApplication.getAppContext();
			if (context == null) {
				GBLog.e(TAG, "Settings read before the application started");
				// The empty object is not stored, so a later call tries again once an application
				// context exists; until then every getter gives its default.
				return new JSONObject();
			}
			load(context);
		}
		return mGbsettings;
	}

	// =============================================================================================
	// Members that are not plain getters

	/**
	 * The content server's address, gbsettings.baseUrl, without a trailing slash.
	 */
	public static String getBaseUrl() {
		String baseUrl = getString("baseUrl");
		// An absent baseUrl gives null, which is returned as is.
		if (baseUrl != null && baseUrl.endsWith("/")) {
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		}
		return baseUrl;
	}

	/**
	 * The number of entries of gbsettings.sections.
	 */
	public static int getGbsettingsSectionsCount() {
		// 0 when sections is missing or not an array, so loops bounded by this count run zero
		// times.
		return length("sections");
	}

	/**
	 * The index of the section whose id is pSectionId, -1 when no section has it.
	 */
	public static int getSectionIndexWithSectionId(String pSectionId) {
		if (pSectionId == null) {
			return -1;
		}
		// The count is read once; each id lookup walks the tree again from the root, so a search
		// costs one path walk per section tried.
		int count = getGbsettingsSectionsCount();
		for (int i = 0; i < count; i++) {
			// The first matching section wins when ids repeat. A section without an id gives null,
			// which never equals pSectionId.
			if (pSectionId.equals(getGbsettingsSectionsId(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The language table, gbsettings.languages: an object from a LanguagesConstants key to its
	 * text. Null when absent.
	 */
	public static JSONObject getGbsettingsLanguages() {
		// A languages value of any other type, such as a string, gives null, so Languages falls
		// back to its defaults.
		Object value = find("languages");
		return (value instanceof JSONObject) ? (JSONObject) value : null;
	}

	/**
	 * True when gbsettings.navbar.effectBackgroundImage.imageUrl is present, whatever its value.
	 */
	public static boolean getGbsettingsNavbarEffectbackgroundimageImageUrlFieldExists() {
		// find turns an explicit JSON null into null, so "imageUrl": null counts as absent, while
		// an empty string "" counts as present.
		return find("navbar.effectBackgroundImage.imageUrl") != null;
	}

	/**
	 * The player colour named by a string such as "light" or "dark" (case ignored); LIGHT for
	 * null or an unknown name.
	 */
	public static SettingsConstants.PlayerColor getPlayerColorWithString(String pColor) {
		// The fallback is whichever constant PlayerColor declares first, so reordering that enum
		// changes the default.
		return enumWithName(SettingsConstants.PlayerColor.class, pColor);
	}

	// ---------------------------------------------------------------------------------------------
	// Root and global

	public static int getGbsettingsBackgroundcolor() {
		// Absent gives 0, which as an Android colour int is fully transparent black.
		return getColor("backgroundColor");
	}

	public static boolean getGbsettingsIsrtl() {
		// False when absent; a string "1" or a number 1 also reads as true.
		return getBoolean("isRtl");
	}

	public static boolean getGbsettingsAdsBannerenabled() {
		// Read through getBoolean, so "bannerEnabled": "true", true and 1 all enable it.
		return getBoolean("ads.bannerEnabled");
	}

	public static boolean getGbsettingsAdsInterstitialenabled() {
		return getBoolean("ads.interstitialEnabled");
	}

	public static String getGbsettingsAdsCampaignurl() {
		return getString("ads.campaignUrl");
	}

	public static int getGbsettingsNavbarButtoniconcolor() {
		return getColor("navbar.buttonIconColor");
	}

	public static int getGbsettingsRootHeaderBackgroundcolor() {
		return getColor("root.header.backgroundColor");
	}

	public static String getGbsettingsRootHeaderBackgroundimageImageurl() {
		return getString("root.header.backgroundImage.imageUrl");
	}

	public static String getGbsettingsRootHeaderTitle() {
		return getString("root.header.title");
	}

	public static String getGbsettingsRootHeaderTitleimageImageurl() {
		return getString("root.header.titleImage.imageUrl");
	}

	public static int getGbsettingsRootHeaderTitlefontColor() {
		return getColor("root.header.titleFont.color");
	}

	public static int getGbsettingsRootHeaderTitlefontSize() {
		// Sizes are ints; "14.9" in the settings is truncated to 14, and an unreadable one gives
		// 0.
		return getInt("root.header.titleFont.size");
	}

	public static String getGbsettingsRootHeaderTitlefontUrl() {
		return getString("root.header.titleFont.url");
	}

	public static int getGbsettingsRootHeaderTitlefontShadowColor() {
		return getColor("root.header.titleFont.shadow.color");
	}

	public static float getGbsettingsRootHeaderTitlefontShadowSize() {
		// A float, so "2.5" and 2.5 both give 2.5f; absent gives 0f.
		return getFloat("root.header.titleFont.shadow.size");
	}

	public static float getGbsettingsRootHeaderTitlefontShadowOrientationleft() {
		return getFloat("root.header.titleFont.shadow.orientation.left");
	}

	public static float getGbsettingsRootHeaderTitlefontShadowOrientationtop() {
		return getFloat("root.header.titleFont.shadow.orientation.top");
	}

	public static int getGbsettingsRootMenuBackgroundcolor() {
		return getColor("root.menu.backgroundColor");
	}

	public static String getGbsettingsRootMenuBackgroundimageImageUrl() {
		return getString("root.menu.backgroundImage.imageUrl");
	}

	public static int getGbsettingsRootMenuSeparatorcolor() {
		return getColor("root.menu.separatorColor");
	}

	public static SettingsConstants.SeparatorType getGbsettingsRootMenuSeparatortype() {
		// An unknown or absent name gives SeparatorType's first constant, with a warning only when
		// a name was written.
		return getEnum(SettingsConstants.SeparatorType.class, "root.menu.separatorType");
	}

	// ---------------------------------------------------------------------------------------------
	// Section identity and content

	public static String getGbsettingsSectionsId(int pSectionIndex) {
		// Compared by getSectionIndexWithSectionId; a numeric id such as 12 is returned as the
		// text "12" by getString.
		return getString(section(pSectionIndex, "id"));
	}

	public static String getGbsettingsSectionsTitle(int pSectionIndex) {
		return getString(section(pSectionIndex, "title"));
	}

	public static SettingsConstants.ModuleType getGbsettingsSectionsType(int pSectionIndex) {
		// The module type chooses how a section is handled; an absent or misspelled type falls
		// back to ModuleType's first constant.
		return getEnum(SettingsConstants.ModuleType.class, section(pSectionIndex, "type"));
	}

	/**
	 * The template of the section's list screen, which NavigationAndDetailsFactory maps to a
	 * fragment.
	 */
	public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(int pSectionIndex) {
		// Matched by name with case ignored, so "List" and "LIST" select the same constant.
		return getEnum(SettingsConstants.TemplateType.class, section(pSectionIndex, "template"));
	}

	public static String getGbsettingsSectionsContentUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "contentUrl"));
	}

	public static String getGbsettingsSectionBaseUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "baseUrl"));
	}

	public static int getGbsettingsSectionsNbitems(int pSectionIndex) {
		// 0 when absent or unreadable; callers get no separate signal for that case.
		return getInt(section(pSectionIndex, "nbItems"));
	}

	public static String getGbsettingsSectionsStreamurlandroid(int pSectionIndex) {
		return getString(section(pSectionIndex, "streamUrlAndroid"));
	}

	// ---------------------------------------------------------------------------------------------
	// Section list look

	public static boolean getGbsettingsSectionsIsrtl(int pSectionIndex) {
		return getBoolean(section(pSectionIndex, "isRtl"));
	}

	public static String getGbsettingsSectionsBackgroundimageImageurl(int pSectionIndex) {
		return getString(section(pSectionIndex, "backgroundImage.imageUrl"));
	}

	public static int getGbsettingsSectionsListbackgroundcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "listBackgroundColor"));
	}

	public static float getGbsettingsSectionsListbackgroundopacity(int pSectionIndex) {
		// Read as written, with no clamping: a value outside 0 to 1 is returned unchanged.
		return getFloat(section(pSectionIndex, "listBackgroundOpacity"));
	}

	public static int getGbsettingsSectionsBordercolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "borderColor"));
	}

	public static int getGbsettingsSectionsSeparatorcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "separatorColor"));
	}

	public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(int pSectionIndex) {
		return getEnum(SettingsConstants.SeparatorType.class, section(pSectionIndex, "separatorType"));
	}

	/**
	 * A float in the units written in the settings; nothing here converts it to pixels, unlike the
	 * margins.
	 */
	public static float getGbsettingsSectionsCornerRadius(int pSectionIndex) {
		return getFloat(section(pSectionIndex, "cornerRadius"));
	}

	public static String getGbsettingsSectionsDefaultthumbImageUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "defaultThumb.imageUrl"));
	}

	public static boolean getGbsettingsSectionsShowinfos(int pSectionIndex) {
		return getBoolean(section(pSectionIndex, "showInfos"));
	}

	public static boolean getGbsettingsSectionsShowsummary(int pSectionIndex) {
		return getBoolean(section(pSectionIndex, "showSummary"));
	}

	public static boolean getGbsettingsSectionsShowthumb(int pSectionIndex) {
		return getBoolean(section(pSectionIndex, "showThumb"));
	}

	public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(int pSectionIndex) {
		return getEnum(SettingsConstants.ThumbFormat.class, section(pSectionIndex, "thumbFormat"));
	}

	public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(int pSectionIndex) {
		return getEnum(SettingsConstants.ThumbPosition.class, section(pSectionIndex, "thumbPosition"));
	}

	public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(int pSectionIndex) {
		return getEnum(SettingsConstants.VideoItem.class, section(pSectionIndex, "videoItem"));
	}

	public static int getGbsettingsSectionsCesuresummary(int pSectionIndex) {
		// An int read like the font sizes: numbers are truncated and unreadable text gives 0.
		return getInt(section(pSectionIndex, "cesureSummary"));
	}

	public static int getGbsettingsSectionsTitlefontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "titleFont.color"));
	}

	public static int getGbsettingsSectionsTitlefontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "titleFont.size"));
	}

	public static String getGbsettingsSectionsTitlefontUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "titleFont.url"));
	}

	public static String getGbsettingsSectionsTitlefontFonttype(int pSectionIndex) {
		return getString(section(pSectionIndex, "titleFont.fontType"));
	}

	public static int getGbsettingsSectionsSubtitlefontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "subtitleFont.color"));
	}

	public static int getGbsettingsSectionsSubtitlefontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "subtitleFont.size"));
	}

	public static String getGbsettingsSectionsSubtitlefontUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "subtitleFont.url"));
	}

	public static int getGbsettingsSectionTextfontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "textFont.color"));
	}

	public static int getGbsettingsSectionTextfontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "textFont.size"));
	}

	public static String getGbsettingsSectionTextfontUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "textFont.url"));
	}

	public static int getGbsettingsSectionsTimelinebackgroundcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "timelineBackgroundColor"));
	}

	public static String getGbsettingsSectionsTimelinebackgroundimageImageurl(int pSectionIndex) {
		return getString(section(pSectionIndex, "timelineBackgroundImage.imageUrl"));
	}

	public static int getGbsettingsSectionsTimelinefontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "timelineFont.color"));
	}

	public static int getGbsettingsSectionsTimelinefontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "timelineFont.size"));
	}

	public static String getGbsettingsSectionsTimelinefontFonturl(int pSectionIndex) {
		// The key here is fontUrl, where the other font blocks of a section use url.
		return getString(section(pSectionIndex, "timelineFont.fontUrl"));
	}

	// ---------------------------------------------------------------------------------------------
	// Section margins: gbsettings.sections[i].margin.left, .top, .right and .bottom, in dp

	/**
	 * @param pInPixels true to get the margin in device pixels (for views), false to get it as
	 *            written in the settings, in dp (for the CSS of the detail pages)
	 */
	public static int getGbsettingsSectionsMarginLeft(int pSectionIndex, boolean pInPixels) {
		// Example: margin.left 8 on a screen of density 2.0 gives 16 when pInPixels is true, and 8
		// when false.
		return margin(pSectionIndex, "left", pInPixels);
	}

	/** See {@link #getGbsettingsSectionsMarginLeft(int, boolean)}. */
	public static int getGbsettingsSectionsMarginTop(int pSectionIndex, boolean pInPixels) {
		return margin(pSectionIndex, "top", pInPixels);
	}

	/** See {@link #getGbsettingsSectionsMarginLeft(int, boolean)}. */
	public static int getGbsettingsSectionsMarginRight(int pSectionIndex, boolean pInPixels) {
		return margin(pSectionIndex, "right", pInPixels);
	}

	/** See {@link #getGbsettingsSectionsMarginLeft(int, boolean)}. */
	public static int getGbsettingsSectionsMarginBottom(int pSectionIndex, boolean pInPixels) {
		return margin(pSectionIndex, "bottom", pInPixels);
	}

	// ---------------------------------------------------------------------------------------------
	// Section navbar

	public static int getGbsettingsSectionsNavbarBackgroundcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "navbar.backgroundColor"));
	}

	public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(int pSectionIndex) {
		// Unlike getGbsettingsNavbarEffectbackgroundimageImageUrlFieldExists, this reads the key
		// inside the section, and gives null for both absent and JSON null.
		return getString(section(pSectionIndex, "navbar.effectBackgroundImage.imageUrl"));
	}

	public static int getGbsettingsSectionsNavbarButtonbackgroundcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "navbar.buttonBackgroundColor"));
	}

	public static float getGbsettingsSectionsNavbarButtonbackgroundopacity(int pSectionIndex) {
		// Absent gives 0f; callers that use it as an alpha should know that 0f is fully
		// transparent.
		return getFloat(section(pSectionIndex, "navbar.buttonBackgroundOpacity"));
	}

	public static String getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "navbar.buttonBackgroundTexture.imageUrl"));
	}

	// ---------------------------------------------------------------------------------------------
	// Section entry in the swipe menu

	public static String getGbsettingsSectionsIconImageImageUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "icon.image.imageUrl"));
	}

	public static int getGbsettingsSectionsMenuCellbackgroundcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "menu.cellBackgroundColor"));
	}

	public static String getGbsettingsSectionsMenuCellbackgroundimageImageurl(int pSectionIndex) {
		return getString(section(pSectionIndex, "menu.cellBackgroundImage.imageUrl"));
	}

	public static int getGbsettingsSectionsMenuSelectedbackgroundcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "menu.selectedBackgroundColor"));
	}

	public static String getGbsettingsSectionsMenuSelectedbackgroundimageImageUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "menu.selectedBackgroundImage.imageUrl"));
	}

	public static int getGbsettingsSectionsMenuSelectedtextcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "menu.selectedTextColor"));
	}

	public static int getGbsettingsSectionsMenuIconNormalcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "menu.icon.normalColor"));
	}

	public static String getGbsettingsSectionsMenuIconNormaltextureImageurl(int pSectionIndex) {
		return getString(section(pSectionIndex, "menu.icon.normalTexture.imageUrl"));
	}

	public static int getGbsettingsSectionsMenuIconSelectedcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "menu.icon.selectedColor"));
	}

	public static String getGbsettingsSectionsMenuIconSelectedtextureImageurl(int pSectionIndex) {
		return getString(section(pSectionIndex, "menu.icon.selectedTexture.imageUrl"));
	}

	public static int getGbsettingsSectionsMenuTextfontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "menu.textFont.color"));
	}

	public static int getGbsettingsSectionsMenuTextfontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "menu.textFont.size"));
	}

	public static String getGbsettingsSectionsMenuTextfontUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "menu.textFont.url"));
	}

	// ---------------------------------------------------------------------------------------------
	// Categories (subsections)

	public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(int pSectionIndex) {
		// Falls back to CategoryTemplate's first constant when the section has no categories
		// block.
		return getEnum(SettingsConstants.CategoryTemplate.class, section(pSectionIndex, "categories.template"));
	}

	public static boolean getGbsettingsSectionsCategoriesListIsrtl(int pSectionIndex) {
		return getBoolean(section(pSectionIndex, "categories.list.isRtl"));
	}

	public static int getGbsettingsSectionsCategoriesListListBackgroundColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "categories.list.listBackgroundColor"));
	}

	public static int getGbsettingsSectionsCategoriesListBorderColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "categories.list.borderColor"));
	}

	public static int getGbsettingsSectionsCategoriesListTitlefontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "categories.list.titleFont.color"));
	}

	public static int getGbsettingsSectionsCategoriesListTitlefontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "categories.list.titleFont.size"));
	}

	public static String getGbsettingsSectionsCategoriesListTitlefontUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "categories.list.titleFont.url"));
	}

	/**
	 * Whether the section's categories are used. It is a key of the section itself,
	 * gbsettings.sections[i].subsectionsEnabled, as "subsections" is the array of categories.
	 */
	public static boolean getGbsettingsSectionsSubsectionsEnabled(int pSectionIndex) {
		return getBoolean(section(pSectionIndex, "subsectionsEnabled"));
	}

	/** The number of entries of gbsettings.sections[i].subsections. */
	public static int getGbsettingsSectionsSubsectionsCount(int pSectionIndex) {
		// 0 when subsections is missing or not an array, so a section with subsectionsEnabled true
		// and no array lists no categories.
		return length(section(pSectionIndex, "subsections"));
	}

	public static String getGbsettingsSectionsSubsectionsTitle(int pSectionIndex, int pSubsectionIndex) {
		// Example: section 2, subsection 1 reads "sections.2.subsections.1.title"; an index past
		// the end gives null.
		return getString(section(pSectionIndex, "subsections." + pSubsectionIndex + ".title"));
	}

	public static String getGbsettingsSectionsSubsectionsContentUrl(int pSectionIndex, int pSubsectionIndex) {
		return getString(section(pSectionIndex, "subsections." + pSubsectionIndex + ".contentUrl"));
	}

	// ---------------------------------------------------------------------------------------------
	// Twitter icons

	public static String getGbsettingsSectionsTwittericonImageImageUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "twitterIcon.image.imageUrl"));
	}

	public static int getGbsettingsSectionsTwittericonNormalcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "twitterIcon.normalColor"));
	}

	public static String getGbsettingsSectionsTwittericonNormaltextureImageurl(int pSectionIndex) {
		return getString(section(pSectionIndex, "twitterIcon.normalTexture.imageUrl"));
	}

	public static String getGbsettingsSectionsRetweeticonImageImageUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "retweetIcon.image.imageUrl"));
	}

	public static int getGbsettingsSectionsRetweeticonNormalcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "retweetIcon.normalColor"));
	}

	public static int getGbsettingsSectionsRetweeticonNormalbackgroundcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "retweetIcon.normalBackgroundColor"));
	}

	// ---------------------------------------------------------------------------------------------
	// Live sections

	public static String getGbsettingsSectionsLivetitle(int pSectionIndex) {
		return getString(section(pSectionIndex, "liveTitle"));
	}

	public static String getGbsettingsSectionsLiveoffdescription(int pSectionIndex) {
		return getString(section(pSectionIndex, "liveOffDescription"));
	}

	public static boolean getGbsettingsSectionsLiveoffhtml(int pSectionIndex) {
		return getBoolean(section(pSectionIndex, "liveOffHtml"));
	}

	public static SettingsConstants.PlayerColor getGbsettingsSectionsPlayerMaincolor(int pSectionIndex) {
		return getEnum(SettingsConstants.PlayerColor.class, section(pSectionIndex, "player.mainColor"));
	}

	public static int getGbsettingsSectionsPlayerLoopcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "player.loopColor"));
	}

	public static boolean getGbsettingsSectionsSchedulingEnabled(int pSectionIndex) {
		return getBoolean(section(pSectionIndex, "scheduling.enabled"));
	}

	public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(int pSectionIndex) {
		return getEnum(SettingsConstants.ScheduleFrequency.class, section(pSectionIndex, "scheduling.frequency"));
	}

	public static String getGbsettingsSectionsSchedulingBeginningDate(int pSectionIndex) {
		return getString(section(pSectionIndex, "scheduling.beginning.date"));
	}

	public static String getGbsettingsSectionsSchedulingBeginningHour(int pSectionIndex) {
		return getString(section(pSectionIndex, "scheduling.beginning.hour"));
	}

	public static String getGbsettingsSectionsSchedulingEndDate(int pSectionIndex) {
		return getString(section(pSectionIndex, "scheduling.end.date"));
	}

	public static String getGbsettingsSectionsSchedulingEndHour(int pSectionIndex) {
		return getString(section(pSectionIndex, "scheduling.end.hour"));
	}

	public static int getGbsettingsSectionsSchedulingDaymonth(int pSectionIndex) {
		return getInt(section(pSectionIndex, "scheduling.dayMonth"));
	}

	/**
	 * The days of a weekly live, gbsettings.sections[i].scheduling.dayWeek: an array of day numbers
	 * as Calendar.DAY_OF_WEEK counts them (1 is Sunday), or one string of them separated by commas.
	 * An empty array when absent.
	 */
	public static String[] getGbsettingsSectionsSchedulingDayweek(int pSectionIndex) {
		// The value may be an array or a string; any other type, or absent, gives the empty array
		// at the end.
		Object value = find(section(pSectionIndex, "scheduling.dayWeek"));
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			String[] days = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				// optString turns numbers into text, so [1, 7] gives {"1", "7"}; entries are
				// trimmed like the string form.
				days[i] = array.optString(i).trim();
			}
			return days;
		}
		if (value instanceof String && ((String) value).trim().length() != 0) {
			// Example: "2, 4,6" gives {"2", "4", "6"}. String.split drops trailing empty strings,
			// so "2,4," gives {"2", "4"}.
			String[] days = ((String) value).split(",");
			for (int i = 0; i < days.length; i++) {
				days[i] = days[i].trim();
			}
			return days;
		}
		// A blank string also ends here, so callers never receive null.
		return new String[0];
	}

	// ---------------------------------------------------------------------------------------------
	// Detail screen

	public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(int pSectionIndex) {
		return getEnum(SettingsConstants.TemplateType.class, section(pSectionIndex, "detail.template"));
	}

	public static String getGbsettingsSectionDetailHtmltemplate(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.htmlTemplate"));
	}

	public static String getGbsettingsSectionDetailCustomcss(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.customCss"));
	}

	public static int getGbsettingsSectionDetailButtonbackgroundcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "detail.buttonBackgroundColor"));
	}

	public static String getGbsettingsSectionDetailButtonbackgroundtextureImageurl(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.buttonBackgroundTexture.imageUrl"));
	}

	public static int getGbsettingsSectionDetailButtoniconcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "detail.buttonIconColor"));
	}

	public static int getGbsettingsSectionDetailTitlefontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "detail.titleFont.color"));
	}

	public static int getGbsettingsSectionDetailTitlefontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "detail.titleFont.size"));
	}

	public static String getGbsettingsSectionDetailTitlefontUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.titleFont.url"));
	}

	public static String getGbsettingsSectionDetailTitlefontFonttype(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.titleFont.fontType"));
	}

	public static String getGbsettingsSectionDetailTitlefontAlign(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.titleFont.align"));
	}

	public static int getGbsettingsSectionDetailSubtitlefontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "detail.subtitleFont.color"));
	}

	public static int getGbsettingsSectionDetailSubtitlefontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "detail.subtitleFont.size"));
	}

	public static String getGbsettingsSectionDetailSubtitlefontUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.subtitleFont.url"));
	}

	public static String getGbsettingsSectionDetailSubtitlefontFonttype(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.subtitleFont.fontType"));
	}

	public static String getGbsettingsSectionDetailSubtitlefontAlign(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.subtitleFont.align"));
	}

	public static int getGbsettingsSectionDetailTextfontColor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "detail.textFont.color"));
	}

	public static int getGbsettingsSectionDetailTextfontSize(int pSectionIndex) {
		return getInt(section(pSectionIndex, "detail.textFont.size"));
	}

	public static String getGbsettingsSectionDetailTextfontUrl(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.textFont.url"));
	}

	public static String getGbsettingsSectionDetailTextfontFonttype(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.textFont.fontType"));
	}

	public static String getGbsettingsSectionDetailTextfontAlign(int pSectionIndex) {
		return getString(section(pSectionIndex, "detail.textFont.align"));
	}

	// ---------------------------------------------------------------------------------------------
	// Detail toolbar: gbsettings.sections[i].detail.toolbar.buttons[j]

	/**
	 * The indexes j of the buttons of the section's detail toolbar whose "enabled" is true, in
	 * settings order. The list is a new one at each call, so the caller may change it.
	 */
	public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(int pSectionIndex) {
		// The array's path is built once and reused as the prefix of each button's enabled key.
		String buttons = section(pSectionIndex, "detail.toolbar.buttons");
		int count = length(buttons);
		List<Integer> indexes = new ArrayList<Integer>();
		for (int j = 0; j < count; j++) {
			// Example: buttons whose enabled are true, false and "1" give [0, 2]; a missing
			// enabled reads as false.
			if (getBoolean(buttons + "." + j + ".enabled")) {
				indexes.add(j);
			}
		}
		return indexes;
	}

	public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(int pSectionIndex, int pButtonIndex) {
		// pButtonIndex is a position in the full buttons array, such as a value from the enabled
		// indexes list, not a position among enabled buttons only.
		return getEnum(SettingsConstants.ToolbarButtonType.class,
				section(pSectionIndex, "detail.toolbar.buttons." + pButtonIndex + ".type"));
	}

	public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(int pSectionIndex, int pButtonIndex) {
		// Null when the button has no icon image; the toolbar colours below apply to all buttons
		// alike.
		return getString(section(pSectionIndex, "detail.toolbar.buttons." + pButtonIndex + ".icon.image.imageUrl"));
	}

	/**
	 * The colours of the toolbar's icons in their On and Off states.
	 */
	public static int getGbsettingsSectionDetailToolbarIcononcolor(int pSectionIndex) {
		// Absent gives 0, a transparent colour, as for every colour getter.
		return getColor(section(pSectionIndex, "detail.toolbar.iconOnColor"));
	}

	public static int getGbsettingsSectionDetailToolbarIconoffcolor(int pSectionIndex) {
		return getColor(section(pSectionIndex, "detail.toolbar.iconOffColor"));
	}

	// =============================================================================================
	// Reading values

	/**
	 * The path of a key of section pSectionIndex, relative to gbsettings.
	 */
	private static String section(int pSectionIndex, String pKey) {
		// Example: section 3 and "titleFont.color" give "sections.3.titleFont.color".
		return "sections." + pSectionIndex + "." + pKey;
	}

	/**
	 * The value at pPath, relative to gbsettings: keys separated by dots, a number being an index
	 * in an array. Null when any step is missing or when the value is JSON null.
	 */
	private static Object find(String pPath) {
		// Each lookup starts again from the root, so a change made by load() applies to the next
		// call.
		Object current = gbsettings();
		// Splitting on dots means a settings key that itself contains a dot cannot be reached.
		for (String key : pPath.split("\\.")) {
			if (current instanceof JSONObject) {
				// opt gives null for a missing key instead of throwing.
				current = ((JSONObject) current).opt(key);
			} else if (current instanceof JSONArray) {
				int index;
				try {
					// A non-numeric step into an array, such as "sections.first", ends the walk
					// with null.
					index = Integer.parseInt(key);
				} catch (NumberFormatException e) {
					return null;
				}
				// An index out of range, including a negative one, gives null from opt.
				current = ((JSONArray) current).opt(index);
			} else {
				// The path goes on past a leaf: "baseUrl.x" on a string value gives null.
				return null;
			}
			// Checked after each step so that JSON null behaves like a missing key at any depth.
			if (current == null || current == JSONObject.NULL) {
				return null;
			}
		}
		return current;
	}

	private static String getString(String pPath) {
		Object value = find(pPath);
		// Non-string values are turned into text: true gives "true", 12 gives "12", and an object
		// gives its JSON text.
		return (value != null) ? value.toString() : null;
	}

	private static int getInt(String pPath) {
		Object value = find(pPath);
		if (value instanceof Number) {
			// org.json gives Integer, Long or Double; intValue truncates, so 12.7 gives 12.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				// Parsed as a double first so "12.7" gives 12 like the number form; "12px" throws
				// and falls through to 0.
				return (int) Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				GBLog.w(TAG, "Not a number at " + pPath + ": " + value);
			}
		}
		return 0;
	}

	private static float getFloat(String pPath) {
		Object value = find(pPath);
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value instanceof String) {
			try {
				// Example: "0.8" gives 0.8f; "80%" is logged and gives 0f.
				return Float.parseFloat(((String) value).trim());
			} catch (NumberFormatException e) {
				GBLog.w(TAG, "Not a number at " + pPath + ": " + value);
			}
		}
		return 0f;
	}

	private static boolean getBoolean(String pPath) {
		Object value = find(pPath);
		if (value instanceof Boolean) {
			// Example: true gives true, 2 gives true, 0.5 gives false because intValue truncates
			// it to 0.
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			// "TRUE" and " 1 " read as true; "yes" and "on" read as false.
			return text.equalsIgnoreCase("true") || text.equals("1");
		}
		return false;
	}

	/**
	 * A colour written "#RRGGBB" or "#AARRGGBB" (a plain number is taken as the colour int).
	 */
	private static int getColor(String pPath) {
		Object value = find(pPath);
		if (value instanceof Number) {
			// Example: 4278190335 (0xFF0000FF) is read as a Long, and intValue keeps its low 32
			// bits, which is the same ARGB int.
			return ((Number) value).intValue();
		}
		// Blank strings skip parsing and give 0 without a warning.
		if (value instanceof String && ((String) value).trim().length() != 0) {
			try {
				// "#FF0000" gives 0xFFFF0000, as a six-digit colour is made opaque; text without a
				// leading "#" that names no colour throws and is logged.
				return Color.parseColor(((String) value).trim());
			} catch (IllegalArgumentException e) {
				GBLog.w(TAG, "Not a colour at " + pPath + ": " + value);
			}
		}
		return 0;
	}

	private static <E extends Enum<E>> E getEnum(Class<E> pType, String pPath) {
		// getString makes any value text first, so a number at an enum path is matched by its
		// digits and normally falls back.
		return enumWithName(pType, getString(pPath));
	}

	/**
	 * The value of pType named pName, case ignored; the first value for null or an unknown name.
	 */
	private static <E extends Enum<E>> E enumWithName(Class<E> pType, String pName) {
		// Constants come in declaration order, so values[0] is the enum's first declared constant.
		E[] values = pType.getEnumConstants();
		if (pName != null) {
			// Trimmed so " dark " matches DARK.
			String name = pName.trim();
			for (E value : values) {
				if (value.name().equalsIgnoreCase(name)) {
					return value;
				}
			}
			// Only a written but unknown name is logged; an absent one falls back silently.
			GBLog.w(TAG, "Unknown " + pType.getSimpleName() + ": " + pName);
		}
		return values[0];
	}

	/**
	 * The number of entries of the array at pPath, 0 when it is not an array.
	 */
	private static int length(String pPath) {
		Object value = find(pPath);
		// An object or a string at the path gives 0, not its size.
		return (value instanceof JSONArray) ? ((JSONArray) value).length() : 0;
	}

	/**
	 * A margin of a section, in dp as written or converted to device pixels.
	 */
	private static int margin(int pSectionIndex, String pSide, boolean pInPixels) {
		// Read as a whole number of dp; "4.5" in the settings is truncated to 4 before any
		// conversion.
		int margin = getInt(section(pSectionIndex, "margin." + pSide));
		if (!pInPixels) {
			return margin;
		}
		Resources resources = GBApplication.getAppResources();
		if (resources == null) {
			// Without application resources the system's display metrics are used, so conversion
			// still works before the app has started.
			resources = Resources.getSystem();
		}
		// Math.round rounds halves up: 3 dp at density 1.5 is 4.5 px and gives 5.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
				resources.getDisplayMetrics()));
	}
}
