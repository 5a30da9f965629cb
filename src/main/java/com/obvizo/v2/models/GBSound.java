package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A sound, for example a podcast episode (subtype "podcast"): the url of its file and its
 * duration.
 *
 * JSON keys (besides GBItem's): "soundUrl", "duration" (seconds).
 */
public class GBSound extends GBItem {

	private static final String TAG = "GBSound";

	private String mSoundUrl;
	private int mDuration;

	public GBSound(JSONObject json) {
		super(json, GBItemsConstants.TYPE_SOUND);
		// A null json leaves the sound url null and the duration 0.
		if (json != null) {
			mSoundUrl = optString(json, "soundUrl");
			// A missing or non-numeric duration gives 0, which getDuration reports as unknown.
			mDuration = json.optInt("duration", 0);
		}
	}

	/**
	 * Reads in writeToParcel's order: sound url, then duration as an int.
	 */
	protected GBSound(Parcel in) {
		super(in);
		mSoundUrl = in.readString();
		mDuration = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mSoundUrl);
		dest.writeInt(mDuration);
	}

	public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>() {
		@Override
		public GBSound createFromParcel(Parcel in) {
			return new GBSound(in);
		}

		@Override
		public GBSound[] newArray(int size) {
			return new GBSound[size];
		}
	};

	public String getSoundUrl() {
		return mSoundUrl;
	}

	/**
	 * The duration in seconds (0 when unknown).
	 */
	public int getDuration() {
		return mDuration;
	}
}
