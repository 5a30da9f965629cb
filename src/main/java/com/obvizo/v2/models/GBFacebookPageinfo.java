package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The Facebook page a section shows (the "page_info" of its feed, type "facebook_page"): its
 * name, picture, likes and description, shown in the first row of the feed; its picture is also
 * the thumbnail of every post.
 *
 * JSON keys: "name", "picture", "likes", "description" (and GBItem's, all optional).
 */
public class GBFacebookPageinfo extends GBItem {

	private static final String TAG = "GBFacebookPageinfo";

	private int mLikes;
	private String mDescription;

	public GBFacebookPageinfo(JSONObject json) {
		// The page information comes without "type", so this default is what makes it a Facebook
		// page.
		super(json, GBItemsConstants.TYPE_FACEBOOK_PAGE);
		if (json != null) {
			String name = optString(json, "name");
			// "name" replaces the title only when present; otherwise a "title" read by GBItem
			// stays. "picture" over "thumbnail" works the same way.
			if (name != null) {
				mTitle = name;
			}
			String picture = optString(json, "picture");
			if (picture != null) {
				mThumbnail = picture;
			}
			// A missing or unreadable "likes" gives 0.
			mLikes = json.optInt("likes", 0);
			mDescription = optString(json, "description");
		}
	}

	/**
	 * Same order as writeToParcel: likes, then description.
	 */
	protected GBFacebookPageinfo(Parcel in) {
		super(in);
		mLikes = in.readInt();
		mDescription = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mLikes);
		dest.writeString(mDescription);
	}

	public static final Parcelable.Creator<GBFacebookPageinfo> CREATOR = new Parcelable.Creator<GBFacebookPageinfo>() {
		@Override
		public GBFacebookPageinfo createFromParcel(Parcel in) {
			return new GBFacebookPageinfo(in);
		}

		@Override
		public GBFacebookPageinfo[] newArray(int size) {
			return new GBFacebookPageinfo[size];
		}
	};

	/**
	 * The page's name ("name"; the item's title).
	 */
	public String getName() {
		return mTitle;
	}

	/**
	 * The page's number of likes (0 when unknown).
	 */
	public int getLikes() {
		return mLikes;
	}

	public String getDescription() {
		return mDescription;
	}
}
