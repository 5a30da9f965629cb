package com.obvizo.v2.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the app's statistics to the content server. Every tracking call is an event POSTed
 * form-encoded to {baseUrl}/apps/stats with its name in "event", the device id in "device_id"
 * and the event's values; tracking calls are sent only between startTracking and stopTracking.
 * Push registration is POSTed to {baseUrl}/apps/registerPush and /apps/unregisterPush, whether
 * tracking is started or not. Requests run one after the other on a background thread.
 */
public class StatsManager {

	private static final String TAG = "StatsManager";

	public static final String EVENT_SESSION_START = "session_start";
	public static final String EVENT_SESSION_STOP = "session_stop";
	public static final String EVENT_SCREEN_START = "screen_start";
	public static final String EVENT_SCREEN_STOP = "screen_stop";
	public static final String EVENT_PAGE_VIEW = "page_view";
	public static final String EVENT_ITEM_SHARED = "item_shared";
	public static final String EVENT_ITEM_FAVORITE = "item_favorite";
	public static final String EVENT_ITEM_VIEW = "item_view";
	public static final String EVENT_SOCIAL_USER = "social_user";

	private static final String STATS_PATH = "/apps/stats";
	private static final String REGISTER_PUSH_PATH = "/apps/registerPush";
	private static final String UNREGISTER_PUSH_PATH = "/apps/unregisterPush";
	private static final String PUSH_REGISTERED_SHARED_PREFERENCES = "pushRegistered";

	private static final int TIMEOUT_MS = 15000;

	private final Context mContext;
	private final Executor mExecutor;
	/**
	 * Volatile because tracking calls may come from any thread, and track reads the flag without a
	 * lock.
	 */
	private volatile boolean mIsTracking = false;

	/**
	 * Items already counted as viewed during the current tracking session, as "sectionId/itemId".
	 */
	private final Set<String> mItemsViewed = new HashSet<String>();

	public StatsManager(Context context) {
		// The application context is kept so that the manager does not hold on to an activity. The
		// given context is used when there is no application context.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A single thread sends the requests one after the other, in the order they were posted.
		mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "StatsManager");
				// A daemon thread does not keep the process alive, so requests still queued when
				// the process ends are lost.
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * Starts a tracking session: from now on the tracking calls are sent.
	 */
	public void startTracking() {
		synchronized (mItemsViewed) {
			mItemsViewed.clear();
		}
		// Set before track, which drops every event while the flag is false; otherwise
		// session_start would never be sent.
		mIsTracking = true;
		track(EVENT_SESSION_START, newValues());
	}

	/**
	 * Ends the tracking session: the tracking calls that follow are dropped.
	 */
	public void stopTracking() {
		track(EVENT_SESSION_STOP, newValues());
		// Cleared only after track, so session_stop is still sent.
		mIsTracking = false;
	}

	public boolean getIfStatManagerIsTracking() {
		return mIsTracking;
	}

	/**
	 * Counts the start of a screen, named by the activity's class.
	 */
	public void startTrackingExternStats(Activity activity) {
		Map<String, String> values = newValues();
		// A null activity is sent with an empty screen name.
		values.put("screen", activity != null ? activity.getClass().getSimpleName() : "");
		track(EVENT_SCREEN_START, values);
	}

	/**
	 * Counts the stop of a screen, named by the activity's class.
	 */
	public void stopTrackingExternStats(Activity activity) {
		Map<String, String> values = newValues();
		values.put("screen", activity != null ? activity.getClass().getSimpleName() : "");
		track(EVENT_SCREEN_STOP, values);
	}

	public void trackPageView(String pageName) {
		Map<String, String> values = newValues();
		values.put("page", pageName);
		track(EVENT_PAGE_VIEW, values);
	}

	public void trackItemShared(String itemId, String sectionId, String title) {
		Map<String, String> values = newValues();
		values.put("item_id", itemId);
		values.put("section_id", sectionId);
		values.put("title", title);
		track(EVENT_ITEM_SHARED, values);
	}

	public void trackItemFavorite(GBItem item, String sectionId, String url) {
		Map<String, String> values = newValues();
		values.put("item_id", item != null ? item.getId() : null);
		values.put("section_id", sectionId);
		values.put("title", item != null ? item.getTitle() : null);
		values.put("url", url);
		track(EVENT_ITEM_FAVORITE, values);
	}

	/**
	 * Counts an item as viewed once per tracking session: the first call for an item of a
	 * section sends the view, the next ones are ignored until the next startTracking.
	 */
	public void checkListAndAddItemForStats(GBItem item, String thumbnail, String sectionId) {
		// Outside a session nothing is recorded, so an item skipped here still counts in the next
		// session.
		if (item == null || !mIsTracking) {
			return;
		}
		boolean isNew;
		synchronized (mItemsViewed) {
			// For example, section "3" and item "42" give the key "3/42". The same item in another
			// section counts again, and a null section gives "null/42".
			isNew = mItemsViewed.add(sectionId + "/" + item.getId());
		}
		if (isNew) {
			Map<String, String> values = newValues();
			values.put("item_id", item.getId());
			values.put("section_id", sectionId);
			values.put("title", item.getTitle());
			values.put("thumbnail", thumbnail);
			track(EVENT_ITEM_VIEW, values);
		}
	}

	/**
	 * Links the account the user signed in with on a service to this device: once the account is
	 * known, it is tracked with the service's name.
	 */
	public static void setSocialUserWithServiceName(final String serviceName, GBSocialUser user) {
		user.addOnCreateSocialUserListener(new GBSocialUser.OnCreateSocialUserListener() {
			@Override
			public void onCreateSocialUser(GBSocialUser socialUser) {
				// This reads the application's manager when the account is created, not when the
				// listener is added. The event is dropped unless that manager is tracking then.
				StatsManager stats = GBApplication.mStatsManager;
				Map<String, String> values = stats.newValues();
				values.put("service", serviceName);
				values.put("user_id", socialUser.getId());
				values.put("user_name", socialUser.getName());
				stats.track(EVENT_SOCIAL_USER, values);
			}
		});
	}

	public void registerDeviceForPush() {
		Map<String, String> values = newValues();
		values.put("platform", "android");
		values.put("app", mContext.getPackageName());
		post(REGISTER_PUSH_PATH, values);
		// The flag is set once the request is queued, not when the server answers, so a failed
		// POST still leaves it set.
		setRegisteredForPush(true);
	}

	public void unregisterDeviceForPush() {
		Map<String, String> values = newValues();
		values.put("platform", "android");
		values.put("app", mContext.getPackageName());
		post(UNREGISTER_PUSH_PATH, values);
		setRegisteredForPush(false);
	}

	/**
	 * Whether this device was last registered for push, and not unregistered since.
	 */
	public boolean isRegisteredForPush() {
		// False when the flag was never written.
		return mContext.getSharedPreferences(CommonConstants.STATS_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getBoolean(PUSH_REGISTERED_SHARED_PREFERENCES, false);
	}

	private void setRegisteredForPush(boolean registered) {
		mContext.getSharedPreferences(CommonConstants.STATS_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(PUSH_REGISTERED_SHARED_PREFERENCES, registered).commit();
	}

	/**
	 * The values every request carries: the id of this device, made once and kept in the
	 * preferences.
	 */
	private Map<String, String> newValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("device_id", getDeviceId());
		return values;
	}

	/**
	 * Synchronized so that two threads asking at once cannot each make and store a different id.
	 */
	private synchronized String getDeviceId() {
		SharedPreferences prefs = mContext.getSharedPreferences(CommonConstants.STATS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String deviceId = prefs.getString(CommonConstants.DEVICE_ID_SHARED_PREFERENCES, null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			// commit writes at once, so the id is stored before it is returned and reused.
			prefs.edit().putString(CommonConstants.DEVICE_ID_SHARED_PREFERENCES, deviceId).commit();
		}
		return deviceId;
	}

	private void track(String event, Map<String, String> values) {
		if (!mIsTracking) {
			GBLog.v(TAG, "Not tracking, " + event + " dropped");
			return;
		}
		// The LinkedHashMap sends the fields in order: event, device_id, then the values. A key
		// "event" in the values would replace the event name, since it is put afterwards.
		Map<String, String> body = new LinkedHashMap<String, String>();
		body.put("event", event);
		body.putAll(values);
		post(STATS_PATH, body);
	}

	/**
	 * POSTs the values form-encoded to the content server's path, on the background thread.
	 * Null values are sent as empty strings. Failures are only logged.
	 */
	private void post(String path, Map<String, String> values) {
		// The base URL is read when the request is queued, so a change to it only affects later
		// posts.
		final String url = Settings.getBaseUrl() + path;
		final String body;
		try {
			// The body is encoded now, on the caller's thread, so changes made to the map
			// afterwards do not reach the request.
			body = formEncode(values);
		} catch (UnsupportedEncodingException e) {
			GBLog.e(TAG, "Cannot encode the stats: " + e.getMessage());
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT_MS);
					connection.setReadTimeout(TIMEOUT_MS);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					byte[] bytes = body.getBytes("UTF-8");
					// A fixed length sends Content-Length and streams the body without buffering
					// it.
					connection.setFixedLengthStreamingMode(bytes.length);
					OutputStream out = connection.getOutputStream();
					out.write(bytes);
					out.close();
					int code = connection.getResponseCode();
					// Codes of 400 and above have their body on the error stream, which can be
					// null.
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null) {
						byte[] buffer = new byte[1024];
						while (in.read(buffer) != -1) {
							// The answer is only {"stat":...}; it is read so the connection can be reused.
						}
						in.close();
					}
					GBLog.d(TAG, "POST " + url + " -> " + code);
				} catch (IOException e) {
					GBLog.w(TAG, "POST " + url + " failed: " + e.getMessage());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}

	private static String formEncode(Map<String, String> values) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (sb.length() != 0) {
				sb.append('&');
			}
			// For example, a null title is sent as "title=".
			String value = entry.getValue() != null ? entry.getValue() : "";
			// For example, "a b&c" is encoded as "a+b%26c".
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}
}
