package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A comment on an item: its text is the item's content, with its author and date.
 *
 * JSON keys: GBItem's only.
 */
public class GBComment extends GBItem {

	private static final String TAG = "GBComment";

	public GBComment(JSONObject json) {
		// A comment has no fields of its own, so its parcel holds GBItem's fields only.
		super(json, GBItemsConstants.TYPE_COMMENT);
	}

	protected GBComment(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<GBComment> CREATOR = new Parcelable.Creator<GBComment>() {
		@Override
		public GBComment createFromParcel(Parcel in) {
			return new GBComment(in);
		}

		@Override
		public GBComment[] newArray(int size) {
			return new GBComment[size];
		}
	};
}
