/*
 * Opens a session at once with the permissions asked for and no login screen, where the SDK's
 * Session starts its login activity; each new state reaches the callback later through the main
 * thread's queue.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 Session (the SDK cannot be had). Sign-in is not rebuilt: a
 * session opens when asked, with the permissions asked for, and its callback hears the new state
 * from the main thread, as it does in the SDK once the login screen returns.
 */
public class Session {

	private static Session sActiveSession;

	private SessionState mState = SessionState.CREATED;
	private final List<String> mPermissions = new ArrayList<String>();
	private StatusCallback mCallback;

	/**
	 * The context is ignored here.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest request) {
		mCallback = request.mCallback;
		mPermissions.addAll(request.mPermissions);
		mState = SessionState.OPENING;
		changeState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.mPermissions) {
			if (!mPermissions.contains(permission)) {
				mPermissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public void closeAndClearTokenInformation() {
		mPermissions.clear();
		mState = SessionState.CLOSED;
		changeState(SessionState.CLOSED);
	}

	/**
	 * No login screen is ever started here, so no result is this session's.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
	}

	private void changeState(final SessionState state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isClosed() && state != SessionState.CLOSED) {
					return;
				}
				mState = state;
				if (mCallback != null) {
					mCallback.call(Session.this, state, null);
				}
			}
		});
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {

		private StatusCallback mCallback;
		private List<String> mPermissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			mPermissions = permissions;
			return this;
		}

		/**
		 * The request code is ignored, since no login activity is ever started.
		 */
		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	public static final class NewPermissionsRequest {

		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mPermissions = permissions;
		}
	}
}
