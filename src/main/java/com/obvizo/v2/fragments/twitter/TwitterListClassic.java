/*
 * Shows a section's tweets in a list with pull-to-refresh and release-to-load-more. onCreateView
 * sets up the list through PullToRefreshLayout, applies section margins from Settings, attaches
 * the adapter and requests items. itemsRetrieved either replaces or appends tweets depending on
 * which gesture is pending, and stores nextPage to decide whether more can load. A tap opens
 * TweetDetailActivity with the full list, but only when the section's detail template is
 * TWITTER_DETAIL_CLASSIC.
 */
package com.obvizo.v2.fragments.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.adapters.TwitterListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;

public class TwitterListClassic extends SimpleNavbarListFragment {

	private static final String TAG = TwitterListClassic.class.getSimpleName();

	// Initialization
	public TwitterListClassic() {}
	public TwitterListClassic(int pSectionIndex, int pSubsectionIndex) { super(pSectionIndex, pSubsectionIndex); }
	private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter> (0);
	private TwitterListClassicAdapter adapter;
	private ListView tweetsList;
	private PullToRefreshLayout pullLayout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

		// Left and right become layout margins, while top and bottom become list padding, so
		// scrolled content can pass through those edges.
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, true);

		//initialize "Release to Load more" customization
		View underNavBarRef = mFirstCell;

		pullLayout = (PullToRefreshLayout) v.findViewById(R.id.items_list);
		// The LISTVIEW type makes initUI return a ListView, so the cast matches.
		tweetsList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, mUnderNavbar, underNavBarRef, mCategoryTemplate, mSectionIndex, this);
		
		((RelativeLayout.LayoutParams)tweetsList.getLayoutParams()).setMargins(marginLeft, 0, marginRight, 0);
		tweetsList.setPadding(0, marginTop, 0, marginBottom);
		
		adapter = new TwitterListClassicAdapter(this, getActivity(), mSectionIndex);
		tweetsList.setAdapter(adapter);
		
		tweetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GBLog.d(TAG, "CLICK");
				SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionIndex);
				// For any other detail template, a tap does nothing.
				if (detailTemplate == SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC) {
					Intent i = new Intent(getActivity(), TweetDetailActivity.class);
					// putParcelableArrayListExtra requires GBTwitter to be Parcelable.
					i.putParcelableArrayListExtra("items", getmListTweets());
					// A tap at list position 3 opens tweet index 2, and a tap on the header row
					// itself gives -1.
					i.putExtra("selectedItem", position - 1); // -1: header
					i.putExtra("sectionIndex", mSectionIndex);
					Activity activity = getActivity();
					GBLog.w(TAG, activity.getClass().getName());
					activity.startActivity(i);
					// Custom transition
					activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
				}
		}});
		
		// The request is made here, so every view rebuild fetches again.
		DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, true);

		return v;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		
		//unlock from gone fishing
		unlockFromGoneFishing(tweetsList, adapter);

		// A pull-to-refresh replaces the list, a load-more keeps it and appends, and any other
		// delivery, such as the first load, replaces it. With 20 tweets shown, a load-more
		// delivering 20 leaves 40, while a refresh leaves 20.
		if (pullLayout.isPtrRefreshed() ) {
			pullLayout.hidePullToRefresh(true);
			getmListTweets().clear();
		} else if (pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		}  else {
			getmListTweets().clear();
		}
		this.nextPage = container.nextPage;
		
		// A null nextPage means no further page, which turns load-more off.
		pullLayout.setNoMore(this.nextPage != null? false: true);

		getmListTweets().addAll((Collection<? extends GBTwitter>) (Collection) container.items);

		((BaseAdapter)tweetsList.getAdapter()).notifyDataSetChanged();

	}

	@Override
	public void itemsNotRetrieved() {

		if (pullLayout.isPtrRefreshed() ) {
			// On failure, false is passed where success passes true, and the list contents stay
			// unchanged.
			pullLayout.hidePullToRefresh(false);
		} else if (pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		}
		
		// When the app is deactivated, loading more stops and the list switches to the
		// gone-fishing display.
		if(DataManager.instance().isAppDeactivate()) {
			pullLayout.setNoMore(true);
			processGoneFishing(tweetsList);
		}
	}

	public ArrayList<GBTwitter> getmListTweets() {
		return mListTweets;
	}

	public void setmListTweets(ArrayList<GBTwitter> mListTweets) {
		this.mListTweets = mListTweets;
	}
	
	

}
