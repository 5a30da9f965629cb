package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A status of a Facebook page: a text post, whose message is the item's content.
 *
 * JSON keys: GBItem's only.
 */
public class GBStatus extends GBItem {

	private static final String TAG = "GBStatus";

	public GBStatus(JSONObject json) {
		super(json, GBItemsConstants.TYPE_STATUS);
	}

	/**
	 * No fields of its own: GBItem's parcel constructor and writeToParcel cover the whole object.
	 */
	protected GBStatus(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<GBStatus> CREATOR = new Parcelable.Creator<GBStatus>() {
		@Override
		public GBStatus createFromParcel(Parcel in) {
			return new GBStatus(in);
		}

		@Override
		public GBStatus[] newArray(int size) {
			return new GBStatus[size];
		}
	};
}
