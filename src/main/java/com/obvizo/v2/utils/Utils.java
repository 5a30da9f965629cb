package com.obvizo.v2.utils;

import android.os.Build;

import com.obvizo.v2.utils.media.SoundManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: url parameters, CSS for the HTML templates, section
 * properties, durations and the API level.
 */
public class Utils {

    private static final String TAG = "Utils";

    private Utils() {
    }

    /**
     * Finds a value in a url with a regular expression whose group 1 is the value, such as
     * ".*[?&]item=(\\d+)". The expression must match from the start of the url (hence the leading
     * ".*") but need not reach its end, so "http://x/?section=12&item=5" gives "12" for the
     * section expression and "5" for the item one.
     *
     * @param url the url to read; null gives the default
     * @param regex the expression, matched from the start of the url
     * @param defaultValue what to give when the url does not match or has no group 1
     * @return group 1 of the match, or defaultValue
     */
    public static String findParamInUrl(String url, String regex, String defaultValue) {
        if (url == null || regex == null) {
            return defaultValue;
        }
        // The expression is compiled again on every call, and an invalid expression throws
        // PatternSyntaxException instead of giving the default.
        Matcher matcher = Pattern.compile(regex).matcher(url);
        // lookingAt anchors the match at the start but not at the end. The groupCount check keeps
        // group(1) from throwing when the expression has no group. group(1) is null when an
        // optional group took no part in the match.
        if (matcher.lookingAt() && matcher.groupCount() >= 1 && matcher.group(1) != null) {
            return matcher.group(1);
        }
        return defaultValue;
    }

    /**
     * CSS declarations for a font, without alignment. See
     * {@link #fontCss(String, int, int, String)}.
     */
    public static String fontCss(String fontName, int fontSize, int fontColor) {
        return fontCss(fontName, fontSize, fontColor, null);
    }

    /**
     * CSS declarations for a font, to put inside a rule of an HTML template, for example
     * "font-family:'Lato';font-size:16px;color:#112233;text-align:left;". The family is left out
     * when fontName is null or empty, the size when it is 0 or less (the default size), and the
     * alignment when align is null or empty.
     *
     * @param fontName the font's family name, as declared by {@link #fontFaceCss(String, String)}
     * @param fontSize the size in CSS pixels
     * @param fontColor the colour as an ARGB int
     * @param align a CSS text-align value: "left", "right", "center" or "justify"
     */
    public static String fontCss(String fontName, int fontSize, int fontColor, String align) {
        StringBuilder css = new StringBuilder();
        if (fontName != null && fontName.length() != 0) {
            css.append("font-family:'").append(fontName).append("';");
        }
        if (fontSize > 0) {
            css.append("font-size:").append(fontSize).append("px;");
        }
        // The colour is always written, even for a fontColor of 0, unlike the family, size and
        // alignment.
        css.append("color:").append(UiUtils.colorForCss(fontColor)).append(';');
        if (align != null && align.length() != 0) {
            css.append("text-align:").append(align).append(';');
        }
        return css.toString();
    }

    /**
     * An "@font-face" rule that declares the font at fontUrl under the name fontName, for the
     * head of an HTML template. Without a name or a url there is nothing to declare and the result
     * is the empty string.
     */
    public static String fontFaceCss(String fontName, String fontUrl) {
        if (fontName == null || fontName.length() == 0 || fontUrl == null || fontUrl.length() == 0) {
            return "";
        }
        return "@font-face { font-family:'" + fontName + "'; src:url('" + fontUrl + "'); }";
    }

    /**
     * Gives a section property read from a plugin's properties, or the default when the property
     * is missing: null, empty, blank or the text "null". A present value is returned trimmed and
     * is not checked, so a malformed number or colour fails where the caller parses it.
     */
    public static String getValidSectionProperty(String value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String trimmed = value.trim();
        // The comparison ignores case, so "NULL" and " Null " also give the default.
        if (trimmed.length() == 0 || "null".equalsIgnoreCase(trimmed)) {
            return defaultValue;
        }
        return trimmed;
    }

    /**
     * True on Android 3.0 (API 11) and later, where View.setLayerType and the themed
     * AlertDialog.Builder exist.
     */
    public static boolean hasHoneycomb_API11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Formats a duration in seconds as a timer: "m:ss" under an hour ("3:05"), "h:mm:ss" from an
     * hour on ("1:02:03"). A negative duration counts as 0, which gives "0:00".
     */
    public static String secondsToTimer(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3723 seconds gives 3723 / 3600 = 1 hour, (3723 % 3600) / 60 = 2 minutes and
        // 3723 % 60 = 3 seconds, shown as "1:02:03".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device's locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * Stops the app's own sound playback (the live radio), for example before an external player
     * starts. Nothing happens when nothing plays.
     */
    public static void stopMediaPlayer() {
        GBLog.d(TAG, "Stopping the media player");
        // This releases the player, so the next play of a stream prepares it again.
        SoundManager.instance().stop();
    }
}
