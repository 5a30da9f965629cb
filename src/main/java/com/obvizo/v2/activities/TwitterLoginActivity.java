/*
 * Finishes a Twitter sign-in away from the main thread. doInBackground hands the callback Uri from
 * the launching intent to TwitterSharer. onPostExecute, back on the main thread, shows the error
 * title when sign-in failed and closes the screen in both cases.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.sharing.TwitterSharer;

/**
 * Where Twitter's sign-in page sends the user back (TwitterSharer.CALLBACK_URL): ends the sign-in
 * with what the callback url brings, then closes.
 */
public class TwitterLoginActivity extends Activity {

	private static final String TAG = "TwitterLoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Uri callback = getIntent().getData();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// A missing Uri counts as a failed sign-in, and TwitterSharer is not called.
				return callback != null && TwitterSharer.getInstance().completeLoginToTwitter(callback);
			}

			@Override
			protected void onPostExecute(Boolean loggedIn) {
				if (!loggedIn) {
					Toast.makeText(TwitterLoginActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}.execute();
	}
}
