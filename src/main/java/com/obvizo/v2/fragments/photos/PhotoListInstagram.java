/*
 * Shows the section's photos one per row in a paged, pull-to-refresh list, and a tap on a row
 * toggles that row's toolbar. onCreateView builds the list, gives it a PhotoListInstagramAdapter
 * and asks DataManager for the first page. itemsRetrieved and itemsNotRetrieved then fill
 * mListItems, keep nextPage and switch the "gone fishing" rows on and off. The adapter is given
 * this fragment, not the list; getListItems hands out the list itself.
 */
package com.obvizo.v2.fragments.photos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.PhotoListInstagramAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * The photo section (template PHOTO_LIST_INSTAGRAM): one large photo per row; a tap on a row
 * shows its toolbar (comment, favourite, share).
 */
public class PhotoListInstagram extends SimpleNavbarListFragment {

	private static final String TAG = "PhotoListInstagram";

	/**
	 * Only GBPhoto items; getListItems returns this same list, not a copy, so its changes show
	 * through it.
	 */
	private final ArrayList<GBPhoto> mListItems = new ArrayList<GBPhoto>();

	private PullToRefreshLayout mPullLayout;
	private ListView mList;
	private PhotoListInstagramAdapter mAdapter;

	public PhotoListInstagram() {
		super();
	}

	public PhotoListInstagram(int pSectionIndex, int pSubsectionIndex) {
		super(pSectionIndex, pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, true);
		mPullLayout = (PullToRefreshLayout) v.findViewById(R.id.items_list);
		// The same top margin goes to initUI and to the list's top padding; the cast below needs
		// the list's parent to be a RelativeLayout.
		mList = (ListView) mPullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop,
				mUnderNavbar, mFirstCell, mCategoryTemplate, mSectionIndex, this);
		((RelativeLayout.LayoutParams) mList.getLayoutParams()).setMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true), 0,
				Settings.getGbsettingsSectionsMarginRight(mSectionIndex, true), 0);
		mList.setPadding(0, marginTop, 0, Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, true));

		mAdapter = new PhotoListInstagramAdapter(this, getActivity(), mSectionIndex);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the mFirstCell spacer row, so a tap on it toggles nothing.
				if (position > 0) {
					mAdapter.toggleToolbar(position);
				}
			}
		});

		// Passes true, where onPullToRefresh passes false.
		DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, true);
		return v;
	}

	public ArrayList<GBPhoto> getListItems() {
		return mListItems;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		// Put back before the rows change, so notifyDataSetChanged reaches the photos adapter.
		unlockFromGoneFishing(mList, mAdapter);
		// A load-more answer is added after the rows; a first page or refresh answer replaces
		// them.
		if (mPullLayout.isRtlmRefreshed()) {
			mPullLayout.hideReleaseToLoadMore();
		} else {
			if (mPullLayout.isPtrRefreshed()) {
				mPullLayout.hidePullToRefresh(true);
			}
			mListItems.clear();
		}
		nextPage = container.nextPage;
		mPullLayout.setNoMore(nextPage == null);
		for (GBItem item : container.items) {
			// Other item types are skipped: a page of 10 items holding 7 photos adds 7 rows.
			if (item instanceof GBPhoto) {
				mListItems.add((GBPhoto) item);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void itemsNotRetrieved() {
		if (mPullLayout.isPtrRefreshed()) {
			mPullLayout.hidePullToRefresh(false);
		} else if (mPullLayout.isRtlmRefreshed()) {
			mPullLayout.hideReleaseToLoadMore();
		}
		// Only a deactivated app swaps in the message; any other failure keeps the rows shown.
		if (DataManager.instance().isAppDeactivate()) {
			mPullLayout.setNoMore(true);
			processGoneFishing(mList);
		}
	}
}
