/*
 * Screen where the user edits a message prefilled with an article title and link and sends it to
 * Facebook, Twitter or email. The static sharer singletons report login state.
 * checkWhereUserIsConnected turns that state into the two static flags, and
 * refreshButtonsWhereToShare turns the flags into button images, click handlers and whether Share
 * is enabled. A text watcher keeps a count of characters left, where a detected URL counts as a
 * fixed length. The Share button reads that count: if it is not negative, it calls doShare and
 * then closes the screen.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SharingManagerActivity extends Activity implements TwitterSharer.TwitterSharerListener, FacebookSharer.FacebookSharerListener {

	private static final String SECTION_INDEX = "sectionIndex";
	private static final String TITLE_BUNDLE = "articleTitle";
	private static final String URL_BUNDLE = "articleURL";
	private static final String ID_BUNDLE = "articleId";
	private static final String TAG = SharingManagerActivity.class.getSimpleName();

	/**
	 * Limit for the counter. The message is blocked when the remaining count goes below zero.
	 */
	private final int NB_MAX_CHAR_FOR_SHARING = 140;

	private int mSectionIndex;
	private String titleArticle;
	private String mItemId;

	/**
	 * Characters left under the limit. The first URL found counts as 24 characters, whatever its
	 * real length. Both onCreate and the text watcher compute it, and the Share handler reads it.
	 */
	private int mCurrentNbChars;

	private EditText messageToShareEditText;
	private TextView charCounter;
	private CommonNavbarButton shareButton;
	private CommonNavbarButton buttonCancel;

	private Button facebookSharing;
	private Button twitterSharing;
	private Button emailSharing;

	/**
	 * These are static, so the choices outlive the activity instance. checkWhereUserIsConnected
	 * overwrites them in every onStart and after each Facebook login.
	 */
	private static boolean mFacebookWantToShare;
	private static boolean mTwitterWantToShare;

	/**
	 * Assigned at the end of onCreate. onStart reads them right away through
	 * checkWhereUserIsConnected, so onCreate must run first.
	 */
	private static FacebookSharer mFacebookSharer;
	private static TwitterSharer mTwitterSharer;
	
	/**
	 * Puts the section, title, URL and item id into the intent under the keys read back in
	 * onCreate. The new screen slides in from the bottom while the caller stays in place.
	 */
	public static void startActivity(Activity from, int sectionIndex, String titleBundle, String urlBundle, String idItemBundle) {
		Intent intent = new Intent(from, SharingManagerActivity.class);
		intent.putExtra(SECTION_INDEX, sectionIndex);
		intent.putExtra(TITLE_BUNDLE, titleBundle);
		intent.putExtra(URL_BUNDLE, urlBundle);
		intent.putExtra(ID_BUNDLE, idItemBundle);
		from.startActivity(intent);
		
		from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the extra is absent, so section 0 is used by default.
		mSectionIndex = extras.getInt(SECTION_INDEX);
		titleArticle = extras.getString(TITLE_BUNDLE);
		String urlArticle = extras.getString(URL_BUNDLE);
		mItemId = extras.getString(ID_BUNDLE);

		setContentView(R.layout.share_activity);

		CommonNavbar navbar = (CommonNavbar) this.findViewById(R.id.navbar);
		navbar.initUI(this, mSectionIndex, -1);

		//BACK
			//BACKGROUND MODERNE
			boolean hasModernBackground =  Settings.getGbsettingsNavbarEffectbackgroundimageImageUrlFieldExists() && (Settings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionIndex) == null && Settings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionIndex)==0);
			// The image under the navbar is set only when the global field exists and this section
			// has neither its own navbar image nor a navbar colour.
			if (hasModernBackground){
				ImageView underNavbar = (ImageView) findViewById(R.id.under_navbar);
				String bgURL = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionIndex);

				underNavbar.setImageDrawable(DataManager.getDefaultDrawable(bgURL, Settings.getGbsettingsBackgroundcolor()));

				// Scale the background image to the screen width
				if (bgURL != null) {
					underNavbar.setScaleType(ImageView.ScaleType.MATRIX);
					Matrix matrix = underNavbar.getImageMatrix();

					// Screen width divided by the image width, applied to both axes so the aspect
					// ratio is kept. For example, a 1080-pixel screen and a 540-pixel image give
					// 2.0.
					float scaleRatio = ((float) getResources()
							.getDisplayMetrics().widthPixels)
							/ underNavbar.getDrawable().getIntrinsicWidth();

					matrix.setScale(scaleRatio, scaleRatio);
					underNavbar.setImageMatrix(matrix);
				}
			}
		
		
		String cancelTitle = Languages.getCancel();
		String backUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionIndex);

		int buttonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionIndex);
		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionIndex);
		buttonBackgroundColor = UiUtils.addOpacity(buttonBackgroundColor, opacity);

		DataManager.getDefaultDrawable(backUrl, buttonBackgroundColor);
		buttonCancel = new CommonNavbarButton(this);
		buttonCancel.initUI(this, cancelTitle, Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(backUrl),
				buttonBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionIndex, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
		// Cancel closes the screen without sharing and plays the slide-down exit.
		navbar.addLeftButton(buttonCancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
			}
		});

		String shareTitle = Languages.getShare();

		DataManager.getDefaultDrawable(backUrl, buttonBackgroundColor);
		shareButton = new CommonNavbarButton(this);
		shareButton.initUI(this, shareTitle, Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(backUrl),
				buttonBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionIndex, ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
		navbar.addRightButton(shareButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty message does nothing. The Share button is still enabled, but no action
				// follows.
				if (messageToShareEditText.getText().toString().length() != 0) {
					// Mettre ici verification nombre caracteres.

					if (mCurrentNbChars < 0) {
						// The localized text contains the placeholder "[X]". Its first occurrence
						// is replaced with 140.
						String toastMessage = Languages.getCommentIsTooLongXChar();
						toastMessage = toastMessage.replaceFirst("\\[X\\]", String.valueOf(NB_MAX_CHAR_FOR_SHARING));
						Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
					} else {
						// The screen finishes right after doShare. Analytics are sent only when
						// the item id is non-empty.
						doShare();
						if (mItemId.length() != 0)
							/* Analytics Tracking */
							GBApplication.mStatsManager.trackItemShared(mItemId,
									Settings.getGbsettingsSectionsId(mSectionIndex), titleArticle);
						finish();
						overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
					}
				}
			}
		});

		// màj du fond si nécessaire

		ImageView background = (ImageView) this.findViewById(R.id.main_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(
				null, Color.WHITE);

		background.setImageDrawable(backgroundDrawable);

		// Instanciate the widgets of the activity

		messageToShareEditText = (EditText) findViewById(R.id.edittext_sharing_message);

		if (Settings.getGbsettingsSectionsIsrtl(mSectionIndex)) {
			messageToShareEditText.setGravity(Gravity.RIGHT);
		}

		// Prefilled as the title, a newline, then the URL. The initial count below is computed
		// from this text.
		messageToShareEditText.setText(titleArticle + "\n" + urlArticle);
		messageToShareEditText.addTextChangedListener(textWatcher);

		charCounter = (TextView) findViewById(R.id.sharing_char_counter);

		facebookSharing = (Button) findViewById(R.id.facebook_state_for_sharing);
		// The Facebook toggle is hidden when no Facebook app id is configured as a string
		// resource.
		if(getString(R.string.app_id_facebook).length() == 0)
			facebookSharing.setVisibility(View.GONE);

		twitterSharing = (Button) findViewById(R.id.twitter_state_for_sharing);
		// The Twitter toggle is hidden if either the consumer key or the consumer secret resource
		// is empty.
		if(getString(R.string.twitter_consumer_key).length() == 0 || getString(R.string.twitter_consumer_secret_key).length() == 0)
			twitterSharing.setVisibility(View.GONE);

		emailSharing = (Button) findViewById(R.id.email_for_sharing);
		emailSharing.setBackgroundResource(R.drawable.sharer_icon_mail_retina);

		emailSharing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String message = messageToShareEditText.getText().toString();
				String link = "";
				try {
								 	
				String motif = "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]"; 
			      Pattern p = Pattern.compile(motif); 
			      Matcher m = p.matcher(message); 
			      // When no URL matches, group() throws and the catch leaves link empty, so the
			      // body ends after its colon and the message goes unchanged into the subject.
			      m.find(); 
			      link = m.group();
			      // The link is cut out of the subject text and placed in the body instead.
			      message = message.replace(link, " ");
			      GBLog.i("regex", link);
				}catch(Exception e){}	      

				String emailSubject = Languages.getDiscoverContent() + ": " + message;
				String emailText = Languages.getContentSeemsInteresting() + ":\n" + link;

				Intent sendMailIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendMailIntent.setType("text/plain");
				sendMailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
				sendMailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
				startActivity(sendMailIntent);

			}
		});

		// Check initial length of the message

		String message = messageToShareEditText.getText().toString();
		int urlSize = getLengthUrlRegex(message);
		int finalSizeUrlAwareness = (urlSize != 0) ? 24 : 0;
		mCurrentNbChars = NB_MAX_CHAR_FOR_SHARING - message.length() + urlSize - finalSizeUrlAwareness;
		charCounter.setText(Integer.toString(mCurrentNbChars));

		// Both sharers are obtained through getInstance(), so this screen shares their login state
		// with any other code that calls it.
		mFacebookSharer = FacebookSharer.getInstance();
		mTwitterSharer = TwitterSharer.getInstance();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		///Analytics
		GBApplication.incrementCounter();
		// Tracking starts if it is not already running. The shared counter counts started screens,
		// and onStop lowers it again.
		if(!GBApplication.mStatsManager.getIfStatManagerIsTracking())
			GBApplication.mStatsManager.startTracking();
		GBApplication.mStatsManager.startTrackingExternStats(this);

		// Rebuilds the flags on every start, so a toggle the user switched off is switched on
		// again if that network is still logged in.
		checkWhereUserIsConnected();
	}

	@Override
	public void onResume() {
		super.onResume();
		GBLog.i(TAG, "Arrived at onResume");

		/* Refreshing all the buttons */
		refreshButtonsWhereToShare();
		
		//Analytics
		GBApplication.mStatsManager.trackPageView("SharingDetail");
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Tracking stops only when the shared counter is back to 0.
		if (GBApplication.getCounterStateForBackground()==0)
			GBApplication.mStatsManager.stopTracking();
		GBApplication.mStatsManager.stopTrackingExternStats(this);
		
		super.onStop();
	}

	/**
	 * Each flag becomes true exactly when its sharer reports a logged-in session.
	 */
	private static void checkWhereUserIsConnected() {

		// Facebook

		if (mFacebookSharer.isLoggedOnFacebook()) {
			mFacebookWantToShare = true;
		} else {
			mFacebookWantToShare = false;
		}

		// Twitter

		if (mTwitterSharer.isLoggedOnTwitter()) {
			mTwitterWantToShare = true;
		} else {
			mTwitterWantToShare = false;
		}

	}

	/**
	 * Must run after the views are found in onCreate. Each call replaces both click listeners, so
	 * a toggle's behaviour always matches its current image.
	 */
	private void refreshButtonsWhereToShare() {

		GBLog.i(TAG, "checkForWhoIsLoggedInAndWantToShare");
		// Managing buttons et comportement app
		int nbOfActiveSharers = 0;

		// Twitter

		if (mTwitterWantToShare) {
			twitterSharing.setBackgroundResource(R.drawable.sharer_icon_twitter_on);
			nbOfActiveSharers++;

			// An active toggle switches itself off and redraws all buttons.
			twitterSharing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTwitterWantToShare = false;
					refreshButtonsWhereToShare();
				}
			});

		} else {
			twitterSharing.setBackgroundResource(R.drawable.sharer_icon_twitter_off);

			twitterSharing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a stored access token the toggle switches on at once. Otherwise login
					// starts, and the flag stays false on this call.
					if (mTwitterSharer.getTwitterAccessToken() != null) {

						// If the user is still connected to twitter just in
						// case
						mTwitterWantToShare = true;
					} else {
						// but if user was somehow disconnected, reauthenticate
						// him
						mTwitterSharer.doLoginToTwitter(SharingManagerActivity.this);
					}
					refreshButtonsWhereToShare();
				}
			});

		}
		// Facebook

		if (mFacebookWantToShare) {
			facebookSharing.setBackgroundResource(R.drawable.sharer_icon_facebook_on);
			nbOfActiveSharers++;

			facebookSharing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFacebookWantToShare = false;
					refreshButtonsWhereToShare();
				}
			});
		} else {
			facebookSharing.setBackgroundResource(R.drawable.sharer_icon_facebook_off);

			facebookSharing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login reports back through updateUIAfterFacebookLogin, because this activity
					// is passed as the listener.
					if (!mFacebookSharer.isLoggedOnFacebook()) {
						mFacebookSharer.doLoginFacebookUsingSharerStatusCallback(SharingManagerActivity.this,
								SharingManagerActivity.this);
					} else {
						mFacebookWantToShare = true;
					}
					refreshButtonsWhereToShare();
				}
			});
		}

		// If nothing to share go, don't allow submission

		if (nbOfActiveSharers == 0) {
			// Share is usable only while at least one of Facebook or Twitter is toggled on. Email
			// has its own button and does not count.
			shareButton.setEnabled(false);
		} else {
			shareButton.setEnabled(true);
		}
	}

	private void doShare() {
		// message is the string that will be sent to the chosen share method/plugin
		String message = messageToShareEditText.getText().toString();
		
		if (mFacebookWantToShare) {
			// Stays null when no URL matches, because group() throws and the empty catch skips the
			// assignment. Facebook then gets the message with a null link.
			String link=null;
			try{
				
				//Regex pour FB : LINK EXTRACTION FOR DEDICATED VIEW
				String motif = "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]"; 
			      Pattern p = Pattern.compile(motif); 
			      Matcher m = p.matcher(message); 
			      m.find(); 
			      link = m.group();
			      GBLog.i("regex", link);
			}catch(Exception e){}
			//Send message 
			mFacebookSharer.doShareFacebook(message, link);
		}
		
		if (mTwitterWantToShare) {
			// Twitter posting runs asynchronously; tweetSuccessfull and tweetError are the
			// callbacks. The screen may already be finished when they arrive, since the Share
			// handler finishes right after doShare; tweetError then shows a toast.
			TwitterSharer.DoShareTwitterAsyncTask shareTask = new TwitterSharer.DoShareTwitterAsyncTask(this);
			// The message is sent as typed, including the URL. The counter only assumed that the
			// URL counts as 24 characters.
			shareTask.execute("tweetOrReply", message);
		}
	}

	/**
	 * Returns the length of the first URL match, or 0 when there is none. With no match, group()
	 * throws IllegalStateException, which is caught here.
	 */
	private int getLengthUrlRegex(String text) {
		try {
			String motif = "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]";

			Pattern p = Pattern.compile(motif);
			Matcher m = p.matcher(text);
			m.find();
			String url = m.group();
			return url.length();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/* TextWatcher instance to see if the text isn't too long after the user has typed */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String message = messageToShareEditText.getText().toString();
			int urlSize = getLengthUrlRegex(message);
			int finalSizeUrlAwareness = (urlSize != 0) ? 24 : 0;

			// Same formula as in onCreate, run after every edit. The Share handler reads the
			// stored value rather than computing it again.
			mCurrentNbChars = NB_MAX_CHAR_FOR_SHARING - message.length() + urlSize - finalSizeUrlAwareness;
			charCounter.setText(Integer.toString(mCurrentNbChars));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
	};

	/** FB Stuff */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded to the active Facebook session so that a login started from this
		// screen can complete.
		super.onActivityResult(requestCode, resultCode, data);
		
		//FB stuff
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		///// PERMISSIONS 
		if(requestCode == FacebookSharer.REAUTHORIZE_CODE && resultCode != Activity.RESULT_CANCELED){
		// After a permission request that was not cancelled, permissions are checked again only if
		// the session is still logged in.
		if(FacebookSharer.getInstance().isLoggedOnFacebook()){
			GBLog.d(TAG, "Reauthorizing...");
			FacebookSharer.getInstance().checkForPermissions();
		}
		}
	}

	/**
	 * *****************************************************************
	 * 
	 * INTERFACE METHODS
	 * 
	 * *****************************************************************
	 */

	@Override
	public void tweetSuccessfull() {
		// A successful tweet closes the screen. The Share handler has usually finished it already.
		finish();
	}

	@Override
	public void tweetError() {
		// Share closes the screen at once, so the error usually comes when it is finishing: a
		// dialog then has no window to show in
		if (isFinishing()) {
			Toast.makeText(getApplicationContext(), Languages.getErrorTitle(), Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Languages.getErrorTitle());
		builder.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.show();
	}

	/**
	 * Same exit as Cancel: the screen closes and plays the slide-down animation.
	 */
	@Override
	public void onBackPressed() {
		/* Redefinition de navigation */
		finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void updateUIAfterFacebookLogin() {
		// Rereads both login states and redraws the toggles, so a successful Facebook login shows
		// the Facebook toggle switched on.
		checkWhereUserIsConnected();
		refreshButtonsWhereToShare();
		
	}

}
