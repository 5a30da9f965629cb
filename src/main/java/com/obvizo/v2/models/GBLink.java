package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A link shared on a Facebook page: the post's message (the item's content) and the shared page's
 * url, title, description and picture (the item's thumbnail).
 *
 * JSON keys (besides GBItem's): "link", "linkTitle", "description".
 */
public class GBLink extends GBItem {

	private static final String TAG = "GBLink";

	private String mLink;
	private String mLinkTitle;
	private String mDescription;

	public GBLink(JSONObject json) {
		super(json, GBItemsConstants.TYPE_LINK);
		// A null json leaves all three fields null, so getLink falls back to the item's url.
		if (json != null) {
			mLink = optString(json, "link");
			mLinkTitle = optString(json, "linkTitle");
			mDescription = optString(json, "description");
		}
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: link, title, description. Changing
	 * one order without the other shifts every value read after it.
	 */
	protected GBLink(Parcel in) {
		super(in);
		mLink = in.readString();
		mLinkTitle = in.readString();
		mDescription = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mLink);
		dest.writeString(mLinkTitle);
		dest.writeString(mDescription);
	}

	public static final Parcelable.Creator<GBLink> CREATOR = new Parcelable.Creator<GBLink>() {
		@Override
		public GBLink createFromParcel(Parcel in) {
			return new GBLink(in);
		}

		@Override
		public GBLink[] newArray(int size) {
			return new GBLink[size];
		}
	};

	/**
	 * The url of the shared page ("link"), or the item's url when there is none.
	 */
	public String getLink() {
		return mLink != null ? mLink : mUrl;
	}

	public String getLinkTitle() {
		return mLinkTitle;
	}

	public String getDescription() {
		return mDescription;
	}
}
