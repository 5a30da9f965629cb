/*
 * Drives the swipe screen's side menu under Robolectric. setUp clicks the menu button, tests tap
 * sections through the expandable list, and each check compares the menu against values read from
 * Settings. The checks cover the cells' titles and icons, which section fragment ends up shown,
 * how a recycled row is restyled, the rows of a category list and how an expandable section
 * reacts. Section positions come from Settings.getSectionIndexWithSectionId, so the tests follow
 * the section order of the shipped settings rather than fixed positions.
 */
package com.obvizo.v2.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.categories.CategoriesList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwipeActivityTest {

	private SwipeActivity mActivity;
	private ExpandableListView mMenu;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		mMenu = (ExpandableListView) mActivity.findViewById(R.id.swipe_menu_list);
		// Opens the menu so every test starts with the menu list showing; the first test then
		// checks that tapping a plain section closes it again.
		mActivity.findViewById(R.id.navbar_menu_button).performClick();
	}

	private void tapSection(int index) {
		// The group's packed position is turned into a flat list position because performItemClick
		// counts the rows shown, which include the children of any expanded group above it.
		mMenu.performItemClick(null, mMenu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(index)), 0);
	}

	@Test
	public void menuListsEverySectionWithTitleAndIconAndOpensTheTappedOne() {
		ExpandableListAdapter adapter = mMenu.getExpandableListAdapter();
		int count = Settings.getGbsettingsSectionsCount();
		assertEquals(count, adapter.getGroupCount());
		for (int i = 0; i < count; i++) {
			View cell = adapter.getGroupView(i, false, null, mMenu);
			assertEquals(Settings.getGbsettingsSectionsTitle(i), ((TextView) cell.findViewById(R.id.swipe_menu_cell_title)).getText().toString());
			// The icon mask is tinted with the section's icon colour, so it must show
			Bitmap icon = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.swipe_menu_cell_icon)).getDrawable()).getBitmap();
			// Only the centre pixel is sampled: a nonzero alpha there shows the tinted icon was
			// drawn rather than left fully transparent.
			assertNotEquals(0, Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));
		}

		int topics = Settings.getSectionIndexWithSectionId("201");
		tapSection(topics);
		Fragment shown = mActivity.getCurrentSectionFragment();
		assertTrue(shown instanceof CategoriesList);
		assertFalse(mActivity.isMenuOpen());
	}

	@Test
	public void menuRowRecycledForAnotherSectionTakesThatSectionsLook() {
		ExpandableListAdapter adapter = mMenu.getExpandableListAdapter();
		int facebook = Settings.getSectionIndexWithSectionId("601");
		View news = adapter.getGroupView(0, false, null, mMenu);
		// Passing the first section's row as convertView makes the adapter reuse it, so its
		// background must be reset to the colour of section 601 instead of keeping the first
		// row's.
		View recycled = adapter.getGroupView(facebook, false, news, mMenu);
		// News has a cell background colour, Facebook none
		assertEquals(Settings.getGbsettingsSectionsMenuCellbackgroundcolor(facebook), ((ColorDrawable) recycled.getBackground()).getColor());
	}

	@Test
	public void categoriesListShowsOneRowPerCategory() {
		int topics = Settings.getSectionIndexWithSectionId("201");
		tapSection(topics);
		// The list sits at no fixed depth in the fragment's view, so findList searches for it.
		ListView list = findList(mActivity.getCurrentSectionFragment().getView());
		assertEquals(Settings.getGbsettingsSectionsSubsectionsCount(topics), list.getAdapter().getCount());
		// Row 1 is built without a convertView, and its title must match the second subsection
		// title in the settings.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(Settings.getGbsettingsSectionsSubsectionsTitle(topics, 1), ((TextView) row.findViewById(R.id.category_title)).getText().toString());
	}

	@Test
	public void expandableSectionExpandsInTheMenuInsteadOfOpening() {
		int regions = Settings.getSectionIndexWithSectionId("202");
		Fragment before = mActivity.getCurrentSectionFragment();
		tapSection(regions);
		// Section 202 has subsections of its own, so the tap expands its group to two children and
		// the same fragment stays shown.
		assertTrue(mMenu.isGroupExpanded(regions));
		assertEquals(2, mMenu.getExpandableListAdapter().getChildrenCount(regions));
		assertEquals(before, mActivity.getCurrentSectionFragment());
	}

	/**
	 * Returns the first ListView met in a depth-first walk in child order, the view itself
	 * included, or null when there is none or the view is null, since instanceof is false for
	 * null.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
