package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.GBLog;

/**
 * The root screen: it shows the current section's fragment (its navbar on top) in its content
 * frame, R.id.root_content_frame. The fragment of a section comes from NavigationAndDetailsFactory.
 *
 * A section opened from the app's navigation (showSection) replaces whatever was shown. A
 * category opened from the screen of its own section (showOnlySection, as CategoriesList does)
 * goes over it: the navbar shows a back button and Back returns to the section's screen.
 */
public class RootActivity extends FragmentActivity {

	private static final String TAG = "RootActivity";

	private static final String CURRENT_SECTION_BUNDLE = "currentSectionIndex";
	private static final String CURRENT_SUBSECTION_BUNDLE = "currentSubsectionIndex";

	/**
	 * The section shown, -1 before the first one is shown.
	 */
	protected int mCurrentSectionIndex = -1;
	/**
	 * The category shown, -1 when the whole section is shown.
	 */
	protected int mCurrentSubsectionIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_activity);

		if (savedInstanceState != null) {
			// The fragments come back by themselves; only the indexes are read back
			mCurrentSectionIndex = savedInstanceState.getInt(CURRENT_SECTION_BUNDLE, -1);
			mCurrentSubsectionIndex = savedInstanceState.getInt(CURRENT_SUBSECTION_BUNDLE, -1);
		}

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Back from a category opened over its section: the section's screen is shown again
				if (getSupportFragmentManager().getBackStackEntryCount() == 0 && mCurrentSubsectionIndex >= 0
						&& getCurrentSectionFragment() != null) {
					mCurrentSubsectionIndex = -1;
				}
				// Also runs when showFragment pushes a category, which is why showFragment does
				// not notify for those itself.
				notifySectionShown();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new screen's onStart runs before the previous screen's onStop, so the counter does not
		// reach 0 when moving between screens.
		GBApplication.incrementCounter();
		// Starts global tracking only if no other screen has already started it
		if (!GBApplication.mStatsManager.getIfStatManagerIsTracking()) {
			GBApplication.mStatsManager.startTracking();
		}
		GBApplication.mStatsManager.startTrackingExternStats(this);

		// The fragment's views exist from now on
		notifySectionShown();
	}

	@Override
	protected void onStop() {
		// Decrementing before the check makes 0 mean no screen is started any more.
		GBApplication.decrementCounter();
		// Tracking stops only when this was the last visible screen
		if (GBApplication.getCounterStateForBackground() == 0) {
			GBApplication.mStatsManager.stopTracking();
		}
		GBApplication.mStatsManager.stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(CURRENT_SECTION_BUNDLE, mCurrentSectionIndex);
		outState.putInt(CURRENT_SUBSECTION_BUNDLE, mCurrentSubsectionIndex);
	}

	/**
	 * Shows a section (or one of its categories) in place of whatever is shown, forgetting the
	 * screens that Back would have returned to.
	 *
	 * @param sectionIndex the section
	 * @param subsectionIndex the category, -1 for the whole section
	 */
	public void showSection(int sectionIndex, int subsectionIndex) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so Back cannot return to
			// a screen shown before.
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		showFragment(sectionIndex, subsectionIndex, false);
	}

	/**
	 * Shows only one category of a section, with the fragment of the section's kind for that
	 * category. When the section's own screen is shown (its list of categories), the category goes
	 * over it, and the navbar's back button and Back return to it; otherwise the category replaces
	 * what is shown.
	 *
	 * @param sectionIndex the section
	 * @param subsectionIndex the category
	 */
	public void showOnlySection(int sectionIndex, int subsectionIndex) {
		// A category goes over its section only when that same section is shown whole, with its
		// fragment present.
		boolean overItsSection = (sectionIndex == mCurrentSectionIndex && mCurrentSubsectionIndex < 0
				&& getCurrentSectionFragment() != null);
		if (overItsSection) {
			showFragment(sectionIndex, subsectionIndex, true);
		} else {
			showSection(sectionIndex, subsectionIndex);
		}
	}

	/**
	 * The fragment shown in the content frame, or null.
	 */
	public Fragment getCurrentSectionFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.root_content_frame);
	}

	/**
	 * Called when the views of the fragment shown in the content frame exist: after a section is
	 * shown while the screen is started, when the screen starts, and when Back shows a section
	 * again. It can be called more than once for the same fragment. Does nothing here.
	 *
	 * @param fragment the fragment shown
	 * @param overAnother true when the fragment was shown over another one that Back returns to
	 */
	protected void onSectionShown(Fragment fragment, boolean overAnother) {
	}

	private void showFragment(int sectionIndex, int subsectionIndex, boolean overCurrent) {
		GBLog.i(TAG, "Show section " + sectionIndex + " (" + subsectionIndex + ")" + (overCurrent ? " over the current one" : ""));
		Fragment fragment = NavigationAndDetailsFactory.createSectionFragment(sectionIndex, subsectionIndex);
		// Only SimpleNavbarFragment subclasses get the back button.
		if (overCurrent && fragment instanceof SimpleNavbarFragment) {
			((SimpleNavbarFragment) fragment).showBackButton(true);
		}

		// Set before the commit, so the back stack listener fired by executePendingTransactions
		// sees the new indexes.
		mCurrentSectionIndex = sectionIndex;
		mCurrentSubsectionIndex = subsectionIndex;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.root_content_frame, fragment);
		if (overCurrent) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
		// Shown now rather than at the next loop, so the section's views exist when this returns
		// (once the screen is started)
		fm.executePendingTransactions();
		// For a fragment shown over another, the back stack change already notified, so this
		// avoids a second call.
		if (!overCurrent) {
			notifySectionShown();
		}
	}

	private void notifySectionShown() {
		Fragment fragment = getCurrentSectionFragment();
		// getView() is null before the fragment's views exist, for example while the screen is
		// stopped; onStart then notifies.
		if (fragment != null && fragment.getView() != null) {
			onSectionShown(fragment, getSupportFragmentManager().getBackStackEntryCount() > 0);
		}
	}
}
