package com.obvizo.v2.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.utils.GBLog;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Tweets and retweets with twitter4j for the user signed in with Twitter (OAuth, with the consumer
 * key and secret of the resources). The access token is kept in the social network preferences.
 */
public class TwitterSharer {

	private static final String TAG = "TwitterSharer";

	/**
	 * Where Twitter's sign-in page sends the user back; TwitterLoginActivity answers it.
	 */
	public static final String CALLBACK_URL = "obvizo-twitter://callback";

	private static final String ACCESS_TOKEN_PREF = "twitterAccessToken";
	private static final String ACCESS_TOKEN_SECRET_PREF = "twitterAccessTokenSecret";

	/**
	 * Made eagerly, so every caller shares one pending request token.
	 */
	private static TwitterSharer singleTwitterSharer = new TwitterSharer();

	/**
	 * The request token of the sign-in in progress, null when none is.
	 */
	private RequestToken mRequestToken;

	private TwitterSharer() {
	}

	public static TwitterSharer getInstance() {
		return singleTwitterSharer;
	}

	public boolean isLoggedOnTwitter() {
		return getTwitterAccessToken() != null;
	}

	/**
	 * The kept access token, or null when the user is not signed in.
	 */
	public AccessToken getTwitterAccessToken() {
		SharedPreferences prefs = getPreferences();
		String token = prefs.getString(ACCESS_TOKEN_PREF, null);
		String secret = prefs.getString(ACCESS_TOKEN_SECRET_PREF, null);
		// Both parts are needed. Only one of them kept counts as signed out.
		return (token != null && secret != null) ? new AccessToken(token, secret) : null;
	}

	/**
	 * Starts the sign-in: gets a request token, then opens Twitter's sign-in page in the browser,
	 * which sends the user back to CALLBACK_URL.
	 */
	public void doLoginToTwitter(final Context context) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Replaces the token of any earlier sign-in, so only the latest sign-in's
					// callback can complete.
					mRequestToken = newTwitter().getOAuthRequestToken(CALLBACK_URL);
					return mRequestToken.getAuthenticationURL();
				} catch (Exception e) {
					GBLog.w(TAG, "No request token: " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String signInUrl) {
				if (signInUrl == null) {
					Toast.makeText(context, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(signInUrl));
				// Starting an activity from a context that is not an activity needs
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		}.execute();
	}

	/**
	 * Ends the sign-in with the callback url Twitter sent the user back to: its verifier and the
	 * request token get the access token, which is kept. Runs on the calling thread.
	 *
	 * @return true when the user is now signed in
	 */
	public boolean completeLoginToTwitter(Uri callback) {
		// Read once, so the checks and the exchange use the same token.
		RequestToken requestToken = mRequestToken;
		String verifier = callback.getQueryParameter("oauth_verifier");
		if (requestToken == null || verifier == null
				|| !requestToken.getToken().equals(callback.getQueryParameter("oauth_token"))) {
			GBLog.w(TAG, "Sign-in not ended by " + callback);
			return false;
		}
		try {
			AccessToken accessToken = newTwitter().getOAuthAccessToken(requestToken, verifier);
			// commit() writes synchronously, so isLoggedOnTwitter is true as soon as this returns.
			getPreferences().edit().putString(ACCESS_TOKEN_PREF, accessToken.getToken())
					.putString(ACCESS_TOKEN_SECRET_PREF, accessToken.getTokenSecret()).commit();
			// Cleared only on success, so a failed exchange leaves the sign-in pending.
			mRequestToken = null;
			return true;
		} catch (Exception e) {
			GBLog.w(TAG, "No access token: " + e.getMessage());
			return false;
		}
	}

	public void doLogoutFromTwitter(Context context) {
		// Signing out only forgets the kept token.
		getPreferences().edit().remove(ACCESS_TOKEN_PREF).remove(ACCESS_TOKEN_SECRET_PREF).commit();
	}

	private static SharedPreferences getPreferences() {
		return GBApplication.getAppContext().getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static Twitter newTwitter() {
		Resources res = GBApplication.getAppResources();
		// A new instance on each call, so the consumer and access token set on one do not carry
		// over to another.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(res.getString(R.string.twitter_consumer_key), res.getString(R.string.twitter_consumer_secret_key));
		return twitter;
	}

	/**
	 * Run with ("tweetOrReply", text) to tweet the text, or ("retweet", tweet id) to retweet;
	 * the listener hears how it went.
	 */
	public static class DoShareTwitterAsyncTask extends AsyncTask<String, Void, Boolean> {

		private final TwitterSharerListener mListener;

		public DoShareTwitterAsyncTask(TwitterSharerListener listener) {
			mListener = listener;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Twitter twitter = newTwitter();
				twitter.setOAuthAccessToken(getInstance().getTwitterAccessToken());
				// Any first parameter but "retweet" tweets params[1].
				if (params[0].equals("retweet")) {
					// A tweet id that is not a number throws NumberFormatException, which is
					// caught below as a failure.
					twitter.retweetStatus(Long.parseLong(params[1]));
				} else {
					twitter.updateStatus(params[1]);
				}
				return true;
			} catch (Exception e) {
				GBLog.w(TAG, params[0] + " failed: " + e.getMessage());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			// Never null: doInBackground always returns true or false.
			if (done) {
				mListener.tweetSuccessfull();
			} else {
				mListener.tweetError();
			}
		}
	}

	public interface TwitterSharerListener {
		void tweetSuccessfull();

		void tweetError();
	}
}
