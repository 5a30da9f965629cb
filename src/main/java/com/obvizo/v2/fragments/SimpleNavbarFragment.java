package com.obvizo.v2.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * A section screen: the section's navbar drawn over the top of a content view that the
 * subclasses fill, and an ad container under the navbar that stays hidden until an ad is given.
 *
 * The section and subsection indexes are kept in the fragment's arguments, so a fragment that
 * Android creates again through the empty constructor gets them back in onCreate. Subclasses add
 * their own values to the same Bundle with createOrGetBundle and read them back by overriding
 * recoverBundle.
 */
public class SimpleNavbarFragment extends Fragment {

	private static final String TAG = "SimpleNavbarFragment";

	/**
	 * Keys of the indexes in the fragment's arguments.
	 */
	protected static final String SECTION_INDEX_BUNDLE = "sectionIndex";
	protected static final String SUBSECTION_INDEX_BUNDLE = "subsectionIndex";
	protected static final String SHOW_BACK_BUTTON_BUNDLE = "showBackButton";

	protected int mSectionIndex;
	/**
	 * The category shown, -1 for the whole section.
	 */
	protected int mSubsectionIndex = -1;

	protected CommonNavbar mNavbar;
	/**
	 * The container the subclasses put their views in; it fills the screen, under the navbar.
	 */
	protected RelativeLayout mContentView;
	/**
	 * The container of the ad banner, under the navbar; GONE until an ad is shown. While it shows,
	 * the content view starts its height lower.
	 */
	protected RelativeLayout mAdView;

	private CommonNavbarButton mBackButton;
	private boolean mShowBackButton = false;

	/**
	 * Empty constructor, used by Android when it creates the fragment again; the indexes then
	 * come back from the arguments in onCreate.
	 */
	public SimpleNavbarFragment() {
		super();
	}

	/**
	 * @param pSectionIndex the section shown
	 * @param pSubsectionIndex the category shown, -1 for the whole section
	 */
	public SimpleNavbarFragment(int pSectionIndex, int pSubsectionIndex) {
		super();
		mSectionIndex = pSectionIndex;
		mSubsectionIndex = pSubsectionIndex;
		// The arguments are set here, before the fragment is added, because setArguments refuses a
		// fragment whose state is already saved.
		Bundle bundle = createOrGetBundle();
		bundle.putInt(SECTION_INDEX_BUNDLE, mSectionIndex);
		bundle.putInt(SUBSECTION_INDEX_BUNDLE, mSubsectionIndex);
	}

	/**
	 * The fragment's arguments; a new Bundle, set as the arguments, when it has none yet.
	 */
	protected Bundle createOrGetBundle() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
			setArguments(bundle);
		}
		return bundle;
	}

	/**
	 * Reads the indexes (and whether the back button shows) back from the arguments. A null
	 * bundle, or a bundle without them, leaves the current values.
	 *
	 * @param bundle the fragment's arguments
	 */
	protected void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			// The current values are the defaults, so a missing key keeps them; a missing
			// subsection index stays -1.
			mSectionIndex = bundle.getInt(SECTION_INDEX_BUNDLE, mSectionIndex);
			mSubsectionIndex = bundle.getInt(SUBSECTION_INDEX_BUNDLE, mSubsectionIndex);
			mShowBackButton = bundle.getBoolean(SHOW_BACK_BUTTON_BUNDLE, mShowBackButton);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Done in onCreate so that a fragment created again has its indexes before onCreateView
		// uses them. Subclasses that override recoverBundle must call super.
		recoverBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.simple_navbar_fragment, container, false);

		mContentView = (RelativeLayout) v.findViewById(R.id.simple_navbar_content);
		mAdView = (RelativeLayout) v.findViewById(R.id.simple_navbar_ad);
		// Hidden until an ad is given, so the content starts right under the navbar.
		mAdView.setVisibility(View.GONE);

		mNavbar = (CommonNavbar) v.findViewById(R.id.navbar);
		mNavbar.initUI(getActivity(), mSectionIndex, mSubsectionIndex);

		// The back button is made now and shown only when asked for
		mBackButton = new CommonNavbarButton(getActivity());
		int buttonColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionIndex);
		Bitmap buttonTexture = DataManager.instance().getSettingsBitmap(
				Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionIndex));
		mBackButton.initUI(getActivity(), getString(R.string.navbar_back), Settings.getGbsettingsNavbarButtoniconcolor(),
				buttonTexture, buttonColor, null, CommonNavbarButton.CommonNavbarButtonType.BACK, mSectionIndex,
				ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
		mNavbar.addLeftButton(mBackButton, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		// This applies a choice made through showBackButton before the view existed.
		mBackButton.setVisibility(mShowBackButton ? View.VISIBLE : View.GONE);

		// Tracking
		if (GBApplication.mStatsManager != null) {
			// A page view is sent each time the view is made, including on return from the back
			// stack. It is dropped unless tracking is started.
			GBApplication.mStatsManager.trackPageView(Settings.getGbsettingsSectionsTitle(mSectionIndex));
		}
		return v;
	}

	/**
	 * The container the subclasses put their views in. It fills the screen: the navbar is drawn
	 * over its top, so content that must stay visible starts navbar_height below its top.
	 */
	public RelativeLayout getContentView() {
		return mContentView;
	}

	/**
	 * Shows or hides the navbar's back button, which pops the fragment back stack or, when it is
	 * empty, closes the activity. It can be called before the view exists, and the choice is kept
	 * in the arguments for a fragment created again.
	 */
	public void showBackButton(boolean show) {
		mShowBackButton = show;
		// The choice is only kept when the fragment has arguments; otherwise it lives in this
		// instance only.
		Bundle bundle = getArguments();
		if (bundle != null) {
			bundle.putBoolean(SHOW_BACK_BUTTON_BUNDLE, show);
		}
		// The button is null until onCreateView, which applies mShowBackButton itself.
		if (mBackButton != null) {
			mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void goBack() {
		FragmentActivity activity = getActivity();
		// The fragment is detached, so the click does nothing.
		if (activity == null) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		if (fm != null && fm.getBackStackEntryCount() > 0) {
			GBLog.d(TAG, "Back: pop the back stack");
			fm.popBackStack();
		} else {
			GBLog.d(TAG, "Back: close the activity");
			activity.finish();
		}
	}
}
