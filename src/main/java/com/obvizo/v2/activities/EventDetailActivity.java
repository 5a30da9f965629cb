package com.obvizo.v2.activities;

import android.support.v4.app.Fragment;

import com.obvizo.v2.fragments.events.EventDetailFragment;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;

/**
 * Pages through the detail pages of a section's events, as ArticleDetailActivity does.
 */
public class EventDetailActivity extends ArticleDetailActivity {

	private static final String TAG = "EventDetailActivity";

	@Override
	protected Fragment createPage(GBItem item) {
		// Every item must be a GBEvent. The pager, navbar, scrolling and results all come from
		// ArticleDetailActivity.
		return new EventDetailFragment(mSectionIndex, (GBEvent) item, false);
	}
}
