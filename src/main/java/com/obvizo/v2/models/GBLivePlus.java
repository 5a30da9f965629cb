package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A track played by a live plus radio (type "live", subtype "liveplus"): title, artist (the item's
 * author), sleeve picture, duration and where to buy it.
 *
 * JSON keys (besides GBItem's): "songImage", "purchaseUrl", "duration" (seconds).
 */
public class GBLivePlus extends GBItem {

	private static final String TAG = "GBLivePlus";

	private String mSongImage;
	private String mPurchaseUrl;
	private int mDuration;

	public GBLivePlus(JSONObject json) {
		super(json, GBItemsConstants.TYPE_LIVE);
		if (json != null) {
			mSongImage = optString(json, "songImage");
			mPurchaseUrl = optString(json, "purchaseUrl");
			// A missing duration, or one that is not a number, gives 0, which getDuration reports
			// as unknown.
			mDuration = json.optInt("duration", 0);
		}
		// Runs after the json is read, so a track whose json has no subtype still gets "liveplus".
		// mSubtype is dereferenced here, so it must not be null at this point, even for a null
		// json.
		if (mSubtype.length() == 0) {
			mSubtype = GBItemsConstants.SUBTYPE_LIVEPLUS;
		}
	}

	/**
	 * Reads in writeToParcel's order: song image, purchase url, then duration as an int.
	 */
	protected GBLivePlus(Parcel in) {
		super(in);
		mSongImage = in.readString();
		mPurchaseUrl = in.readString();
		mDuration = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mSongImage);
		dest.writeString(mPurchaseUrl);
		dest.writeInt(mDuration);
	}

	public static final Parcelable.Creator<GBLivePlus> CREATOR = new Parcelable.Creator<GBLivePlus>() {
		@Override
		public GBLivePlus createFromParcel(Parcel in) {
			return new GBLivePlus(in);
		}

		@Override
		public GBLivePlus[] newArray(int size) {
			return new GBLivePlus[size];
		}
	};

	/**
	 * The url of the sleeve picture ("songImage"), or the item's thumbnail when there is none.
	 */
	public String getSongImage() {
		return mSongImage != null ? mSongImage : mThumbnail;
	}

	public String getPurchaseUrl() {
		return mPurchaseUrl;
	}

	/**
	 * The duration in seconds (0 when unknown).
	 */
	public int getDuration() {
		return mDuration;
	}
}
