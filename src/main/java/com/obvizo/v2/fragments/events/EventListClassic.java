/*
 * Shows a section's events in a pull-to-refresh ListView and opens EventDetailActivity on a tap.
 * onCreateView builds the list, sets margins, adapter and click handler, then asks DataManager for
 * items with this fragment as the callback. The answer comes back through itemsRetrieved or
 * itemsNotRetrieved. A refresh or a first load replaces the list and a load-more appends to it;
 * past events are then dropped and the rest sorted before the adapter is notified.
 */
package com.obvizo.v2.fragments.events;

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
import com.obvizo.v2.activities.EventDetailActivity;
import com.obvizo.v2.adapters.EventsListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class EventListClassic extends SimpleNavbarListFragment {
    
    private static final String TAG = EventListClassic.class.getSimpleName();

    private PullToRefreshLayout pullLayout;
    private EventsListClassicAdapter adapter;
    private ListView eventsList;



    /**
     * The loaded events; the whole list is passed to the detail screen on a tap.
     */
    private ArrayList<GBEvent> mListItems = new ArrayList<GBEvent>(0);

    public EventListClassic() {}
    public EventListClassic(int pSectionIndex, int pSubsectionIndex) {
        super(pSectionIndex, pSubsectionIndex);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_fragment, getContentView(), true);
        
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, true);
        
        View underNavBarRef = mFirstCell;
        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.items_list);
        eventsList = (ListView) pullLayout.initUI(getActivity(), this,
                PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, mUnderNavbar,
                underNavBarRef, mCategoryTemplate, mSectionIndex, this);
        ((RelativeLayout.LayoutParams) eventsList.getLayoutParams()).setMargins(marginLeft, 0, marginRight, 0);
        // Side margins go on the layout params, while top and bottom are padding, so rows can
        // scroll through the vertical margins.
        eventsList.setPadding(0, marginTop, 0, marginBottom);
        adapter = new EventsListClassicAdapter(this, getActivity(), mSectionIndex);
        eventsList.setAdapter(adapter);
        eventsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position above 0 is shifted down by one and 0 stays 0; for example a tap at
                // 3 opens item 2, and taps at 0 or 1 both open item 0.
                int startPosition = position == 0 ? 0 : position - 1;
                
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                // The full list and a start index are sent, not a single event.
                intent.putParcelableArrayListExtra("items", getmListItems());
                intent.putExtra("selectedItem", startPosition);
                intent.putExtra("sectionIndex", mSectionIndex);
                Activity activity = getActivity();
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                
            }
        });

        GBLog.d(TAG, "mSubsectionIndex = "+mSubsectionIndex);
        DataManager.instance().getItems(this, mSectionIndex, mSubsectionIndex, true);
        return v;
    }
    
    @Override
    public void itemsNotRetrieved() {
        // Hides the refresh or load-more indicator that triggered the request; if the app is
        // deactivated, paging stops and the gone-fishing state is shown.
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(false);
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        }
        
        if (DataManager.instance().isAppDeactivate()) {
            pullLayout.setNoMore(true);
            processGoneFishing(eventsList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // A pull-to-refresh or a first load clears the list so the result replaces it; a load-more
        // keeps it and appends.
        unlockFromGoneFishing(eventsList, adapter);
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(true);
            getmListItems().clear();
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        } else {
            getmListItems().clear();
        }
        
        nextPage = container.nextPage;
        // A null nextPage means no further page, so load-more is switched off.
        pullLayout.setNoMore(nextPage != null ? false : true);
        
        // The double cast turns the container's item collection into a GBEvent collection without
        // a per-item check.
        getmListItems().addAll((Collection<? extends GBEvent>) (Collection) container.items);
        removeOldEvents();
        
        // Uses GBEvent's natural ordering.
        Collections.sort(getmListItems());
        ((BaseAdapter)eventsList.getAdapter()).notifyDataSetChanged();
    }

    private void removeOldEvents() {
        // Iterates from the end so each removal does not shift the indices still to be visited. An
        // event is dropped only when both its start and its end lie before now; one that started
        // yesterday and ends tomorrow stays.
        for (int i = getmListItems().size() - 1; i >= 0; i--) {
            GBEvent event = getmListItems().get(i);
            
            Date now = new Date();
            
            if (event.getDateObject(event.getDate()).before(now) && event.getDateObject(event.getEndDate()).before(now)) {
                getmListItems().remove(i);
            }
        }
    }

    public ArrayList<GBEvent> getmListItems() {
        return mListItems;
    }

    public void setmListItems(ArrayList<GBEvent> mListItems) {
        this.mListItems = mListItems;
    }
}
