package com.lannero.android.publisher.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP loads of the ad server: a campaign and the ads' images. Call it off the UI thread.
 */
public class AdLanneRoLoader {

	private static final String TAG = "AdLanneRoLoader";
	private static final int TIMEOUT_MS = 10000;

	/**
	 * The campaign at url, parsed by LanneRoJSONParser; null when the server cannot be read.
	 */
	public LanneRoAdCampaign loadCampaign(String url) {
		try {
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return LanneRoJSONParser.parseJSONResult(new String(load(url), "UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, "Cannot load the campaign " + url + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * The image at url, null when it cannot be loaded or decoded.
	 */
	public Bitmap loadImageBitmap(String url) {
		try {
			byte[] data = load(url);
			// decodeByteArray returns null for bytes that are not an image, so a decode failure
			// also gives null.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			Log.w(TAG, "Cannot load the image " + url + ": " + e.getMessage());
			return null;
		}
	}

	private static byte[] load(String url) throws IOException {
		if (url == null) {
			throw new IOException("no url");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// getInputStream throws an IOException on an HTTP error status (400 and up), so such
			// responses also make the callers return null.
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				// The whole body is held in memory before it is returned.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			// Runs whether reading succeeded or threw, after the stream is closed.
			connection.disconnect();
		}
	}
}
