package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A photo: its image, a caption (the item's content) and its comments.
 *
 * JSON keys (besides GBItem's): "photo" ({"id", "url"}: the full-size image), "commentsUrl" (where
 * its comments are read), "commentsPostUrl" (where a comment is posted).
 */
public class GBPhoto extends GBItem {

	private static final String TAG = "GBPhoto";

	private GBItemPhoto mPhotoImage;
	private String mCommentsUrl;
	private String mCommentsPostUrl;

	public GBPhoto(JSONObject json) {
		super(json, GBItemsConstants.TYPE_PHOTO);
		if (json != null) {
			JSONObject photo = json.optJSONObject("photo");
			if (photo != null) {
				// The nested object is read as a GBItemPhoto, which takes its "id" and "url".
				mPhotoImage = new GBItemPhoto(photo);
			}
			mCommentsUrl = optString(json, "commentsUrl");
			mCommentsPostUrl = optString(json, "commentsPostUrl");
		}
		// Also runs for a null json, so mPhotoImage is set on every path out of this constructor.
		// Its url can still be null when the item has neither thumbnail.
		if (mPhotoImage == null) {
			// The cells read the image's url without a check: a photo without "photo" shows its
			// large thumbnail, or its thumbnail when it has none.
			mPhotoImage = new GBItemPhoto(mId, getLargeThumbnail() != null ? getLargeThumbnail() : mThumbnail);
		}
	}

	protected GBPhoto(Parcel in) {
		super(in);
		// The image is read inline, right after GBItem's fields, matching writeToParcel.
		mPhotoImage = new GBItemPhoto(in);
		mCommentsUrl = in.readString();
		mCommentsPostUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written without a null check: both constructors always set mPhotoImage.
		mPhotoImage.writeToParcel(dest, flags);
		dest.writeString(mCommentsUrl);
		dest.writeString(mCommentsPostUrl);
	}

	public static final Parcelable.Creator<GBPhoto> CREATOR = new Parcelable.Creator<GBPhoto>() {
		@Override
		public GBPhoto createFromParcel(Parcel in) {
			return new GBPhoto(in);
		}

		@Override
		public GBPhoto[] newArray(int size) {
			return new GBPhoto[size];
		}
	};

	/**
	 * The full-size image (never null: built from the large thumbnail when the json has no
	 * "photo").
	 */
	public GBItemPhoto getPhotoImage() {
		return mPhotoImage;
	}

	/**
	 * The url of the full-size image.
	 */
	public String getUrlPhoto() {
		return mPhotoImage.getUrl();
	}

	public String getCommentsUrl() {
		return mCommentsUrl;
	}

	public String getCommentsPostUrl() {
		return mCommentsPostUrl;
	}
}
