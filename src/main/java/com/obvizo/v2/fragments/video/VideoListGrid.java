/*
 * Shows the article grid's layout for videos by swapping in a video adapter and filtering the
 * items.
 */
package com.obvizo.v2.fragments.video;

import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.fragments.articles.ArticleListGrid;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

/**
 * The video section (template VIDEO_GRID): as the article grid, with video tiles.
 */
public class VideoListGrid extends ArticleListGrid {

	private static final String TAG = "VideoListGrid";

	public VideoListGrid() {
		super();
	}

	public VideoListGrid(int pSectionIndex, int pSubsectionIndex) {
		super(pSectionIndex, pSubsectionIndex);
	}

	@Override
	protected VideosListGridUneAdapter createAdapter() {
		return new VideosListGridUneAdapter(getActivity(), this, mSectionIndex, mListItems, this);
	}

	@Override
	protected boolean isShown(GBItem item) {
		// Any item that is not a GBVideo, articles included, is left out.
		return item instanceof GBVideo;
	}
}
