package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A tweet: its text (the item's content), its author's name ("author") and account, the author's
 * picture (the item's thumbnail), the tweet's picture (the item's large thumbnail) and its
 * Twitter id (unformattedId, used to retweet it).
 *
 * JSON keys (besides GBItem's): "screenName" (the account name, without '@').
 */
public class GBTwitter extends GBItem {

	private static final String TAG = "GBTwitter";

	private String mScreenName;

	public GBTwitter(JSONObject json) {
		super(json, GBItemsConstants.TYPE_TWITTER);
		if (json != null) {
			mScreenName = optString(json, "screenName");
		}
	}

	/**
	 * Reads the screen name right after GBItem's fields, as writeToParcel writes it.
	 */
	protected GBTwitter(Parcel in) {
		super(in);
		mScreenName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mScreenName);
	}

	public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>() {
		@Override
		public GBTwitter createFromParcel(Parcel in) {
			return new GBTwitter(in);
		}

		@Override
		public GBTwitter[] newArray(int size) {
			return new GBTwitter[size];
		}
	};

	public String getScreenName() {
		return mScreenName;
	}

	/**
	 * The author's account as Twitter shows it, "@screenName"; the author's name when the tweet
	 * has no screen name.
	 */
	public String getAuthorAccount() {
		// An empty screen name counts as none. A name already starting with '@' is kept, so "abc"
		// and "@abc" both give "@abc".
		if (mScreenName != null && mScreenName.length() > 0) {
			return mScreenName.startsWith("@") ? mScreenName : "@" + mScreenName;
		}
		return mAuthor;
	}
}
