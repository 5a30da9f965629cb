package com.lannero.android.publisher.http;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad images already loaded, by their url. A null image may be kept; callers take it as a miss.
 */
public class LanneRoImageCache {

	/**
	 * HashMap is not synchronized itself; every access goes through the synchronized methods
	 * below, so the map can be shared across threads.
	 */
	private final Map<String, Bitmap> mImages = new HashMap<String, Bitmap>();

	public synchronized Bitmap getByKey(String key) {
		return mImages.get(key);
	}

	public synchronized void put(String key, Bitmap image) {
		mImages.put(key, image);
	}
}
