/*
 * Shows the section's articles in a paged, pull-to-refresh list whose rows the adapter lays out as
 * a grid, and opens an article's detail on a tap. onCreateView builds the list, sets the adapter
 * and asks DataManager for the first page. The answers come back through itemsRetrieved or
 * itemsNotRetrieved, which fill mListItems, keep nextPage and switch the "gone fishing" rows on
 * and off. The adapter and onClickItem share mListItems, so a position in it is the one the detail
 * screen receives.
 */
package com.obvizo.v2.fragments.articles;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.ArticlesListGridUneAdapter;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * The article section (template ARTICLE_GRID): the articles two to a row; a tap on one opens its
 * detail with the section's items.
 */
public class ArticleListGrid extends SimpleNavbarListFragment implements VideosListGridUneAdapter.GridUneListener {

	private static final String TAG = "ArticleListGrid";

	/**
	 * Only the items that pass isShown, in server order; the same list is given to the adapter and
	 * to the detail intent.
	 */
	protected final ArrayList<GBItem> mListItems = new ArrayList<GBItem>();

	private PullToRefreshLayout mPullLayout;
	private ListView mList;
	private VideosListGridUneAdapter mAdapter;

	public ArticleListGrid() {
		super();
	}

	public ArticleListGrid(int pSectionIndex, int pSubsectionIndex) {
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
		mList.setDivider(null);

		mAdapter = createAdapter();
		mList.setAdapter(mAdapter);

		// Passes true, where onPullToRefresh passes false.
		DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, true);
		return v;
	}

	/**
	 * Overridable: the adapter is given mListItems and this fragment, which implements
	 * GridUneListener.
	 */
	protected VideosListGridUneAdapter createAdapter() {
		return new ArticlesListGridUneAdapter(getActivity(), this, mSectionIndex, mListItems, this);
	}

	/**
	 * True for the items this grid shows.
	 */
	protected boolean isShown(GBItem item) {
		// Items failing this are dropped from each page: a page of 10 items with 8 articles adds 8
		// rows.
		return item instanceof GBArticle;
	}

	@Override
	public void onClickItem(int position) {
		Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), mSectionIndex, mListItems, position);
		if (intent != null) {
			startActivity(intent);
			// Called right after startActivity so the slide animation applies to this switch.
			getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
		}
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		// The items adapter is put back before the rows change, so notifyDataSetChanged reaches it
		// rather than the gone fishing one.
		unlockFromGoneFishing(mList, mAdapter);
		// A load-more answer is added after the rows; a first page or a pull-to-refresh answer
		// replaces them. With 8 rows shown, a next page with 9 articles gives 17; a refresh with 6
		// gives 6.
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
			if (isShown(item)) {
				mListItems.add(item);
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
		// Only a deactivated app swaps in the message; any other failure keeps the rows already
		// shown.
		if (DataManager.instance().isAppDeactivate()) {
			mPullLayout.setNoMore(true);
			processGoneFishing(mList);
		}
	}
}
