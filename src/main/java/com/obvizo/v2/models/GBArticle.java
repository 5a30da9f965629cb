package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An article: a title, an author, a date, an HTML content and its images.
 *
 * JSON keys (besides GBItem's): "summary" (plain text for the list cells), "images"
 * (array of {"id", "url"}: the images of the content; the content shows each one as an element
 * whose id is the image id, and the detail page loads it from the url).
 */
public class GBArticle extends GBItem {

	private static final String TAG = "GBArticle";

	private String mSummary;
	/**
	 * Initialised here so getImages is never null. The Parcel constructor fills this same list in
	 * place.
	 */
	private ArrayList<GBItemPhoto> mImages = new ArrayList<GBItemPhoto>();

	public GBArticle(JSONObject json) {
		super(json, GBItemsConstants.TYPE_ARTICLE);
		if (json != null) {
			mSummary = optString(json, "summary");
			JSONArray images = json.optJSONArray("images");
			if (images != null) {
				for (int i = 0; i < images.length(); i++) {
					JSONObject image = images.optJSONObject(i);
					// Entries of "images" that are not objects are skipped.
					if (image != null) {
						mImages.add(new GBItemPhoto(image));
					}
				}
			}
		}
	}

	protected GBArticle(Parcel in) {
		super(in);
		// Read after GBItem's fields, in the order writeToParcel writes them: summary, then
		// images.
		mSummary = in.readString();
		in.readTypedList(mImages, GBItemPhoto.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mSummary);
		dest.writeTypedList(mImages);
	}

	public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>() {
		@Override
		public GBArticle createFromParcel(Parcel in) {
			return new GBArticle(in);
		}

		@Override
		public GBArticle[] newArray(int size) {
			return new GBArticle[size];
		}
	};

	public String getSummary() {
		return mSummary;
	}

	/**
	 * The summary cut to at most cesureOffset characters, at the last space before the limit when
	 * there is one, followed by "…". The whole summary when it is short enough or when cesureOffset
	 * is 0 or less; "" when the article has no summary.
	 */
	public String getSummaryWithCesure(int cesureOffset) {
		if (mSummary == null) {
			return "";
		}
		// Trimmed before measuring. For "The quick brown fox" and 12, the cut is "The quick br",
		// the last space is at 9, and the result is "The quick…".
		String summary = mSummary.trim();
		if (cesureOffset <= 0 || summary.length() <= cesureOffset) {
			return summary;
		}
		String cut = summary.substring(0, cesureOffset);
		int lastSpace = cut.lastIndexOf(' ');
		// With no space before the limit (one long word), the text is cut mid-word at the limit.
		if (lastSpace > 0) {
			cut = cut.substring(0, lastSpace);
		}
		return cut.trim() + "\u2026";
	}

	/**
	 * The images of the content (never null, empty when there are none).
	 */
	public List<GBItemPhoto> getImages() {
		return mImages;
	}

	/**
	 * GBItem's tags, and [SUMMARY] the summary (HTML-escaped).
	 */
	@Override
	protected Map<String, String> getTagValues() {
		Map<String, String> values = super.getTagValues();
		// Added after GBItem's tags; a null summary gives "".
		values.put("SUMMARY", htmlEscape(mSummary));
		return values;
	}
}
