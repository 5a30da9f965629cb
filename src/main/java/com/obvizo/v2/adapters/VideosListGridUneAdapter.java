/*
 * Lays a flat item list out as rows of paired tiles behind one header row. Position 0 is the
 * fragment's mFirstCell, and row p from 1 up shows items 2(p-1) and 2(p-1)+1. getView sizes the
 * header once and hands every other position to getRowView. Subclasses override getRowView to
 * change the cell while keeping this mapping. No row is enabled in the list, so taps reach
 * mListener only through the tiles.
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
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.VideoListGridCell2;

import java.util.List;

/**
 * The rows of the video grid: the header row (the fragment's mFirstCell, as high as the navbar),
 * then rows of two tiles (VideoListGridCell2). The tiles take the taps.
 */
public class VideosListGridUneAdapter extends BaseAdapter {

	private static final String TAG = "VideosListGridUneAdapter";

	/**
	 * Told of a tap on a tile, with the index of its item in the list's items.
	 */
	public interface GridUneListener {
		void onClickItem(int position);
	}

	/**
	 * These fields are protected for subclasses' getRowView. mItems is the list passed in, not a
	 * copy, and it is read at every call.
	 */
	protected final Activity mActivity;
	protected final int mSectionIndex;
	protected final List<GBItem> mItems;
	protected final GridUneListener mListener;
	protected final Bitmap mDefaultThumb;
	private final SimpleNavbarListFragment mFragment;

	public VideosListGridUneAdapter(Activity activity, SimpleNavbarListFragment fragment, int sectionIndex, List<GBItem> items,
			GridUneListener listener) {
		mActivity = activity;
		mFragment = fragment;
		mSectionIndex = sectionIndex;
		mItems = items;
		mListener = listener;
		mDefaultThumb = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionIndex));
	}

	@Override
	public int getCount() {
		// The row count rounds up. For 5 items it is 1 + 6/2 = 4: the header, two full pairs and a
		// single tile. For 0 items only the header remains.
		return 1 + (mItems.size() + 1) / 2;
	}

	/**
	 * The left item of the row, null for the header row.
	 */
	@Override
	public Object getItem(int position) {
		// Row 2 returns item 2, the left one of items 2 and 3.
		return position == 0 ? null : mItems.get((position - 1) * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Separate types keep a recycled header out of getRowView's cast, and keep a tile row out
		// of the header branch.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// With every row disabled, the ListView fires no item click or selection of its own.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > 0) {
			// Row p passes its left item's index, (p-1)*2; for example, row 3 passes 4.
			return getRowView((position - 1) * 2, convertView);
		}
		if (convertView == null) {
			convertView = mFragment.mFirstCell;
			Resources res = mActivity.getResources();
			int height = res.getDimensionPixelSize(R.dimen.navbar_height);
			// The circle band height is added only when subsections are enabled, there are more
			// than one, and the template is CIRCLEBAND.
			if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex)
					&& Settings.getGbsettingsSectionsSubsectionsCount(mSectionIndex) > 1
					&& Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex) == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				height += res.getDimensionPixelSize(R.dimen.circleband_height);
			}
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		return convertView;
	}

	/**
	 * The row whose left tile shows the item at left (the right one the next item, if any).
	 */
	protected View getRowView(int left, View convertView) {
		VideoListGridCell2 cell = (VideoListGridCell2) convertView;
		if (cell == null) {
			cell = new VideoListGridCell2(mActivity);
			// The same left margin goes into two of initUI's arguments. Only a new cell is styled;
			// a recycled cell is only refreshed.
			int margin = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
			cell.initUI(mActivity, Settings.getGbsettingsSectionsShowinfos(mSectionIndex), Settings.getGbsettingsSectionsShowsummary(mSectionIndex),
					Settings.getGbsettingsSectionsShowthumb(mSectionIndex), Settings.getGbsettingsSectionsCesuresummary(mSectionIndex),
					DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionIndex)),
					Settings.getGbsettingsSectionsTitlefontSize(mSectionIndex), Settings.getGbsettingsSectionsTitlefontColor(mSectionIndex),
					DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionIndex)),
					Settings.getGbsettingsSectionsSubtitlefontSize(mSectionIndex), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionIndex),
					getTileBackground(), Settings.getGbsettingsSectionsBordercolor(mSectionIndex),
					Settings.getGbsettingsSectionsSeparatortype(mSectionIndex), Settings.getGbsettingsSectionsSeparatorcolor(mSectionIndex),
					margin, Settings.getGbsettingsSectionsVideoitem(mSectionIndex), margin, mListener, mSectionIndex,
					Settings.getGbsettingsSectionsIsrtl(mSectionIndex));
			cell.showBorders(true, true, true, true);
		}
		// A missing right item is passed as null. For 3 items, row 2 has left 2, and 2+1 < 3 is
		// false.
		cell.refresh((GBVideo) mItems.get(left), left + 1 < mItems.size() ? (GBVideo) mItems.get(left + 1) : null, mDefaultThumb, left, left + 1);
		return cell;
	}

	/**
	 * Shared with subclasses, so both grids use the list colour at the section's opacity.
	 */
	protected int getTileBackground() {
		return UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex),
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionIndex));
	}
}
