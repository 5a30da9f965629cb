package com.obvizo.v2.activities;

import android.support.v4.app.Fragment;

import com.obvizo.v2.fragments.twitter.TweetDetailFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBTwitter;

/**
 * Pages through the pages of a section's tweets, as ArticleDetailActivity does.
 */
public class TweetDetailActivity extends ArticleDetailActivity {

	private static final String TAG = "TweetDetailActivity";

	@Override
	protected Fragment createPage(GBItem item) {
		// Every item of this pager must be a GBTwitter; any other kind throws ClassCastException.
		return new TweetDetailFragment(mSectionIndex, (GBTwitter) item);
	}
}
