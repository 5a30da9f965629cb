/*
 * Reuses the two-per-row grid of VideosListGridUneAdapter for articles. Only getRowView is
 * overridden, so the row count, the header row and the mapping from row to items stay the
 * parent's. Each row becomes an ArticleListGridCell2 styled from the section's settings.
 */
package com.obvizo.v2.adapters;

import android.app.Activity;
import android.view.View;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.ArticleListGridCell2;

import java.util.List;

/**
 * The rows of the article grid: as the video grid's, with rows of two ArticleListGridCell2.
 */
public class ArticlesListGridUneAdapter extends VideosListGridUneAdapter {

	private static final String TAG = "ArticlesListGridUneAdapter";

	public ArticlesListGridUneAdapter(Activity activity, SimpleNavbarListFragment fragment, int sectionIndex, List<GBItem> items,
			GridUneListener listener) {
		super(activity, fragment, sectionIndex, items, listener);
	}

	@Override
	protected View getRowView(int left, View convertView) {
		// The cast is unchecked. The parent's two view types keep the header view, which has type
		// 0, off this path.
		ArticleListGridCell2 cell = (ArticleListGridCell2) convertView;
		if (cell == null) {
			cell = new ArticleListGridCell2(mActivity);
			cell.initUI(mActivity, Settings.getGbsettingsSectionsShowinfos(mSectionIndex), Settings.getGbsettingsSectionsShowsummary(mSectionIndex),
					Settings.getGbsettingsSectionsShowthumb(mSectionIndex), Settings.getGbsettingsSectionsCesuresummary(mSectionIndex),
					DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionIndex)),
					Settings.getGbsettingsSectionsTitlefontSize(mSectionIndex), Settings.getGbsettingsSectionsTitlefontColor(mSectionIndex),
					DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionIndex)),
					Settings.getGbsettingsSectionsSubtitlefontSize(mSectionIndex), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionIndex),
					getTileBackground(), Settings.getGbsettingsSectionsBordercolor(mSectionIndex),
					Settings.getGbsettingsSectionsSeparatortype(mSectionIndex), Settings.getGbsettingsSectionsSeparatorcolor(mSectionIndex),
					Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true), mListener, mSectionIndex,
					Settings.getGbsettingsSectionsIsrtl(mSectionIndex));
			// Styling and borders are set only on a new cell; a recycled cell keeps them and is
			// only refreshed.
			cell.showBorders(true, true, true, true);
		}
		// With an odd count, the last row has no right item. For 5 items, left is 4 and 4+1 < 5 is
		// false, so null is passed. left and left+1 are handed over as the tiles' indexes in the
		// item list.
		cell.refresh((GBArticle) mItems.get(left), left + 1 < mItems.size() ? (GBArticle) mItems.get(left + 1) : null, mDefaultThumb, left, left + 1);
		return cell;
	}
}
