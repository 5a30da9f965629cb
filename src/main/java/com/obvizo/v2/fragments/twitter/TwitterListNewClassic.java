/*
 * Shows one section's tweets in a pull-to-refresh list and opens TweetDetailActivity when a row is
 * tapped. onCreateView builds the list through PullToRefreshLayout, wires the adapter and click
 * handler, then asks DataManager for items with the fragment as callback. The answer arrives in
 * itemsRetrieved or itemsNotRetrieved, which update mListTweets and the pull header. The same list
 * object is sent whole to the detail screen on a tap.
 */
package com.obvizo.v2.fragments.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.adapters.TwitterListNewClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager.ItemsContainer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;
import com.obvizo.v2.views.PullToRefreshLayout.AbsListViewType;

import java.util.ArrayList;
import java.util.Collection;

public class TwitterListNewClassic extends SimpleNavbarListFragment {

    private static final String TAG = TwitterListNewClassic.class.getSimpleName();

    private TwitterListNewClassicAdapter adapter;
    private ListView tweetsList;
    private PullToRefreshLayout pullLayout;

    private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);

    public TwitterListNewClassic() {

    }

    public TwitterListNewClassic(int pSectionIndex, int pSubsectionIndex) {
        super(pSectionIndex, pSubsectionIndex);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

        // Left and right become layout margins on the list, top and bottom are applied as list
        // padding instead, and the top value is also passed to initUI.
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, true);

        View underNavBarRef = mFirstCell;

        pullLayout = (PullToRefreshLayout)v.findViewById(R.id.items_list);

        // initUI creates and returns the scrolling view, so tweetsList exists only from here on;
        // the ListView cast matches the LISTVIEW type requested.
        tweetsList = (ListView) pullLayout.initUI(getActivity(), this, AbsListViewType.LISTVIEW, marginTop, mUnderNavbar, underNavBarRef, mCategoryTemplate, mSectionIndex, this);
        // Throws ClassCastException unless the list's parent lays it out with RelativeLayout
        // parameters.
        final LayoutParams tweetsListLayoutParams = (LayoutParams) tweetsList.getLayoutParams();

        tweetsListLayoutParams.setMargins(marginLeft,
                0,
                marginRight,
                0);
        tweetsList.setPadding(0, marginTop, 0, marginBottom);

        adapter = new TwitterListNewClassicAdapter(this, getActivity(), mSectionIndex);
        tweetsList.setAdapter(adapter);
        tweetsList.setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {                      
                // Read on every tap, so any detail template other than TWITTER_DETAIL_CLASSIC
                // makes taps do nothing.
                TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionIndex);
                if (detailTemplate == TemplateType.TWITTER_DETAIL_CLASSIC) {

                    Intent intent = new Intent(getActivity(), TweetDetailActivity.class);
                    // The whole list goes into the intent, so GBTwitter must be Parcelable;
                    // positions count one row before the tweets, so tapping the first tweet at
                    // position 1 sends selectedItem 0.
                    intent.putParcelableArrayListExtra("items", getmListTweets());
                    intent.putExtra("selectedItem", (pPosition-1));
                    intent.putExtra("sectionIndex", mSectionIndex);

                    Activity activity = getActivity();
                    GBLog.w(TAG, activity.getClass().getName());
                    activity.startActivity(intent);
                    // Android applies this transition only when it directly follows startActivity.
                    activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            }
        });

        DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, true);
        return v;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void itemsRetrieved(final ItemsContainer pData) {
        // Runs on each success before the list changes, as the counterpart of processGoneFishing
        // in itemsNotRetrieved.
        unlockFromGoneFishing(tweetsList, adapter);

        // refresh pull header layout if necessary
        if (pullLayout.isPtrRefreshed()) {
            // A pull-to-refresh or a first load replaces the tweets, while load-more keeps them
            // and appends: with 20 shown and 20 returned, load-more leaves 40 and pull-to-refresh
            // leaves 20.
            pullLayout.hidePullToRefresh(true);
            getmListTweets().clear();
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        } else {
            getmListTweets().clear();
        }

        // next page
        nextPage = pData.nextPage;
        // A null nextPage marks the last page and turns load-more off; any other value is kept in
        // the inherited nextPage field.
        pullLayout.setNoMore(nextPage != null ? false : true);

        // Update list content
        getmListTweets().addAll(
                (Collection<? extends GBTwitter>) (Collection<?>) pData.items);
        ((BaseAdapter)tweetsList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * On failure the tweets already shown stay, and only the open pull header or load-more footer
     * is closed.
     */
    @Override
    public void itemsNotRetrieved() {
        // hide pull header layout if necessary
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(false);
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        }

        // Only when DataManager reports the app deactivated is load-more disabled and the list
        // passed to processGoneFishing; other failures change nothing more.
        if (DataManager.instance().isAppDeactivate()) {
            pullLayout.setNoMore(true);
            processGoneFishing(tweetsList);
        }
    }

    /**
     * Returns the field itself, so a caller's changes land in the same list itemsRetrieved fills.
     */
    public ArrayList<GBTwitter> getmListTweets() {
        return mListTweets;
    }

    /**
     * Swaps the list object; itemsRetrieved and the click handler read it through getmListTweets,
     * so they use the new list from then on.
     */
    public void setmListTweets(ArrayList<GBTwitter> mListTweets) {
        this.mListTweets = mListTweets;
    }
}
