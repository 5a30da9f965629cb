/*
 * Builds the settings screen inside the parent fragment's content view as a vertical column of
 * three check-box rows. All three rows share the section's title color, size and typeface, and the
 * column sits on the section's list background. onCreateView creates the cells and keeps them in
 * fields. onResume then sets each box from the live state of Facebook, Twitter and push
 * registration, so onCreateView must have run before onResume.
 */
package com.obvizo.v2.fragments.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.views.cells.SettingsListClassicCheckBoxCell;

/**
 * The settings section: a Facebook and a Twitter row that sign in and out of those services and a
 * push row that registers the device for push or not, each box checked from the current state.
 */
public class SettingsListClassic extends SimpleNavbarFragment {

	private static final String TAG = "SettingsListClassic";

	/**
	 * Kept as fields only so onResume can reset their boxes; they stay null until onCreateView has
	 * run.
	 */
	private SettingsListClassicCheckBoxCell mFacebookCell;
	private SettingsListClassicCheckBoxCell mTwitterCell;
	private SettingsListClassicCheckBoxCell mPushCell;

	public SettingsListClassic(int pSectionIndex, int pSubsectionIndex) {
		super(pSectionIndex, pSubsectionIndex);
	}

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public SettingsListClassic() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass builds the view with its navigation bar. The rows go into its
		// getContentView(), not directly into v.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Read once and passed to all three cells, so the rows share one look.
		int color = Settings.getGbsettingsSectionsTitlefontColor(mSectionIndex);
		int size = Settings.getGbsettingsSectionsTitlefontSize(mSectionIndex);
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionIndex));

		LinearLayout rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		// The top padding equals the navbar height and pushes the first row down by that much.
		rows.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
		rows.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex));

		mFacebookCell = new SettingsListClassicCheckBoxCell(getActivity(), getActivity());
		mFacebookCell.initUIForExternServicesAndSetOnClickListener(SettingsListClassicCheckBoxCell.FACEBOOK_STRING, color, typeface, size);
		rows.addView(mFacebookCell);

		mTwitterCell = new SettingsListClassicCheckBoxCell(getActivity(), getActivity());
		mTwitterCell.initUIForExternServicesAndSetOnClickListener(SettingsListClassicCheckBoxCell.TWITTER_STRING, color, typeface, size);
		rows.addView(mTwitterCell);

		// Unlike the two service rows, which take a label constant, the push row uses the plain
		// check-box setup with the localized text and then gets its own press listener.
		mPushCell = new SettingsListClassicCheckBoxCell(getActivity(), getActivity());
		mPushCell.initUIForSimpleCheckBoxes(Languages.getAllowNotifications(), color, typeface, size);
		mPushCell.setOnPressPushButtonListener();
		rows.addView(mPushCell);

		getContentView().addView(rows);
		return v;
	}

	/**
	 * The user may have signed in or out elsewhere meanwhile (share screen, Twitter's sign-in page).
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Each box is set from the current state, not from its previous checked value.
		mFacebookCell.getServiceCheckBox().setChecked(FacebookSharer.getInstance().isLoggedOnFacebook());
		mTwitterCell.getServiceCheckBox().setChecked(TwitterSharer.getInstance().isLoggedOnTwitter());
		mPushCell.getServiceCheckBox().setChecked(GBApplication.mStatsManager.isRegisteredForPush());
	}
}
