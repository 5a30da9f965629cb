/*
 * Maps list positions onto the fragment's getListItems() behind a fixed header at position 0.
 * Photo i is at position i+1, and getCount adds one for the header. The header reuses the
 * fragment's mFirstCell, sized when first shown; photo rows are PhotoListInstagramNewCell views
 * refreshed for each position. toggleToolbar keeps at most one row's toolbar open and redraws the
 * list.
 */
package com.obvizo.v2.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.photos.PhotoListInstagram;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.PhotoListInstagramNewCell;

/**
 * The rows of the photo list: the header row (as high as the navbar), then one
 * PhotoListInstagramNewCell per photo. One row at a time shows its toolbar.
 */
public class PhotoListInstagramAdapter extends BaseAdapter {

	private static final String TAG = "PhotoListInstagramAdapter";

	private final PhotoListInstagram mFragment;
	private final Activity mActivity;
	private final int mSectionIndex;
	private final Bitmap mDefaultThumb;

	/**
	 * The position of the row that shows its toolbar, -1 for none.
	 */
	private int mToolbarPosition = -1;

	public PhotoListInstagramAdapter(PhotoListInstagram fragment, Activity activity, int sectionIndex) {
		mFragment = fragment;
		mActivity = activity;
		mSectionIndex = sectionIndex;
		mDefaultThumb = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionIndex));
	}

	/**
	 * Shows the toolbar of the row at position, or hides it when that row shows it already.
	 */
	public void toggleToolbar(int position) {
		// Positions count the header. With row 3 open, toggling 3 closes it (-1), and toggling 5
		// moves the toolbar to row 5.
		mToolbarPosition = mToolbarPosition == position ? -1 : position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty photo list still has one row, the header.
		return mFragment.getListItems().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 1 is photo 0.
		return position == 0 ? null : mFragment.getListItems().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types keep header and photo views from being recycled into each other, which
		// the cast in getView relies on.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row takes no taps.
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			if (convertView == null) {
				// The header is sized only when there is no view to reuse. It is the navbar
				// height, plus the circle band height only when subsections are enabled, there are
				// more than one, and the template is CIRCLEBAND.
				convertView = mFragment.mFirstCell;
				Resources res = mActivity.getResources();
				int height = res.getDimensionPixelSize(R.dimen.navbar_height);
				if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex)
						&& Settings.getGbsettingsSectionsSubsectionsCount(mSectionIndex) > 1
						&& Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex) == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
					height += res.getDimensionPixelSize(R.dimen.circleband_height);
				}
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			}
			return convertView;
		}

		PhotoListInstagramNewCell cell = (PhotoListInstagramNewCell) convertView;
		if (cell == null) {
			cell = new PhotoListInstagramNewCell(mActivity);
			// The row background is the list colour with the section's opacity applied.
			int background = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex),
					Settings.getGbsettingsSectionsListbackgroundopacity(mSectionIndex));
			cell.initUI(mActivity, background, Settings.getGbsettingsSectionsBordercolor(mSectionIndex),
					Settings.getGbsettingsSectionsTitlefontColor(mSectionIndex), Settings.getGbsettingsSectionsTitlefontSize(mSectionIndex),
					Settings.getGbsettingsSectionsTitlefontUrl(mSectionIndex),
					Settings.getGbsettingsSectionsSubtitlefontColor(mSectionIndex), Settings.getGbsettingsSectionsSubtitlefontSize(mSectionIndex),
					Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionIndex),
					mSectionIndex, Settings.getGbsettingsSectionsIsrtl(mSectionIndex), this);
		}
		// The row gets its list position, header included, and shows its toolbar only when that
		// position equals mToolbarPosition.
		cell.refresh((GBPhoto) getItem(position), mDefaultThumb, mActivity, position, position == mToolbarPosition);
		return cell;
	}
}
