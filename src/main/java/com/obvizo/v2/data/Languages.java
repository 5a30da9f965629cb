package com.obvizo.v2.data;

import org.json.JSONObject;

/**
 * The app's texts in the settings' language. Each getter looks its key (LanguagesConstants) up in
 * the settings' language table, gbsettings.languages, and gives the English default
 * (LanguageDefaultConstants) when the table, or the key in it, is missing or empty.
 */
public class Languages {

    private static final String TAG = "Languages";

    /**
     * No instances: every member is static.
     */
    private Languages() {
    }

    /**
     * The text of a key in the settings' language table, or the default when there is none.
     */
    private static String getString(String key, String defaultValue) {
        // The table is fetched from Settings at every call and not kept here, so a text always
        // follows the settings as they are loaded now.
        JSONObject languages = Settings.getGbsettingsLanguages();
        if (languages != null) {
            // A null fallback lets a missing key be told apart from a present one in the check
            // below.
            String value = languages.optString(key, null);
            // An empty translation counts as missing, so a key written as "" in the table still
            // shows the English default instead of a blank label.
            if (value != null && value.length() != 0) {
                return value;
            }
        }
        // Reached when the whole table is absent as well as when only the key is; the default is
        // returned as it is, without any check.
        return defaultValue;
    }

    /** "Cancel". */
    public static String getCancel() {
        // Every getter pairs a LanguagesConstants key with the LanguageDefaultConstants default of
        // the same name; a mismatched pair shows the default of another text.
        return getString(LanguagesConstants.ANNULER, LanguageDefaultConstants.DEFAULT_ANNULER);
    }

    /** "Please wait...". */
    public static String getPleaseWait() {
        return getString(LanguagesConstants.GB_TXT_111, LanguageDefaultConstants.DEFAULT_GB_TXT_111);
    }

    /** "Success", the title of a dialog that reports a success. */
    public static String getSuccessTitle() {
        return getString(LanguagesConstants.GB_SETTINGS_7, LanguageDefaultConstants.DEFAULT_GB_SETTINGS_7);
    }

    /** "Error", the title of a dialog that reports an error. */
    public static String getErrorTitle() {
        return getString(LanguagesConstants.GB_SETTINGS_8, LanguageDefaultConstants.DEFAULT_GB_SETTINGS_8);
    }

    /** "This change will take effect after restarting the app". */
    public static String getChangeWillTakeEffect() {
        return getString(LanguagesConstants.GB_TXT_121, LanguageDefaultConstants.DEFAULT_GB_TXT_121);
    }

    /** "Your comment is too long ([X] char max.)": the caller puts the limit in place of [X]. */
    public static String getCommentIsTooLongXChar() {
        // A translation must keep the [X] marker, or the caller has nothing to replace with the
        // limit.
        return getString(LanguagesConstants.GB_TXT_64, LanguageDefaultConstants.DEFAULT_GB_TXT_64);
    }

    /*
     * Comments
     */

    /** "Send", the button that posts a comment. */
    public static String getSend() {
        return getString(LanguagesConstants.ENVOYER, LanguageDefaultConstants.DEFAULT_ENVOYER);
    }

    /** "Be the first to post a comment", shown while an item has none. */
    public static String getNoCommentYet() {
        return getString(LanguagesConstants.GB_SETTINGS_17, LanguageDefaultConstants.DEFAULT_GB_SETTINGS_17);
    }

    /** "Your comment hasn't been sent.". */
    public static String getCommentNotSent() {
        return getString(LanguagesConstants.GB_TXT_63, LanguageDefaultConstants.DEFAULT_GB_TXT_63);
    }

    /*
     * Sharing
     */

    /** "Share". */
    public static String getShare() {
        return getString(LanguagesConstants.GB_TXT_56, LanguageDefaultConstants.DEFAULT_GB_TXT_56);
    }

    /** "Discover this content". */
    public static String getDiscoverContent() {
        return getString(LanguagesConstants.GB_TXT_58, LanguageDefaultConstants.DEFAULT_GB_TXT_58);
    }

    /** "This content seems interesting". */
    public static String getContentSeemsInteresting() {
        return getString(LanguagesConstants.GB_TXT_57, LanguageDefaultConstants.DEFAULT_GB_TXT_57);
    }

    /** "Allow notifications", the push row of the settings section. */
    public static String getAllowNotifications() {
        return getString(LanguagesConstants.GB_TXT_81, LanguageDefaultConstants.DEFAULT_GB_TXT_81);
    }

    /*
     * Twitter
     */

    /** "Tweets", the label of a tweet count. */
    public static String getTweetsString() {
        return getString(LanguagesConstants.GB_TXT_122, LanguageDefaultConstants.DEFAULT_GB_TXT_122);
    }

    /** "Followers". */
    public static String getFollowers() {
        return getString(LanguagesConstants.GB_TXT_123, LanguageDefaultConstants.DEFAULT_GB_TXT_123);
    }

    /** "Following". */
    public static String getFollowing() {
        return getString(LanguagesConstants.GB_TXT_124, LanguageDefaultConstants.DEFAULT_GB_TXT_124);
    }

    /** "Follow". */
    public static String getFollow() {
        return getString(LanguagesConstants.GB_TXT_125, LanguageDefaultConstants.DEFAULT_GB_TXT_125);
    }

    /** "like this.", after the like count of a Facebook page. */
    public static String getLikeThis() {
        return getString(LanguagesConstants.GB_TXT_5, LanguageDefaultConstants.DEFAULT_GB_TXT_5);
    }

    /*
     * Events
     */

    /** "Description", the title above an event's description. */
    public static String getEventDescriptionTitle() {
        return getString(LanguagesConstants.GB_TXT_16, LanguageDefaultConstants.DEFAULT_GB_TXT_16);
    }

    /** "Map", the title above an event's map. */
    public static String getEventMapTitle() {
        return getString(LanguagesConstants.GB_TXT_17, LanguageDefaultConstants.DEFAULT_GB_TXT_17);
    }

    /** "View site", the link to an event's website. */
    public static String getEventWebsite() {
        return getString(LanguagesConstants.GB_SETTINGS_14, LanguageDefaultConstants.DEFAULT_GB_SETTINGS_14);
    }

    /** "Get directions", the button that opens the route to an event. */
    public static String getEventInfostrip() {
        return getString(LanguagesConstants.GB_TXT_7, LanguageDefaultConstants.DEFAULT_GB_TXT_7);
    }
}
