package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An image that belongs to an item: one of an article's "images" or a photo's "photo". Its id
 * names the element of the detail page that shows it (the page's fadeIn script looks it up), its
 * url is where DataManager downloads it from.
 *
 * JSON keys: "id", "url".
 */
public class GBItemPhoto extends GBItem {

	/**
	 * The id and url are set after the parent constructor, so the values given here are the ones
	 * the image keeps.
	 */
	private static final String TAG = "GBItemPhoto";

	public GBItemPhoto(JSONObject json) {
		super(json, GBItemsConstants.TYPE_PHOTO);
	}

	/**
	 * An image known only by its id and url.
	 */
	public GBItemPhoto(String id, String url) {
		super(null, GBItemsConstants.TYPE_PHOTO);
		mId = id;
		mUrl = url;
	}

	/**
	 * Reads only GBItem's fields: this class adds none and writes with GBItem's writeToParcel.
	 */
	protected GBItemPhoto(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
		@Override
		public GBItemPhoto createFromParcel(Parcel in) {
			return new GBItemPhoto(in);
		}

		@Override
		public GBItemPhoto[] newArray(int size) {
			return new GBItemPhoto[size];
		}
	};
}
