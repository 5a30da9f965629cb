/*
 * Shows tweets as swipeable full pages with a banner ad. onCreate builds an empty page list and
 * adapter, then asks DataManager for the section's items. itemsRetrieved adds one
 * TweetDetailFragment per tweet, fills mTweets in the same order and notifies the adapter. Each
 * swipe logs a page view and records the current tweet for stats, while onResume creates or
 * refreshes the banner, whose callbacks fill or hide mAdView.
 */
package com.obvizo.v2.fragments.twitter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBTwitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class TweetDetailSwipeFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener, AdsManagerListener {

	private static final String TAG = TweetDetailSwipeFragment.class.getSimpleName();

	// Initialization
	public TweetDetailSwipeFragment() {}
	public TweetDetailSwipeFragment(int pSectionIndex) { super(pSectionIndex, -1); }

	private AdsBannerManager bannerManager;

	//top ui
	protected ViewPager mPager;
	/**
	 * Page i in mFragments is built from the tweet at index i of mTweets, and onPageSelected
	 * relies on that match.
	 */
	protected List<Fragment> mFragments;
	protected PagerAdapter mPagerAdapter;
	protected ArrayList<GBTwitter> mTweets = new ArrayList<GBTwitter>(0);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the adapter, whose getCount reads this list, and before the request, so a
		// callback arriving during getItems already has a list to add to.
		mFragments = new Vector<Fragment>(0);
		// The child fragment manager makes each page a child of this fragment.
		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
		// The request is made at creation, not in onCreateView, so rebuilding the view does not
		// fetch again.
		DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		inflater.inflate(R.layout.tweet_detail_swipe_fragment, getContentView(), true);
		// Pushes the inflated content down by the navbar height.
		getContentView().setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);

		mPager = (ViewPager) v.findViewById(R.id.viewpager);

		// The pager shows zero pages until itemsRetrieved calls notifyDataSetChanged.
		mPager.setAdapter(mPagerAdapter);

		//Tracking
		GBApplication.mStatsManager.trackPageView("TweetDetail");
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				GBApplication.mStatsManager.trackPageView("TweetDetail");
				// Indexes mTweets by the pager's current item, so it needs mTweets to hold at
				// least as many entries as there are pages.
				GBApplication.mStatsManager.checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(),Settings.getGbsettingsSectionsId(mSectionIndex));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume creates the manager, and later resumes only refresh it, so each
		// fragment instance keeps a single manager.
		if(bannerManager == null) {
			bannerManager = new AdsBannerManager(getActivity(), this, false);
		} else {
			bannerManager.refreshBanner(getActivity());
		}
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {

		for (GBItem i : container.items) {
			// Every item must be a GBTwitter, or the cast throws ClassCastException.
			GBTwitter item = (GBTwitter) i;
			mFragments.add(new TweetDetailFragment(mSectionIndex, item));
		}

		getmListItems().clear();
		// Casting through the raw Collection gets the GBItem list past the generic check, so the
		// copy is unchecked.
		getmListItems().addAll((Collection<? extends GBTwitter>) (Collection) container.items);

		//notify adapter
		mPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void itemsNotRetrieved() {
		//For Gone Fishing
		if(DataManager.instance().isAppDeactivate()) {
			DataManager.instance().clearItemsCache();
		}
	}

	public ArrayList<GBTwitter> getmListItems() {
		return mTweets;
	}

	public class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}


	@Override
	public void onAdExists(View v) {
		// Clearing first keeps at most one ad view in the container.
		mAdView.removeAllViews();
		mAdView.addView(v);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}
}
