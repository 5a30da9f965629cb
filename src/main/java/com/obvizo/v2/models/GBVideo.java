package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.data.LanguageDefaultConstants;

import org.json.JSONObject;

import java.util.Map;

/**
 * A video: the url of its stream or page, a large picture, a duration, a view count and a
 * description (the item's content). A video of subtype "Youtube" has its YouTube id as
 * unformattedId and is played by the YouTube player.
 *
 * JSON keys (besides GBItem's): "videoUrl", "duration" (seconds), "views" (a count).
 */
public class GBVideo extends GBItem {

	private static final String TAG = "GBVideo";

	/**
	 * The subtype of a YouTube video.
	 */
	public static final String SUBTYPE_YOUTUBE = "Youtube";

	private String mVideoUrl;
	private int mDurationSeconds;
	private int mViews;

	public GBVideo(JSONObject json) {
		super(json, GBItemsConstants.TYPE_VIDEO);
		if (json != null) {
			mVideoUrl = optString(json, "videoUrl");
			mDurationSeconds = json.optInt("duration", 0);
			// A missing or non-numeric count gives 0, for which VIEWS is empty.
			mViews = json.optInt("views", 0);
		}
	}

	protected GBVideo(Parcel in) {
		super(in);
		mVideoUrl = in.readString();
		mDurationSeconds = in.readInt();
		mViews = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mVideoUrl);
		dest.writeInt(mDurationSeconds);
		dest.writeInt(mViews);
	}

	public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
		@Override
		public GBVideo createFromParcel(Parcel in) {
			return new GBVideo(in);
		}

		@Override
		public GBVideo[] newArray(int size) {
			return new GBVideo[size];
		}
	};

	/**
	 * The url the player opens ("videoUrl"), or the item's url when there is none.
	 */
	public String getVideoUrl() {
		return mVideoUrl != null ? mVideoUrl : mUrl;
	}

	/**
	 * The duration as a timer, "4:05" or "1:02:03"; null when unknown.
	 */
	public String getDuration() {
		return formatDuration(mDurationSeconds);
	}

	public int getDurationSeconds() {
		return mDurationSeconds;
	}

	public int getViews() {
		return mViews;
	}

	/**
	 * GBItem's tags, and:
	 * [DURATION] the duration ("4:05"), [VIEWS] the view count ("12 views", "1 view", "" for 0),
	 * [VIDEOURL] the url the player opens, and [EMBEDHTML] the picture that starts the video:
	 * {@code <div class="video"><img id="ID" class="video_thumbnail" src=""
	 * onclick="Android.openVideo('VIDEOURL', INSIDE)"/></div>}, where ID is the item id (the page's
	 * fadeIn script puts the large picture there once it is downloaded) and INSIDE is true (the
	 * app's player) except for a YouTube video (false: the YouTube player).
	 */
	@Override
	protected Map<String, String> getTagValues() {
		Map<String, String> values = super.getTagValues();
		String duration = getDuration();
		// An unknown duration becomes an empty text, so the tag never holds null.
		values.put("DURATION", duration != null ? duration : "");
		String views = "";
		// The singular text is used only for exactly 1. Its "[X]" takes the count: 12 gives the
		// plural text with "12" in place of "[X]".
		if (mViews > 0) {
			String text = mViews == 1 ? LanguageDefaultConstants.DEFAULT_GB_TXT_32 : LanguageDefaultConstants.DEFAULT_GB_TXT_31;
			views = text.replace("[X]", String.valueOf(mViews));
		}
		values.put("VIEWS", htmlEscape(views));
		values.put("VIDEOURL", htmlEscape(getVideoUrl()));
		// Only the exact, case-sensitive subtype "Youtube" opens the YouTube player; any other
		// subtype, null included, uses the app's player.
		boolean inside = !SUBTYPE_YOUTUBE.equals(mSubtype);
		// A null url becomes empty so the onclick still builds. Backslashes are doubled before
		// quotes are escaped; in the other order, the backslash added before each quote would be
		// doubled too.
		String videoUrl = getVideoUrl() != null ? getVideoUrl() : "";
		// The url is escaped for a JavaScript string first, then for the HTML attribute, which the
		// page decodes before running the script.
		String jsUrl = videoUrl.replace("\\", "\\\\").replace("'", "\\'");
		// For example the url a'b gives Android.openVideo('a\'b', true) before the HTML escape.
		String onClick = "Android.openVideo('" + jsUrl + "', " + inside + ")";
		// The item id becomes the img id, HTML-escaped like the onclick value.
		values.put("EMBEDHTML", "<div class=\"video\"><img id=\"" + htmlEscape(mId)
				+ "\" class=\"video_thumbnail\" src=\"\" onclick=\"" + htmlEscape(onClick) + "\"/></div>");
		return values;
	}
}
