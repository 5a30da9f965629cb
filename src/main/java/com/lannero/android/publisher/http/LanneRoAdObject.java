package com.lannero.android.publisher.http;

import android.graphics.Bitmap;

import java.util.StringTokenizer;

public class LanneRoAdObject {
	private Bitmap mImage;
	private String mRedirectURL;
	private String mImageURL;
	private String mAppId;
	private String mMobTag;

	public Bitmap getmImage() {
		return mImage;
	}

	public void setmImage(Bitmap mImage) {
		this.mImage = mImage;
	}

	public String getRedirectURL() {
		return mRedirectURL;
	}

	public void setRedirectURL(String mRedirect) {
		this.mRedirectURL = mRedirect;
	}

	public String getImageURL() {
		return mImageURL;
	}

	public void setImageURL(String mImageURL) {
		this.mImageURL = mImageURL;
	}

	public void setPackageNameAdvertiser(String packageNameAdvertiser) {
		this.mAppId = packageNameAdvertiser;
	}

	public String getPackageNameAdvertiser() {
		return mAppId;
	}

	public String getMobTag() {
		return mMobTag;
	}

	public void setMobTag(String mobTag) {
		this.mMobTag = mobTag;
	}

	/**
	 * Returns the value after "mobtag=" up to the next '&', e.g. "x?mobtag=ab12&u=1" gives "ab12".
	 * The +7 skips "mobtag" plus the one separator character. A url without "mobtag" gives null.
	 */
	public String extractMobTag(String url) {
		int idx = url.indexOf("mobtag");
		if (idx == -1)
			return null;
		String tmp = url.substring(idx + 7);
		StringTokenizer st = new StringTokenizer(tmp, "&");
		// Throws NoSuchElementException when nothing follows the tag or only '&' does.
		return st.nextToken();
	}
}
