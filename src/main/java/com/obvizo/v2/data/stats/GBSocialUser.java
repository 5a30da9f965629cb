package com.obvizo.v2.data.stats;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.obvizo.v2.utils.GBLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account a user signed in with on a social service. Built from a Facebook session, it asks
 * the service for the account's id and name, and tells its listeners once they are known.
 */
public class GBSocialUser {

	private static final String TAG = "GBSocialUser";

	public static final String SERVICE_TYPE_FACEBOOK = "facebook";

	private String mId;
	private String mName;
	private boolean mCreated = false;
	private final List<OnCreateSocialUserListener> mListeners = new ArrayList<OnCreateSocialUserListener>();

	/**
	 * @param session the open session of the account, may be null (no user is then created)
	 * @param listener told when the account is known, may be null
	 */
	public GBSocialUser(Session session, OnCreateSocialUserListener listener) {
		// Added before the session check, so with a null session the listener is kept but never
		// told.
		addOnCreateSocialUserListener(listener);
		if (session == null) {
			GBLog.w(TAG, "No session, no social user");
			return;
		}
		Request me = new Request(session, "/me", null, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				JSONObject json = response.getGraphObject().getInnerJSONObject();
				// An answer holding "error" creates no user, and the listeners are never told.
				if (json.has("error")) {
					GBLog.w(TAG, "Social user not created: " + json);
					return;
				}
				// An absent id or name stays null.
				mId = json.optString("id", null);
				mName = json.optString("name", null);
				// Set before telling the listeners, so a listener added from within a callback is
				// told at once instead of being added to the list being iterated.
				mCreated = true;
				for (OnCreateSocialUserListener l : mListeners) {
					l.onCreateSocialUser(GBSocialUser.this);
				}
			}
		});
		new RequestAsyncTask(me).execute();
	}

	/**
	 * The listener is told at once when the account is already known.
	 */
	public void addOnCreateSocialUserListener(OnCreateSocialUserListener listener) {
		if (listener == null) {
			return;
		}
		if (mCreated) {
			listener.onCreateSocialUser(this);
		} else {
			mListeners.add(listener);
		}
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public interface OnCreateSocialUserListener {
		void onCreateSocialUser(GBSocialUser user);
	}
}
