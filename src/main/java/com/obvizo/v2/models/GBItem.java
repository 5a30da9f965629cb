package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.data.LanguageDefaultConstants;
import com.obvizo.v2.utils.GBLog;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One item of a section's feed, as the content server sends it. Every kind of item extends this
 * class, which holds the fields they share and writes them to a Parcel, so that a list of items
 * can travel in an intent ("items").
 *
 * JSON keys read here, for every kind: "type", "subtype", "id", "unformattedId", "title", "url",
 * "thumbnail", "largeThumbnail", "date" ("yyyy-MM-dd HH:mm:ss"), "author", "content" (the text of
 * the item: an article's HTML, an event's description, a tweet's text, a post's message).
 * A missing key gives null (0 for numbers), except "subtype" which gives "".
 *
 * Dates and relative times are written with the English defaults of LanguageDefaultConstants: no
 * Languages getter exists for them yet.
 */
public abstract class GBItem implements Parcelable {

	private static final String TAG = "GBItem";

	/**
	 * Format of the dates the content server sends ("date", "endDate").
	 */
	public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A tag of a detail template: upper case letters, digits, '_' or '-' between square brackets.
	 */
	private static final Pattern TAG_PATTERN = Pattern.compile("\\[([A-Z0-9_\\-]+)\\]");

	/**
	 * The kind of an item, from its "type" string.
	 */
	public enum ItemType {
		ARTICLE,
		PHOTO,
		LIVE,
		SOUND,
		FACEBOOK_PAGE,
		TWITTER,
		STATUS,
		COMMENT,
		VIDEO,
		LINK,
		EVENT,
		UNKNOWN
	}

	/**
	 * Protected so that kinds can overwrite shared fields in their own constructors, as the
	 * Facebook page does with the title and thumbnail.
	 */
	protected String mId;
	protected String mUnformattedId;
	protected String mType;
	protected String mSubtype;
	protected String mTitle;
	protected String mUrl;
	protected String mThumbnail;
	protected String mLargeThumbnail;
	protected String mDate;
	protected String mAuthor;
	protected String mContent;

	/**
	 * Builds the item of the kind that the json's "type" (and "subtype") names: an article, event,
	 * photo, video, sound, status, comment, link, tweet, Facebook page information, or a live plus track
	 * (type "live" with subtype "liveplus").
	 *
	 * @return the item, or null for a null json or a type this app does not show
	 */
	public static GBItem createItem(JSONObject json) {
		if (json == null) {
			return null;
		}
		// An object without "type" is never built here, even for a kind whose constructor has a
		// default type.
		String type = optString(json, "type");
		if (type == null) {
			GBLog.w(TAG, "Item without type: " + json);
			return null;
		}
		if (type.equals(GBItemsConstants.TYPE_ARTICLE)) {
			return new GBArticle(json);
		} else if (type.equals(GBItemsConstants.TYPE_EVENT)) {
			return new GBEvent(json);
		} else if (type.equals(GBItemsConstants.TYPE_PHOTO)) {
			return new GBPhoto(json);
		} else if (type.equals(GBItemsConstants.TYPE_VIDEO)) {
			return new GBVideo(json);
		} else if (type.equals(GBItemsConstants.TYPE_SOUND)) {
			return new GBSound(json);
		} else if (type.equals(GBItemsConstants.TYPE_STATUS)) {
			return new GBStatus(json);
		} else if (type.equals(GBItemsConstants.TYPE_COMMENT)) {
			return new GBComment(json);
		} else if (type.equals(GBItemsConstants.TYPE_LINK)) {
			return new GBLink(json);
		} else if (type.equals(GBItemsConstants.TYPE_TWITTER)) {
			return new GBTwitter(json);
		} else if (type.equals(GBItemsConstants.TYPE_FACEBOOK_PAGE)) {
			return new GBFacebookPageinfo(json);
		} else if (type.equals(GBItemsConstants.TYPE_LIVE)
				&& GBItemsConstants.SUBTYPE_LIVEPLUS.equals(optString(json, "subtype"))) {
			return new GBLivePlus(json);
		}
		GBLog.w(TAG, "Unknown item type: " + type);
		return null;
	}

	/**
	 * Reads the fields every kind shares.
	 *
	 * @param json        the item's JSON object (null gives an empty item)
	 * @param defaultType the type kept when the json has no "type" (for example the page
	 *                    information that comes without one)
	 */
	protected GBItem(JSONObject json, String defaultType) {
		if (json == null) {
			// An empty object lets every read below give null without a null test on each.
			json = new JSONObject();
		}
		mId = optString(json, "id");
		mUnformattedId = optString(json, "unformattedId");
		mType = optString(json, "type");
		if (mType == null) {
			mType = defaultType;
		}
		mSubtype = optString(json, "subtype");
		// Never null from here on, so callers can call equals on the subtype directly.
		if (mSubtype == null) {
			mSubtype = "";
		}
		mTitle = optString(json, "title");
		mUrl = optString(json, "url");
		mThumbnail = optString(json, "thumbnail");
		mLargeThumbnail = optString(json, "largeThumbnail");
		mDate = optString(json, "date");
		mAuthor = optString(json, "author");
		mContent = optString(json, "content");
	}

	/**
	 * Reads the shared fields in the order writeToParcel writes them.
	 */
	protected GBItem(Parcel in) {
		// A Parcel has no keys: these reads must match writeToParcel one for one, and each kind
		// reads its own fields after this.
		mId = in.readString();
		mUnformattedId = in.readString();
		mType = in.readString();
		mSubtype = in.readString();
		mTitle = in.readString();
		mUrl = in.readString();
		mThumbnail = in.readString();
		mLargeThumbnail = in.readString();
		mDate = in.readString();
		mAuthor = in.readString();
		mContent = in.readString();
	}

	/**
	 * Writes the shared fields; each kind writes its own fields after calling this.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mUnformattedId);
		dest.writeString(mType);
		dest.writeString(mSubtype);
		dest.writeString(mTitle);
		dest.writeString(mUrl);
		dest.writeString(mThumbnail);
		dest.writeString(mLargeThumbnail);
		dest.writeString(mDate);
		dest.writeString(mAuthor);
		dest.writeString(mContent);
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	/*
	 * GETTERS ***************************************************************************************
	 */

	public String getId() {
		return mId;
	}

	/**
	 * The item's id on the service it comes from ("unformattedId": the YouTube id of a video, the
	 * Twitter id of a tweet); the item's own id when the server gives none.
	 */
	public String getUnformattedId() {
		// Falls back to the item id, so this is null only when both are missing.
		return mUnformattedId != null ? mUnformattedId : mId;
	}

	/**
	 * The type string (GBItemsConstants TYPE_*).
	 */
	public String getType() {
		return mType;
	}

	/**
	 * The kind of the item, from its type string; UNKNOWN for a type not listed in ItemType.
	 */
	public ItemType getItemType() {
		if (mType != null) {
			for (ItemType t : ItemType.values()) {
				// Case-insensitive, so "article" gives ARTICLE and "facebook_page" gives
				// FACEBOOK_PAGE. The subtype plays no part, so a live plus item is LIVE.
				if (t.name().equalsIgnoreCase(mType)) {
					return t;
				}
			}
		}
		return ItemType.UNKNOWN;
	}

	/**
	 * The subtype ("Youtube", "podcast", "liveplus"...); "" when the item has none, never null.
	 */
	public String getSubtype() {
		return mSubtype;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	/**
	 * The large picture of the item ("largeThumbnail"), or null when it has none.
	 */
	public String getLargeThumbnail() {
		return mLargeThumbnail;
	}

	/**
	 * The date as the server wrote it, "yyyy-MM-dd HH:mm:ss".
	 */
	public String getDate() {
		return mDate;
	}

	public String getAuthor() {
		return mAuthor;
	}

	/**
	 * The text of the item: HTML for an article, the description of an event or a video, the text
	 * of a tweet, the message of a Facebook post or the caption of a photo.
	 */
	public String getContent() {
		return mContent;
	}

	/*
	 * DATES *****************************************************************************************
	 */

	/**
	 * Parses a date written as the server writes it ("yyyy-MM-dd HH:mm:ss", in the phone's time
	 * zone).
	 *
	 * @return the date; the epoch (1 January 1970) when the text is null or cannot be read, so a
	 * date that cannot be read counts as past
	 */
	public Date getDateObject(String date) {
		Date result = parseDate(date);
		return result != null ? result : new Date(0);
	}

	/**
	 * @return the date, or null when the text is null or cannot be read
	 */
	protected static Date parseDate(String date) {
		// An empty text returns null before parsing, without logging.
		if (date == null || date.length() == 0) {
			return null;
		}
		try {
			// A new SimpleDateFormat per call, as instances are not thread-safe. Locale.US keeps
			// the parse independent of the phone's language, and the phone's time zone applies.
			// parse(String) ignores text after a valid date.
			return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			GBLog.w(TAG, "Unreadable date: " + date);
			return null;
		}
	}

	/**
	 * The locale of the date texts (LanguageDefaultConstants.DEFAULT_GB_DATELOCALE, "en_US").
	 */
	protected static Locale getDateLocale() {
		// "en_US" gives Locale("en", "US"); a value without '_' gives a language-only locale.
		String[] parts = LanguageDefaultConstants.DEFAULT_GB_DATELOCALE.split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	/**
	 * Writes a date with a java.text.SimpleDateFormat pattern in the date locale.
	 */
	protected static String formatDate(Date date, String pattern) {
		// Null in gives null out, which is how the date getters return null for an unreadable
		// date.
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern, getDateLocale()).format(date);
	}

	/**
	 * The item's date in long form, "EEEE, MMMM d yyyy" (GB_DATETXT1): "Monday, May 12 2025";
	 * null when the item has no readable date.
	 */
	public String getLongDateString() {
		return formatDate(parseDate(mDate), LanguageDefaultConstants.DEFAULT_GB_DATETXT1);
	}

	/**
	 * The item's date in short form, "MMMM d yyyy" (GB_DATETXT2): "May 12 2025"; null when the item
	 * has no readable date.
	 */
	public String getShortDateString() {
		return formatDate(parseDate(mDate), LanguageDefaultConstants.DEFAULT_GB_DATETXT2);
	}

	/**
	 * How long ago the item was published, in words (the CETAITQUAND texts): "Just now",
	 * "12 seconds ago", "1 minute ago", "5 minutes ago", "About 1 hour ago", "3 hours ago",
	 * "Yesterday", "4 days ago", "More than a month ago", "[X] months ago", "More than 1 year ago",
	 * "[X] years ago". A date in the future reads "Just now"; no readable date gives "".
	 */
	public String getAgoString() {
		Date date = parseDate(mDate);
		if (date == null) {
			return "";
		}
		// Whole seconds, truncated. A future date gives a negative count, so it reads "Just now".
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 10) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_1;
		}
		if (seconds < 60) {
			return withCount(LanguageDefaultConstants.DEFAULT_CETAITQUAND_2, seconds);
		}
		long minutes = seconds / 60;
		if (minutes < 2) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_3;
		}
		if (minutes < 60) {
			return withCount(LanguageDefaultConstants.DEFAULT_CETAITQUAND_4, minutes);
		}
		long hours = minutes / 60;
		if (hours < 2) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_5;
		}
		if (hours < 24) {
			return withCount(LanguageDefaultConstants.DEFAULT_CETAITQUAND_6, hours);
		}
		long days = hours / 24;
		if (days < 2) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_7;
		}
		if (days < 30) {
			return withCount(LanguageDefaultConstants.DEFAULT_CETAITQUAND_11, days);
		}
		// Months are 30-day blocks and years 365-day ones. 45 days gives "More than a month ago";
		// 360 days gives "[X] months ago" with 12; 400 days gives "More than 1 year ago"; 730 days
		// gives 2 years.
		long months = days / 30;
		if (months < 2) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_12;
		}
		if (days < 365) {
			return withCount(LanguageDefaultConstants.DEFAULT_CETAITQUAND_8, months);
		}
		long years = days / 365;
		if (years < 2) {
			return LanguageDefaultConstants.DEFAULT_CETAITQUAND_9;
		}
		return withCount(LanguageDefaultConstants.DEFAULT_CETAITQUAND_10, years);
	}

	/**
	 * How long ago the item was published, as a count, its unit and "ago" (the DATE_* texts), in
	 * the largest whole unit: "45 seconds ago", "1 minute ago", "3 hours ago", "2 days ago",
	 * "1 week ago", "5 months ago", "2 years ago"; "Now" under one second or for a date in the
	 * future; "" when the item has no readable date.
	 */
	public String getNewAgoString() {
		Date date = parseDate(mDate);
		if (date == null) {
			return "";
		}
		// A date in the future gives a negative count, below 1, so it reads "Now".
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 1) {
			return LanguageDefaultConstants.DEFAULT_DATE_NOW;
		}
		long count;
		String one;
		String many;
		if (seconds < 60) {
			count = seconds;
			one = LanguageDefaultConstants.DEFAULT_DATE_SEC;
			many = LanguageDefaultConstants.DEFAULT_DATE_SECS;
		} else if (seconds < 3600) {
			count = seconds / 60;
			one = LanguageDefaultConstants.DEFAULT_DATE_MIN;
			many = LanguageDefaultConstants.DEFAULT_DATE_MINS;
		} else if (seconds < 86400) {
			count = seconds / 3600;
			one = LanguageDefaultConstants.DEFAULT_DATE_HOUR;
			many = LanguageDefaultConstants.DEFAULT_DATE_HOURS;
		} else if (seconds < 7L * 86400) {
			count = seconds / 86400;
			one = LanguageDefaultConstants.DEFAULT_DATE_DAY;
			many = LanguageDefaultConstants.DEFAULT_DATE_DAYS;
		} else if (seconds < 30L * 86400) {
			// From 7 to 29 days the count is whole weeks, 1 to 4: 29 days gives "4 weeks ago".
			count = seconds / (7L * 86400);
			one = LanguageDefaultConstants.DEFAULT_DATE_WEEK;
			many = LanguageDefaultConstants.DEFAULT_DATE_WEEKS;
		} else if (seconds < 365L * 86400) {
			count = seconds / (30L * 86400);
			one = LanguageDefaultConstants.DEFAULT_DATE_MONTH;
			many = LanguageDefaultConstants.DEFAULT_DATE_MONTHS;
		} else {
			count = seconds / (365L * 86400);
			one = LanguageDefaultConstants.DEFAULT_DATE_YEAR;
			many = LanguageDefaultConstants.DEFAULT_DATE_YEARS;
		}
		// Only a count of exactly 1 takes the singular: 90 seconds gives "1 minute ago", 100 000
		// seconds gives "1 day ago".
		return count + " " + (count == 1 ? one : many) + " " + LanguageDefaultConstants.DEFAULT_DATE_EXTENDED;
	}

	/**
	 * Puts a count in the [X] token of a text.
	 */
	private static String withCount(String text, long count) {
		// Every "[X]" in the text is replaced.
		return text.replace("[X]", String.valueOf(count));
	}

	/**
	 * Number of whole days between the day of now and the day of a date: 0 today, 1 tomorrow,
	 * -1 yesterday.
	 */
	protected static int daysFromToday(Date date) {
		// Both days are taken in the phone's default time zone.
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		clearTime(day);
		Calendar today = Calendar.getInstance();
		clearTime(today);
		// Rounded rather than truncated, so a daylight saving change (23 or 25 hour day) still
		// counts as one day.
		return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * A duration in seconds as a timer: "4:05", or "1:02:03" from one hour; null for 0 or less.
	 */
	protected static String formatDuration(int seconds) {
		if (seconds <= 0) {
			return null;
		}
		// 3723 gives "1:02:03", 245 gives "4:05". Minutes are padded only when hours are shown.
		int h = seconds / 3600;
		int m = (seconds % 3600) / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%d:%02d", m, s);
	}

	/*
	 * TEXTS *****************************************************************************************
	 */

	/**
	 * The information line under the title in a list cell: "[AUTHOR] on [DATE]" (GB_TXT_1) when
	 * the item has an author, otherwise "Posted on [DATE]" (GB_TXT_3), with the short date
	 * ("May 12 2025"). "" when the item has no readable date and no author.
	 *
	 * @param sectionIndex the index of the section that lists the item; no section setting changes
	 *                     the line at present
	 */
	public String formatSubtitle(int sectionIndex) {
		return buildSubtitle();
	}

	/**
	 * The information line of formatSubtitle.
	 */
	private String buildSubtitle() {
		String date = getShortDateString();
		boolean hasAuthor = mAuthor != null && mAuthor.length() > 0;
		// Without a readable date, the line is the author alone, or "".
		if (date == null) {
			return hasAuthor ? mAuthor : "";
		}
		if (hasAuthor) {
			return LanguageDefaultConstants.DEFAULT_GB_TXT_1.replace("[AUTHOR]", mAuthor).replace("[DATE]", date);
		}
		return LanguageDefaultConstants.DEFAULT_GB_TXT_3.replace("[DATE]", date);
	}

	/**
	 * Fills the tags of a detail page's HTML template (the section's detail "htmlTemplate") with
	 * this item's values, in one pass, so a value is never searched for tags again. Tags that the
	 * item does not know are left as they are.
	 *
	 * Tags of every kind:
	 * [ID] the item id, [TITLE] the title, [DATE] the long date ("Monday, May 12 2025"),
	 * [SHORTDATE] the short date ("May 12 2025"), [AGO] the time since publication
	 * ("3 hours ago"), [AUTHOR] the author, [SUBTITLE] the list information line
	 * ("Jane Doe on May 12 2025"), [URL] the item url, [THUMBNAIL] the thumbnail url,
	 * [LARGETHUMBNAIL] the large picture url, [CONTENT] the item's text as HTML (not escaped).
	 * Every value but [CONTENT] is HTML-escaped; a missing value gives "". Each kind adds its own
	 * tags (see getTagValues in GBArticle, GBVideo, GBEvent).
	 *
	 * @param template the HTML template; null gives ""
	 */
	public String replaceTagsInString(String template) {
		if (template == null) {
			return "";
		}
		// The values are computed once per call. getAgoString depends on the current time, so a
		// later call can give a different [AGO].
		Map<String, String> values = getTagValues();
		Matcher m = TAG_PATTERN.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String tag = m.group(1);
			// An unknown tag is written back as it was found, brackets included. A known tag whose
			// value is null becomes "".
			String value = values.containsKey(tag) ? values.get(tag) : m.group(0);
			// quoteReplacement makes '$' and '\' in a value literal text; unquoted, they would be
			// read as group references or escapes.
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : ""));
		}
		// Copies the text after the last tag; without this the template's end would be lost.
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The values of the template tags, by tag name without brackets. Kinds override this to add
	 * their own tags after calling it.
	 */
	protected Map<String, String> getTagValues() {
		// A kind that puts a shared tag name after calling this replaces its value.
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("ID", htmlEscape(mId));
		values.put("TITLE", htmlEscape(mTitle));
		values.put("DATE", htmlEscape(getLongDateString()));
		values.put("SHORTDATE", htmlEscape(getShortDateString()));
		values.put("AGO", htmlEscape(getAgoString()));
		values.put("AUTHOR", htmlEscape(mAuthor));
		values.put("SUBTITLE", htmlEscape(buildSubtitle()));
		values.put("URL", htmlEscape(mUrl));
		values.put("THUMBNAIL", htmlEscape(mThumbnail));
		values.put("LARGETHUMBNAIL", htmlEscape(getLargeThumbnail()));
		// The content is already HTML, so it is inserted as is; every other value is escaped.
		values.put("CONTENT", mContent != null ? mContent : "");
		return values;
	}

	/**
	 * Escapes a plain text for HTML (&, <, >, double and single quotes); null gives "".
	 */
	protected static String htmlEscape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/*
	 * JSON ******************************************************************************************
	 */

	/**
	 * The text of a key; null when the key is missing or holds JSON null (org.json would give "" or
	 * "null"). A number or boolean gives its text ("48.85", "0", "true").
	 */
	protected static String optString(JSONObject json, String key) {
		// A missing key or a JSON null gives null here, which optString alone would not.
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key, null);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mType + " " + mId + " " + mTitle + "]";
	}
}
