package com.obvizo.v2.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;

/**
 * A section screen showing a list of the section's items, page after page.
 *
 * A subclass puts a PullToRefreshLayout in its content view, creates the list with its initUI
 * (passing this fragment as both listeners, with mUnderNavbar, mFirstCell and mCategoryTemplate),
 * asks DataManager for the first page and handles the answers as an ItemsListener: it keeps
 * nextPage from each page, turns loading more off when there is none, and calls processGoneFishing
 * and unlockFromGoneFishing as the app is deactivated and active again.
 *
 * The list's adapter shows mFirstCell at position 0: an empty row as high as the navbar (and the
 * category band) so that the first item is not hidden under them.
 */
public abstract class SimpleNavbarListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener,
		PullToRefreshLayout.PullToRefreshListener, PullToRefreshLayout.ReleaseToLoadMoreListener {

	private static final String TAG = "SimpleNavbarListFragment";

	/**
	 * The first row of the list, above the items: the adapters give it the height of the navbar,
	 * plus the category band's when the section shows one.
	 */
	public View mFirstCell;

	/**
	 * True: the list lies under the navbar, which is drawn over its top.
	 */
	protected boolean mUnderNavbar = true;

	/**
	 * How the section shows its categories.
	 */
	protected SettingsConstants.CategoryTemplate mCategoryTemplate;

	/**
	 * The url of the next page of items, null when the last page is shown.
	 */
	protected String nextPage;

	public SimpleNavbarListFragment() {
		super();
	}

	/**
	 * @param pSectionIndex the section shown
	 * @param pSubsectionIndex the category shown, -1 for the whole section
	 */
	public SimpleNavbarListFragment(int pSectionIndex, int pSubsectionIndex) {
		super(pSectionIndex, pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex);
		// Reset each time the view is made.
		mUnderNavbar = true;
		// A new view each time the view is made, because a view can have only one parent and the
		// old cell may still be in the previous list.
		mFirstCell = new View(getActivity());
		return v;
	}

	// =============================================================================================
	// Pull to refresh and release to load more

	/**
	 * Asks the server for the first page again; the answer replaces the rows.
	 */
	@Override
	public void onPullToRefresh(PullToRefreshLayout layout) {
		GBLog.d(TAG, "Refresh section " + mSectionIndex + "/" + mSubsectionIndex);
		// The answer comes back through itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, false);
	}

	/**
	 * Asks for the page at nextPage; the answer is added after the rows.
	 */
	@Override
	public void onReleaseToLoadMore(PullToRefreshLayout layout) {
		// There is no request here: the footer is closed and no more loading is offered.
		if (nextPage == null) {
			// Nothing more to load
			layout.hideReleaseToLoadMore();
			layout.setNoMore(true);
			return;
		}
		GBLog.d(TAG, "Load more of section " + mSectionIndex + "/" + mSubsectionIndex + ": " + nextPage);
		DataManager.instance().getItems(this, nextPage, mSectionIndex, mSubsectionIndex, true, true, false);
	}

	// =============================================================================================
	// Gone fishing

	/**
	 * Shows the "gone fishing" message in place of the list's rows, for an app that the server
	 * says is deactivated. The list itself stays, so a pull to refresh can ask again.
	 *
	 * @param list the list of the screen
	 */
	protected void processGoneFishing(AbsListView list) {
		// The items' adapter is not kept here; the caller passes it to unlockFromGoneFishing
		// again. Showing the message twice creates no new adapter.
		if (list == null || list.getAdapter() instanceof GoneFishingAdapter) {
			return;
		}
		GBLog.i(TAG, "App deactivated: gone fishing");
		list.setAdapter(new GoneFishingAdapter(list.getContext()));
	}

	/**
	 * Gives the list its adapter back after processGoneFishing; does nothing when the list already
	 * shows it.
	 *
	 * @param list the list of the screen
	 * @param adapter the adapter of the items
	 */
	protected void unlockFromGoneFishing(AbsListView list, ListAdapter adapter) {
		// Compared by identity, so only this exact adapter counts as already shown.
		if (list == null || list.getAdapter() == adapter) {
			return;
		}
		GBLog.i(TAG, "App active again");
		list.setAdapter(adapter);
	}

	/**
	 * True while the list shows the "gone fishing" message.
	 */
	public boolean isGoneFishing(AbsListView list) {
		return list != null && list.getAdapter() instanceof GoneFishingAdapter;
	}

	/**
	 * The rows shown while the app is deactivated: an empty row as high as mFirstCell, then the
	 * message.
	 */
	private class GoneFishingAdapter extends BaseAdapter {

		private final Context mContext;

		GoneFishingAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Row 0 is the spacer and row 1 is the message.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Each row has its own view type, so a recycled spacer is never handed to the message
			// row. getViewTypeCount must match.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			// Neither row reacts to taps.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view always has this position's type, so it is returned as it is;
			// settings changed since are not applied to it.
			if (convertView != null) {
				return convertView;
			}
			Resources res = mContext.getResources();
			if (position == 0) {
				int height = res.getDimensionPixelSize(R.dimen.navbar_height);
				// For example, the navbar height plus circleband_height when the section shows a
				// circle band with more than one subsection.
				if (mUnderNavbar && mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND
						&& Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex)
						&& Settings.getGbsettingsSectionsSubsectionsCount(mSectionIndex) > 1) {
					height += res.getDimensionPixelSize(R.dimen.circleband_height);
				}
				View spacer = new View(mContext);
				spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						mUnderNavbar ? height : 0));
				return spacer;
			}
			TextView message = new TextView(mContext);
			int padding = res.getDimensionPixelSize(R.dimen.gone_fishing_padding);
			message.setPadding(padding, padding, padding, padding);
			message.setGravity(Gravity.CENTER);
			int color = Settings.getGbsettingsSectionsTitlefontColor(mSectionIndex);
			// A color of 0 counts as unset and falls back to the resource color.
			message.setTextColor(color != 0 ? color : res.getColor(R.color.gone_fishing_text));
			message.setText(R.string.gone_fishing_message);
			message.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			return message;
		}
	}
}
