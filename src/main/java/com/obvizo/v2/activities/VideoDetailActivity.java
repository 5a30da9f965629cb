package com.obvizo.v2.activities;

import android.support.v4.app.Fragment;

import com.obvizo.v2.fragments.video.VideoDetailFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

/**
 * Pages through the detail pages of a section's videos, as ArticleDetailActivity does; its two
 * templates are VideoDetailClassicActivity and VideoDetailToolbarUpActivity.
 */
public abstract class VideoDetailActivity extends ArticleDetailActivity {

	private static final String TAG = "VideoDetailActivity";

	@Override
	protected Fragment createPage(GBItem item) {
		// Every item must be a GBVideo. Pages take the text size that getmArticleTextSize returns.
		return new VideoDetailFragment(mSectionIndex, (GBVideo) item, getmArticleTextSize(), 0, null, false);
	}
}
