/*
 * A settings row pairing a label with a checkbox, used either as a login switch for an external
 * sharing service or as a push-notification switch. The constructor inflates the layout and finds
 * both child views; one init method then styles the label. For services, the label also gets a
 * per-service icon and click handlers that log in or out according to the new checked state. Login
 * and logout act only for Facebook and Twitter; Tumblr and LinkedIn get an icon alone. Facebook
 * login reports back through statusCallback, which checks the box once the session opens.
 */
package com.obvizo.v2.views.cells;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.TwitterSharer;

public class SettingsListClassicCheckBoxCell extends RelativeLayout {
	
	private TextView mTextView;
	private CheckBox mCheckBox;
	/**
	 * These names are matched with contentEquals against the button text, so the text must equal
	 * one of them exactly, case included, to get an icon or a login action.
	 */
	public static String FACEBOOK_STRING = "Facebook";
	public static String TWITTER_STRING = "Twitter";
	public static String TUMBLR_STRING = "Tumblr";
	public static String LINKEDIN_STRING = "Linkedin";
	private static final int ID = R.layout.settings_list_classic_extern_services_cell;
	/**
	 * Set only by initUIForExternServicesAndSetOnClickListener, which is also the only method that
	 * installs the listeners reading it.
	 */
	private String mExternService;
	public Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Handed to Facebook login and logout and to Twitter logout; Twitter login uses the view's own
	 * context instead.
	 */
	private Activity mActivity;
		
	public SettingsListClassicCheckBoxCell(Context context, Activity activity) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.settings_list_classic_extern_services_cell, this, true);
		mTextView = (TextView) findViewById(R.id.settings_classic_textview);
		mCheckBox = (CheckBox) findViewById(R.id.settings_classic_checkbox);
		mActivity = activity;
	}
	
	/**
	 * Styles the label, adds the icon for a known service name, then wires the row and the
	 * checkbox to log in or out. Unknown names get no icon, but the handlers are still attached.
	 */
	public void initUIForExternServicesAndSetOnClickListener(String buttonText, int stringColor, Typeface stringTypeface, int stringSize){
		
		mTextView =  initTextViewText(mTextView, buttonText, stringColor, stringTypeface, stringSize);
		mExternService = buttonText;
		if(buttonText.contentEquals(FACEBOOK_STRING)){
			Drawable image = getResources().getDrawable(R.drawable.settings_icon_facebook_retina);
			// setCompoundDrawables draws a drawable at its current bounds, so the bounds must be
			// set first or the icon gets no size; the sizes are in dp, converted to pixels.
			image.setBounds(0, 0, convertDipToPixels(15), convertDipToPixels(25));
			mTextView.setCompoundDrawablePadding(convertDipToPixels(15));
			mTextView.setCompoundDrawables(image, null, null, null);
		} else if (buttonText.contentEquals(TWITTER_STRING)){
			Drawable image = getResources().getDrawable(R.drawable.settings_icon_twitter_retina);
			image.setBounds(0, 0, convertDipToPixels(20), convertDipToPixels(18));
			mTextView.setCompoundDrawablePadding(convertDipToPixels(10));
			mTextView.setCompoundDrawables(image, null, null, null);
		} else if (buttonText.contentEquals(TUMBLR_STRING)){
			Drawable image = getResources().getDrawable(R.drawable.settings_icon_tumblr_retina);
			image.setBounds(0, 0, convertDipToPixels(15), convertDipToPixels(25));
			mTextView.setCompoundDrawablePadding(convertDipToPixels(20));
			mTextView.setCompoundDrawables(image, null, null, null);
		} else if (buttonText.contentEquals(LINKEDIN_STRING)){
			Drawable image = getResources().getDrawable(R.drawable.settings_icon_linkedin_retina);
			image.setBounds(0, 0, convertDipToPixels(20), convertDipToPixels(20));
			mTextView.setCompoundDrawablePadding(convertDipToPixels(20));
			mTextView.setCompoundDrawables(image, null, null, null);
		}
		
		// Runs after mExternService is stored, because the handlers read it to pick the service.
		setOnTheRightClickListener();
	}
	
	public void initUIForSimpleCheckBoxes(String buttonText, int stringColor, Typeface stringTypeface, int stringSize){
		
		mTextView =  initTextViewText(mTextView, buttonText, stringColor, stringTypeface, stringSize);
	}
	
	private TextView initTextViewText(TextView textView, String text, int stringColor, Typeface stringTypeface, int stringSize){
		textView.setText(text);
		textView.setTextColor(stringColor);
		// The int is widened to float, and TextView treats that as scaled pixels (sp).
		textView.setTextSize(stringSize);
		textView.setTypeface(stringTypeface);
		return textView;
	}
	
	private void setOnTheRightClickListener(){
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check or uncheck the checkbox
				// and logout or login from the selected service
				mCheckBox.toggle();
				// The row click toggled the box just before this, so isChecked reads the new
				// state: an unchecked box becomes checked and starts a login.
				if(mCheckBox.isChecked()){
					loginToTheSelectedService();
				} else {
					logoutFromTheSelectedService();
				}
			}
		};
		// A tap on the checkbox itself has already flipped its state before this runs, so it must
		// not toggle again or the action would be reversed.
		View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCheckBox.isChecked()){
					loginToTheSelectedService();
				} else {
					logoutFromTheSelectedService();
				}
			}
		};
		// A tap on the checkbox is handled by the checkbox and does not reach the row listener, so
		// each listener handles one kind of tap.
		setOnClickListener(clickListener);
		mCheckBox.setOnClickListener(checkBoxClickListener);
	}
	
	/**
	 * Replaces the row and checkbox listeners with push registration, using the same
	 * toggle-then-act split; it does not read mExternService.
	 */
	public void setOnPressPushButtonListener(){
		       
		setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// check or uncheck the checkbox and register or unregister for push
				mCheckBox.toggle();
				if(mCheckBox.isChecked()) GBApplication.mStatsManager.registerDeviceForPush();
				else GBApplication.mStatsManager.unregisterDeviceForPush();
				// Shown after every change, whichever way the box moved.
				Toast.makeText(v.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
			}
		});
		
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCheckBox.isChecked()) GBApplication.mStatsManager.registerDeviceForPush();
				else GBApplication.mStatsManager.unregisterDeviceForPush();
				Toast.makeText(v.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Converts using the screen density and truncates. For example, 15 dp at density 2.0 gives
	 * 30.0, which becomes 30 px.
	 */
	private int convertDipToPixels(int padding) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                getResources().getDisplayMetrics());
    }
	
	/**
	 * Only the OPENED state is acted on; any other state leaves the social user and the checkbox
	 * as they are.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state,
                Exception exception) {
        	// session opened: reset the social user and check the checkbox
        	if(state == SessionState.OPENED){
        		FacebookSharer.getInstance().setFBSocialUser(null);
        		mCheckBox.setChecked(true);
        	}
        }
	}
	
	/**
	 * Names other than Facebook and Twitter fall through with no action, but the checkbox keeps
	 * its new state.
	 */
	private void loginToTheSelectedService() {
		
		if(mExternService.contentEquals(FACEBOOK_STRING)){
			FacebookSharer.getInstance().doLoginFacebook(mActivity, statusCallback);
		} else if (mExternService.contentEquals(TWITTER_STRING)){
			TwitterSharer.getInstance().doLoginToTwitter(getContext());
		}
		
	}
	
	private void logoutFromTheSelectedService() {
		
		if(mExternService.contentEquals(FACEBOOK_STRING)){			
			FacebookSharer.getInstance().doLogoutFacebook(mActivity);			
		} else if (mExternService.contentEquals(TWITTER_STRING)){
			TwitterSharer.getInstance().doLogoutFromTwitter(mActivity);
		} 		
	}
	
	/**
	 * Lets callers set or read the checked state from outside, for example to show the current
	 * login status.
	 */
	public CheckBox getServiceCheckBox(){		
		return mCheckBox;		
	}
	
}
