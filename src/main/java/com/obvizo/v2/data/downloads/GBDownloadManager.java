package com.obvizo.v2.data.downloads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads the file of a sound or a video into the downloads directory, one at a time, and
 * lists what was downloaded. Each download is kept as its file and a JSON file holding the item
 * and the id of its section, so the list is read back from the directory after a restart. A
 * download being written is a ".part" file until it is complete.
 */
public class GBDownloadManager {

	private static final String TAG = "GBDownloadManager";

	private static final String DOWNLOADS_DIR = "downloads";
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Hears, on the main thread, that a download ended.
	 */
	public interface DownloadListener {
		/**
		 * @param success false when it failed or was cancelled
		 */
		void onDownloadEnded(GBItem item, boolean success);
	}

	private static GBDownloadManager mInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private GBItem mDownloadingItem;
	/** The thread of the running download; a cancelled download's thread is no longer it. */
	private volatile Thread mDownloadThread;

	private GBDownloadManager(Context context) {
		mContext = context;
	}

	/**
	 * The download manager of the application (a new application gets a new one).
	 */
	public static synchronized GBDownloadManager instance() {
		Context context = GBApplication.getAppContext();
		// A different application context gets a new manager, so no manager outlives the context
		// it was built on.
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new GBDownloadManager(context);
		}
		return mInstance;
	}

	/**
	 * The downloaded items, oldest first, each with the id of the section it was downloaded from.
	 */
	public Map<GBItem, String> getMediasDownloaded() {
		Map<GBItem, String> medias = new LinkedHashMap<GBItem, String>();
		File[] files = getDirectory().listFiles();
		if (files == null) {
			return medias;
		}
		// Sorted by modification time, with the name breaking ties so the order stays stable.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byDate = Long.valueOf(a.lastModified()).compareTo(Long.valueOf(b.lastModified()));
				return byDate != 0 ? byDate : a.getName().compareTo(b.getName());
			}
		});
		for (File file : files) {
			// Only the JSON files describe downloads. Media and ".part" files are skipped.
			if (!file.getName().endsWith(".json")) {
				continue;
			}
			try {
				JSONObject json = new JSONObject(readText(file));
				GBItem item = GBItem.createItem(json.optJSONObject("item"));
				// A JSON file whose complete media file is gone, for example after a cancelled or
				// deleted download, is not listed.
				if (item != null && getDownloadedFile(item) != null) {
					// put() with a null section stores no key, so isNull() is true here and the
					// item maps to null rather than "".
					medias.put(item, json.isNull("section") ? null : json.optString("section"));
				}
			} catch (IOException e) {
				GBLog.w(TAG, "Unreadable " + file + ": " + e.getMessage());
			} catch (JSONException e) {
				GBLog.w(TAG, "Unreadable " + file + ": " + e.getMessage());
			}
		}
		return medias;
	}

	/**
	 * The item being downloaded, else null.
	 */
	public synchronized GBItem getDownloadingItem() {
		return mDownloadingItem;
	}

	/**
	 * The complete downloaded file of the item, else null.
	 */
	public File getDownloadedFile(GBItem item) {
		// The name comes from the item's type, its id and its url's extension. An item whose url
		// changes extension is no longer found.
		File file = getFile(item, extensionOf(getMediaUrl(item)));
		return file.isFile() ? file : null;
	}

	/**
	 * Starts downloading the file of a sound or a video in the background.
	 *
	 * @param sectionIndex the section the item is listed in
	 * @param listener told when the download ends, or null
	 * @return false when another download runs, the item has no file or is already downloaded
	 */
	public synchronized boolean download(final GBItem item, int sectionIndex, final DownloadListener listener) {
		final String url = getMediaUrl(item);
		// Only one download runs at a time. An item with no file, or one already downloaded, is
		// refused.
		if (mDownloadingItem != null || url == null || getDownloadedFile(item) != null) {
			return false;
		}
		// Read now, on the caller's thread, and saved with the item when the download completes.
		final String sectionId = Settings.getGbsettingsSectionsId(sectionIndex);
		mDownloadingItem = item;
		mDownloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean success = fetch(item, url, sectionId);
				if (listener != null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onDownloadEnded(item, success);
						}
					});
				}
			}
		}, TAG);
		// A daemon thread, so a running download does not keep the process alive.
		mDownloadThread.setDaemon(true);
		mDownloadThread.start();
		return true;
	}

	/**
	 * Deletes the item's files from the downloads directory, and cancels its download if it is
	 * the one running.
	 */
	public void deleteItemFromDownloadsDirectory(GBItem item) {
		synchronized (this) {
			// Cancelling only clears the fields. The thread sees it is no longer mDownloadThread,
			// so it neither keeps its file nor clears the state of a download started after it.
			if (item == mDownloadingItem) {
				// Its thread stops at its next read
				GBLog.d(TAG, "Download of " + item.getId() + " cancelled");
				mDownloadingItem = null;
				mDownloadThread = null;
			}
		}
		String extension = extensionOf(getMediaUrl(item));
		getFile(item, extension + ".part").delete();
		getFile(item, extension).delete();
		getFile(item, "json").delete();
	}

	/**
	 * Fetches the file into a ".part" file, then keeps it under its name with the item's JSON.
	 * Runs on the download's thread.
	 */
	private boolean fetch(GBItem item, String url, String sectionId) {
		String extension = extensionOf(url);
		File part = getFile(item, extension + ".part");
		boolean done = false;
		HttpURLConnection connection = null;
		OutputStream out = null;
		try {
			GBLog.d(TAG, "Downloading " + url);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Any status but 200 fails the download.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int read;
			// The check runs after each read, so a cancel takes effect within one read, at most
			// TIMEOUT_MS on a stalled connection.
			while ((read = in.read(buffer)) != -1 && Thread.currentThread() == mDownloadThread) {
				out.write(buffer, 0, read);
			}
			out.close();
			out = null;
			// The check, the rename and the JSON write run under the lock, so a cancel cannot fall
			// between them.
			synchronized (this) {
				if (Thread.currentThread() == mDownloadThread) {
					// The file is renamed before the JSON is written. A listed item therefore
					// always has its complete file.
					done = part.renameTo(getFile(item, extension)) && writeItem(item, sectionId);
				}
			}
		} catch (IOException e) {
			GBLog.w(TAG, "Download of " + url + " failed: " + e.getMessage());
		} catch (RuntimeException e) {
			// A malformed url
			GBLog.w(TAG, "Download of " + url + " failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					GBLog.w(TAG, "Closing " + part + ": " + e.getMessage());
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
			// Only the current thread clears the state. A cancelled thread would otherwise end a
			// newer download's bookkeeping.
			synchronized (this) {
				if (Thread.currentThread() == mDownloadThread) {
					mDownloadingItem = null;
					mDownloadThread = null;
					if (!done) {
						// A failed download leaves no ".part" file. A cancelled one's is deleted
						// by deleteItemFromDownloadsDirectory.
						part.delete();
					}
				}
			}
		}
		// False on failure and on cancel alike.
		return done;
	}

	/**
	 * Writes the item's JSON file, which GBItem.createItem reads back.
	 */
	private boolean writeItem(GBItem item, String sectionId) throws IOException {
		try {
			JSONObject json = new JSONObject();
			// put() with a null value stores no key, so null fields are simply absent from the
			// file.
			json.put("type", item.getType());
			json.put("subtype", item.getSubtype());
			json.put("id", item.getId());
			json.put("unformattedId", item.getUnformattedId());
			json.put("title", item.getTitle());
			json.put("url", item.getUrl());
			json.put("thumbnail", item.getThumbnail());
			json.put("largeThumbnail", item.getLargeThumbnail());
			json.put("date", item.getDate());
			json.put("author", item.getAuthor());
			json.put("content", item.getContent());
			if (item instanceof GBSound) {
				json.put("soundUrl", ((GBSound) item).getSoundUrl());
				json.put("duration", ((GBSound) item).getDuration());
			} else if (item instanceof GBVideo) {
				json.put("videoUrl", ((GBVideo) item).getVideoUrl());
				// The video's duration is saved in seconds.
				json.put("duration", ((GBVideo) item).getDurationSeconds());
				json.put("views", ((GBVideo) item).getViews());
			}
			JSONObject saved = new JSONObject();
			saved.put("section", sectionId);
			saved.put("item", json);
			OutputStream out = new FileOutputStream(getFile(item, "json"));
			try {
				out.write(saved.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (JSONException e) {
			GBLog.w(TAG, "Item " + item.getId() + " not written: " + e.getMessage());
			return false;
		}
	}

	/**
	 * The url of the item's file: a sound's soundUrl or a video's videoUrl; null for other kinds.
	 */
	private static String getMediaUrl(GBItem item) {
		if (item instanceof GBSound) {
			return ((GBSound) item).getSoundUrl();
		} else if (item instanceof GBVideo) {
			return ((GBVideo) item).getVideoUrl();
		}
		return null;
	}

	/**
	 * The extension of the url's file name ("wav"), "media" when it has none.
	 */
	private static String extensionOf(String url) {
		String name = url != null ? url.replaceAll("[?#].*$", "") : "";
		name = name.substring(name.lastIndexOf('/') + 1);
		// Lowercased, so ".MP3" and ".mp3" urls share one file.
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		return name.contains(".") && extension.matches("[a-z0-9]{1,5}") ? extension : "media";
	}

	/**
	 * The item's file of this extension: "type_id.extension", unsafe characters made '_'.
	 */
	private File getFile(GBItem item, String extension) {
		// For example, type "sound" and id "a/b:1" give "sound_a_b_1".
		String name = (item.getType() + "_" + item.getId()).replaceAll("[^A-Za-z0-9_-]", "_");
		return new File(getDirectory(), name + "." + extension);
	}

	private File getDirectory() {
		File dir = new File(mContext.getFilesDir(), DOWNLOADS_DIR);
		// A failure is only logged. listFiles() then gives null, which getMediasDownloaded treats
		// as no downloads.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			GBLog.w(TAG, "Cannot make " + dir);
		}
		return dir;
	}

	private static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
