/*
 * Shows one section's tweets in a pull-to-refresh list and opens TweetDetailActivity when a row is
 * tapped. onCreateView builds the list through PullToRefreshLayout, attaches the adapter and click
 * handler, then requests items from DataManager with the fragment as callback. itemsRetrieved and
 * itemsNotRetrieved receive the outcome and keep mListTweets and the pull header in step. The list
 * filled there is the one sent whole to the detail screen.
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
import com.obvizo.v2.adapters.TwitterListPhotoAdapter;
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

public class TwitterListPhoto extends SimpleNavbarListFragment {

    private static final String TAG = TwitterListPhoto.class.getSimpleName();

    private TwitterListPhotoAdapter adapter;
    private ListView tweetsList;
    private PullToRefreshLayout pullLayout;

    private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);

    public TwitterListPhoto() {

    }

    public TwitterListPhoto(int pSectionIndex, int pSubsectionIndex) {
        super(pSectionIndex, pSubsectionIndex);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

        // Each side is read from the section's settings; left and right become layout margins, top
        // and bottom become padding, and the top value also goes to initUI.
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, true);

        View underNavBarRef = mFirstCell;

        pullLayout = (PullToRefreshLayout)v.findViewById(R.id.items_list);

        // The list view is created by initUI and returned here; casting to ListView fits the
        // LISTVIEW type requested.
        tweetsList = (ListView) pullLayout.initUI(getActivity(), this, AbsListViewType.LISTVIEW, marginTop, mUnderNavbar, underNavBarRef, mCategoryTemplate, mSectionIndex, this);
        // The cast fails with ClassCastException unless the list's parent uses RelativeLayout
        // parameters.
        final LayoutParams tweetsListLayoutParams = (LayoutParams) tweetsList.getLayoutParams();

        tweetsListLayoutParams.setMargins(marginLeft,
                0,
                marginRight,
                0);
        tweetsList.setPadding(0, marginTop, 0, marginBottom);

        adapter = new TwitterListPhotoAdapter(this, getActivity(), mSectionIndex);
        tweetsList.setAdapter(adapter);
        tweetsList.setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {               
                // Checked on each tap, so taps are ignored unless the section's detail template is
                // TWITTER_DETAIL_CLASSIC.
                TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionIndex);
                if (detailTemplate == TemplateType.TWITTER_DETAIL_CLASSIC) {

                    Intent intent = new Intent(getActivity(), TweetDetailActivity.class);
                    // Sending the full list needs GBTwitter to be Parcelable; one row precedes the
                    // tweets, so a tap at position 3 sends selectedItem 2, the third tweet.
                    intent.putParcelableArrayListExtra("items", getmListTweets());
                    intent.putExtra("selectedItem", (pPosition-1));
                    intent.putExtra("sectionIndex", mSectionIndex);

                    Activity activity = getActivity();
                    GBLog.w(TAG, activity.getClass().getName());
                    activity.startActivity(intent);
                    // Android only honours this transition when it is called right after
                    // startActivity.
                    activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            }
        });

        // The outcome is delivered to itemsRetrieved or itemsNotRetrieved on this fragment.
        DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, true);
        return v;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void itemsRetrieved(final ItemsContainer pData) {
        // Called on every success before the list is touched, as the counterpart of
        // processGoneFishing on failure.
        unlockFromGoneFishing(tweetsList, adapter);

        // refresh pull header layout if necessary
        if (pullLayout.isPtrRefreshed()) {
            // A pull-to-refresh or first load starts from an empty list, while load-more keeps the
            // shown tweets: 15 shown plus 15 returned leaves 30 after load-more and 15 after a
            // refresh.
            pullLayout.hidePullToRefresh(true);
            getmListTweets().clear();
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        } else {
            getmListTweets().clear();
        }

        // next page
        nextPage = pData.nextPage;
        // No next page turns load-more off; otherwise the value is kept in the inherited nextPage
        // field.
        pullLayout.setNoMore(nextPage != null ? false : true);

        // Update list content
        getmListTweets().addAll(
                (Collection<? extends GBTwitter>) (Collection<?>) pData.items);
        ((BaseAdapter)tweetsList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void itemsNotRetrieved() {
        // hide pull header layout if necessary
        if (pullLayout.isPtrRefreshed()) {
            // The shown tweets are left in place; only the open header or footer is closed.
            pullLayout.hidePullToRefresh(false);
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        }

        // Only a deactivated app disables load-more and sends the list to processGoneFishing.
        if (DataManager.instance().isAppDeactivate()) {
            pullLayout.setNoMore(true);
            processGoneFishing(tweetsList);
        }
    }

    /**
     * Hands out the field itself, so edits by a caller reach the list itemsRetrieved fills.
     */
    public ArrayList<GBTwitter> getmListTweets() {
        return mListTweets;
    }

    public void setmListTweets(ArrayList<GBTwitter> mListTweets) {
        // Replaces the list object; later results and taps use it through getmListTweets.
        this.mListTweets = mListTweets;
    }
}
