package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.SwipeMenu;

/**
 * The launcher: a RootActivity with the swipe menu that lists the sections. The menu is a panel
 * (R.id.root_menu_frame) hidden while it is closed; when it opens, the content moves aside by the
 * panel's width and the panel shows beside it. The Menu button of the section's navbar opens and
 * closes it, and Back closes it.
 *
 * At start the first section is shown and the menu is closed. A tap on a section in the menu
 * (switchMenuEntry) or on one of its categories (switchSwipeCategorieEntry) shows it and closes
 * the menu.
 */
public class SwipeActivity extends RootActivity {

	private static final String TAG = "SwipeActivity";

	private static final String MENU_OPEN_BUNDLE = "menuOpen";
	private static final String SELECTED_INDEX_BUNDLE = "menuSelectedIndex";
	private static final String SELECTED_SUBINDEX_BUNDLE = "menuSelectedSubindex";

	/**
	 * Tag of the Menu button in a section's navbar, so that a navbar gets only one.
	 */
	private static final String MENU_BUTTON_TAG = "swipeMenuButton";

	private SwipeMenu mSwipeMenu;
	private View mMenuFrame;
	private View mContentFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMenuFrame = findViewById(R.id.root_menu_frame);
		mContentFrame = findViewById(R.id.root_content_frame);
		mSwipeMenu = new SwipeMenu(this);
		mSwipeMenu.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) mMenuFrame).addView(mSwipeMenu);
		mSwipeMenu.initUI(this);

		// A fresh start shows the first section. A restored one only brings back the menu's
		// selection and open state.
		if (savedInstanceState == null) {
			closeMenu();
			// With no section nothing is shown, and the menu stays closed.
			if (Settings.getGbsettingsSectionsCount() > 0) {
				switchMenuEntry(0);
			} else {
				GBLog.w(TAG, "The settings have no section to show");
			}
			// The interstitial, where the settings enable it, shows once over the root screen
			new AdsBannerManager(this, new AdsManagerListener() {
				@Override
				public void onAdExists(View v) {
					((ViewGroup) findViewById(R.id.root_layout)).addView(v);
				}

				@Override
				public void onAdFailed() {
				}
			}, true);
		} else {
			// -1, for an absent key, means nothing selected.
			mSwipeMenu.setSelectedIndex(savedInstanceState.getInt(SELECTED_INDEX_BUNDLE, -1));
			mSwipeMenu.setSelectedSubindex(savedInstanceState.getInt(SELECTED_SUBINDEX_BUNDLE, -1));
			if (savedInstanceState.getBoolean(MENU_OPEN_BUNDLE, false)) {
				openMenu();
			} else {
				closeMenu();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The open state is read from the menu panel's visibility, as isMenuOpen does.
		outState.putBoolean(MENU_OPEN_BUNDLE, isMenuOpen());
		outState.putInt(SELECTED_INDEX_BUNDLE, mSwipeMenu.getSelectedIndex());
		outState.putInt(SELECTED_SUBINDEX_BUNDLE, mSwipeMenu.getSelectedSubindex());
	}

	/**
	 * Shows a whole section, selects it in the menu and closes the menu. Called by the menu when a
	 * section without categories to expand is tapped.
	 *
	 * @param group the index of the section
	 */
	public void switchMenuEntry(int group) {
		GBLog.i(TAG, "Menu entry " + group);
		mSwipeMenu.setSelectedIndex(group);
		// A subindex of -1 selects the whole section, not one of its categories.
		mSwipeMenu.setSelectedSubindex(-1);
		showSection(group, -1);
		closeMenu();
	}

	/**
	 * Shows only one category of a section, selects it in the menu and closes the menu. Called by
	 * the menu when a category under an expanded section is tapped.
	 *
	 * @param group the index of the section
	 * @param child the index of the category in the section
	 */
	public void switchSwipeCategorieEntry(int group, int child) {
		GBLog.i(TAG, "Menu entry " + group + ", category " + child);
		mSwipeMenu.setSelectedIndex(group);
		mSwipeMenu.setSelectedSubindex(child);
		showSection(group, child);
		closeMenu();
	}

	/**
	 * Shows the menu, the content moved aside to its right; the menu takes touches while it is
	 * open.
	 */
	public void openMenu() {
		mMenuFrame.setVisibility(View.VISIBLE);
		// Only the drawing moves: the content's layout is unchanged and is shifted right by the
		// menu's width.
		mContentFrame.setTranslationX(getResources().getDimensionPixelSize(R.dimen.swipe_menu_width));
		// Touches are enabled only after the panel is visible. closeMenu does the reverse order.
		mSwipeMenu.DISABLED = false;
	}

	/**
	 * Hides the menu, the content back in its place; the menu takes no touch while it is closed.
	 */
	public void closeMenu() {
		mSwipeMenu.DISABLED = true;
		mContentFrame.setTranslationX(0);
		mMenuFrame.setVisibility(View.GONE);
	}

	/**
	 * Opens the menu when it is closed, closes it when it is open.
	 */
	public void toggleMenu() {
		if (isMenuOpen()) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	/**
	 * True while the menu is open.
	 */
	public boolean isMenuOpen() {
		// The panel's visibility is the only record of the open state. Toggle, Back and the saved
		// state all rely on it.
		return mMenuFrame.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first; only a Back with the menu closed goes to RootActivity.
		if (isMenuOpen()) {
			closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Puts the Menu button in the navbar of a section shown from the menu (a category shown over
	 * its section has the back button instead).
	 */
	@Override
	protected void onSectionShown(Fragment fragment, boolean overAnother) {
		if (overAnother) {
			return;
		}
		CommonNavbar navbar = (CommonNavbar) fragment.getView().findViewById(R.id.navbar);
		// The tag check keeps a second Menu button out of a navbar that is shown again. A fragment
		// without a navbar gets none.
		if (navbar == null || navbar.findViewWithTag(MENU_BUTTON_TAG) != null) {
			return;
		}
		CommonNavbarButton menuButton = new CommonNavbarButton(this);
		// The colours come from mCurrentSectionIndex, the section now shown.
		menuButton.initUI(this, getString(R.string.menu_button), Settings.getGbsettingsNavbarButtoniconcolor(), null,
				Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mCurrentSectionIndex), null,
				CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mCurrentSectionIndex,
				ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
		menuButton.setTag(MENU_BUTTON_TAG);
		menuButton.setId(R.id.navbar_menu_button);
		navbar.addLeftButton(menuButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
	}
}
