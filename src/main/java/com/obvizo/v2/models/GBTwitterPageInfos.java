package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The Twitter account a section shows (the "account_info" of its feed): name, account, bio,
 * pictures and counts, shown on the cover of the new photo template.
 *
 * JSON keys: "name", "screenName", "description", "profileImage", "bannerImage", "tweetsCount",
 * "followersCount", "followingCount" (and GBItem's, all optional).
 */
public class GBTwitterPageInfos extends GBItem {

	private static final String TAG = "GBTwitterPageInfos";

	private String mScreenName;
	private String mBio;
	private String mBannerImage;
	private int mNbTweets;
	private int mNbFollowers;
	private int mNbFollowing;

	public GBTwitterPageInfos(JSONObject accountInfo) {
		// The account info is also GBItem's json, so GBItem's fields are read from it before the
		// keys below.
		super(accountInfo, GBItemsConstants.TYPE_TWITTER);
		if (accountInfo != null) {
			String name = optString(accountInfo, "name");
			// Only a present "name" replaces the title; without it the title GBItem set is kept,
			// and getFullName returns that.
			if (name != null) {
				mTitle = name;
			}
			String profileImage = optString(accountInfo, "profileImage");
			if (profileImage != null) {
				// Stored as the large thumbnail, which getProfileImage returns; without
				// "profileImage" the large thumbnail GBItem set stays.
				mLargeThumbnail = profileImage;
			}
			mScreenName = optString(accountInfo, "screenName");
			mBio = optString(accountInfo, "description");
			mBannerImage = optString(accountInfo, "bannerImage");
			// Each missing or non-numeric count gives 0, which the getters show as "0".
			mNbTweets = accountInfo.optInt("tweetsCount", 0);
			mNbFollowers = accountInfo.optInt("followersCount", 0);
			mNbFollowing = accountInfo.optInt("followingCount", 0);
		}
	}

	/**
	 * Reads in writeToParcel's order: three strings, then tweets, followers and following as ints.
	 * The name and profile picture travel as GBItem's title and large thumbnail.
	 */
	protected GBTwitterPageInfos(Parcel in) {
		super(in);
		mScreenName = in.readString();
		mBio = in.readString();
		mBannerImage = in.readString();
		mNbTweets = in.readInt();
		mNbFollowers = in.readInt();
		mNbFollowing = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mScreenName);
		dest.writeString(mBio);
		dest.writeString(mBannerImage);
		dest.writeInt(mNbTweets);
		dest.writeInt(mNbFollowers);
		dest.writeInt(mNbFollowing);
	}

	public static final Parcelable.Creator<GBTwitterPageInfos> CREATOR = new Parcelable.Creator<GBTwitterPageInfos>() {
		@Override
		public GBTwitterPageInfos createFromParcel(Parcel in) {
			return new GBTwitterPageInfos(in);
		}

		@Override
		public GBTwitterPageInfos[] newArray(int size) {
			return new GBTwitterPageInfos[size];
		}
	};

	/**
	 * The account's display name ("name").
	 */
	public String getFullName() {
		return mTitle;
	}

	public String getScreenName() {
		return mScreenName;
	}

	/**
	 * The account's description ("description").
	 */
	public String getBio() {
		return mBio;
	}

	/**
	 * The url of the profile picture ("profileImage").
	 */
	public String getProfileImage() {
		return getLargeThumbnail();
	}

	/**
	 * The url of the banner picture ("bannerImage").
	 */
	public String getBannerImage() {
		return mBannerImage;
	}

	/**
	 * The number of tweets, as text ("0" when unknown).
	 */
	public String getNbTweets() {
		// Plain digits with no grouping: 12345 gives "12345".
		return String.valueOf(mNbTweets);
	}

	/**
	 * The number of followers, as text ("0" when unknown).
	 */
	public String getNbFollowers() {
		return String.valueOf(mNbFollowers);
	}

	/**
	 * The number of accounts followed, as text ("0" when unknown).
	 */
	public String getNbFollowing() {
		return String.valueOf(mNbFollowing);
	}
}
