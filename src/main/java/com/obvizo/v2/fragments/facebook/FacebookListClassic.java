/*
 * A fragment that shows one section's Facebook items in a pull-to-refresh list with load-more
 * paging. onCreateView builds the list, sets its margins and divider spacing, attaches an adapter
 * that is given this fragment, then asks DataManager for the items. The result comes back through
 * one of two callbacks. On success, itemsRetrieved replaces or extends the item list, stores the
 * page info, renumbers the item types and refreshes the adapter. On failure, itemsNotRetrieved
 * only hides the indicators, and it shows a deactivated state when the app is off.
 */
package com.obvizo.v2.fragments.facebook;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.FacebookListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FacebookListClassic extends SimpleNavbarListFragment {

    static final String TAG = FacebookListClassic.class.getSimpleName();

    private ArrayList<GBItem> mListItems = new ArrayList<GBItem>(0);
    /**
     * Maps each item type to a number starting at 1, in order of first appearance, and is rebuilt
     * on every successful retrieval.
     */
    private Map<String, Integer> itemsTypes = new HashMap<String, Integer>(0);
    private GBFacebookPageinfo mPageInfos = null;

    private PullToRefreshLayout pullLayout;
    private ListView facebookList;
    private FacebookListClassicAdapter adapter;

    public FacebookListClassic(){
        super();
    }

    public FacebookListClassic(int pSectionIndex, int pSubsectionIndex){
        super(pSectionIndex, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is attached to the content view, so the lookup on v below can find
        // items_list.
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);

        /* Section margins */
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, true);

        View underNavBarRef = mFirstCell;
        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.items_list);
        // The ListView comes from initUI rather than from the layout, and initUI also receives the
        // top margin and the navbar references.
        facebookList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, mUnderNavbar, underNavBarRef, mCategoryTemplate, mSectionIndex, this);

        facebookList.setDivider(new ColorDrawable(Color.TRANSPARENT));    // Remove color
        int spacing = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.facebook_list_cell_spacing);
        facebookList.setDividerHeight(spacing);                    // Set height

        ((RelativeLayout.LayoutParams) facebookList.getLayoutParams()).setMargins(marginLeft, 0, marginRight, 0);
        facebookList.setPadding(0, marginTop, 0, marginBottom);

        adapter = new FacebookListClassicAdapter(this, getActivity(), mSectionIndex);

        /*
         * Attach the adapter to the list
         */
        facebookList.setAdapter(adapter);

        // This runs last because both callbacks use pullLayout, facebookList and adapter, which
        // must already be set.
        DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, true);

        return v;
    }

    /*
     * Facebook stream methods ******************************************************************
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // Undoes the state set by processGoneFishing in itemsNotRetrieved, if a previous attempt
        // failed while the app was deactivated.
        unlockFromGoneFishing(facebookList, adapter);

        // Remove refreshing OR loading more indicator
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(true);
            getmListItems().clear();
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        } else {
            getmListItems().clear();
        }

        // Is there some items left ?
        nextPage = container.nextPage;
        // A null nextPage marks the last page and turns load-more off.
        pullLayout.setNoMore(nextPage != null ? false : true);

        // Update data
        getmListItems().addAll(container.items);
        setmPageInfos((GBFacebookPageinfo) container.infos);

        // process Types
        getItemsTypes().clear();
        // For example, items of types A, B, A, C give A=1, B=2 and C=3, because repeated types
        // keep their first number.
        int nbType = 1;
        for (GBItem item : this.getmListItems()) {
            String type = item.getType();
            if (getItemsTypes().containsKey(type) == false) {
                getItemsTypes().put(type, nbType++);
            }
        }

        // Just a log
        Set<String> sortedKeys = new TreeSet<String>();
        sortedKeys.addAll(getItemsTypes().keySet());
        for (String type : sortedKeys) {
            GBLog.d(TAG, type + ":" + String.valueOf(getItemsTypes().get(type)));
        }

        // Refresh listview
        ((BaseAdapter) facebookList.getAdapter()).notifyDataSetChanged();

    }

    @Override
    public void itemsNotRetrieved() {

        // Failure hides the pull-to-refresh indicator with false instead of true, and it leaves
        // the current items untouched.
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(false);
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        }

        // While the app is deactivated, load-more is switched off and the list shows the
        // deactivated state.
        if (DataManager.instance().isAppDeactivate()) {
            pullLayout.setNoMore(true);
            processGoneFishing(facebookList);
        }
    }

    /*
     * GETTERS & SETTERS *****************************************************************************
     */

    public ArrayList<GBItem> getmListItems() {
        return mListItems;
    }

    /**
     * The setters swap the references, so later retrievals clear and fill the new objects.
     */
    public void setmListItems(ArrayList<GBItem> mListItems) {
        this.mListItems = mListItems;
    }

    public GBFacebookPageinfo getmPageInfos() {
        return mPageInfos;
    }

    public void setmPageInfos(GBFacebookPageinfo mPageInfos) {
        this.mPageInfos = mPageInfos;
    }

    public Map<String, Integer> getItemsTypes() {
        return itemsTypes;
    }

    public void setItemsTypes(Map<String, Integer> itemsTypes) {
        this.itemsTypes = itemsTypes;
    }

}
