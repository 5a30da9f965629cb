/*
 * Builds the downloads rows straight from the fragment's getMediasList() at each call and keeps no
 * copy, so the count, the items and the rows follow whatever list the fragment returns at that
 * moment. Each new row is a CommonCell with the downloads cell layout inflated into its content,
 * styled once from the section's settings. getView then fills in the title and the kind for the
 * position, and sets borders and the divider by the row's place in the list.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.fragments.downloads.DownloadsListClassic;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.CommonCell;

import java.util.List;

/**
 * The rows of the downloads section: one per item of the fragment's getMediasList(), in that
 * order, with its title and its kind and section, the item being downloaded marked as such.
 */
public class DownloadsListClassicAdapter extends BaseAdapter {

	private static final String TAG = "DownloadsListClassicAdapter";

	private final DownloadsListClassic mFragment;
	private final Context mContext;
	private final int mSectionIndex;

	public DownloadsListClassicAdapter(DownloadsListClassic fragment, Context context, int sectionIndex) {
		mFragment = fragment;
		mContext = context;
		mSectionIndex = sectionIndex;
	}

	@Override
	public int getCount() {
		// getCount and getItem read the fragment's list every time, so the list must not change
		// behind the ListView without notifyDataSetChanged.
		return mFragment.getMediasList().size();
	}

	@Override
	public Object getItem(int position) {
		return mFragment.getMediasList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonCell cell = (CommonCell) convertView;
		if (cell == null) {
			cell = new CommonCell(mContext);
			// attachToRoot is true, so the inflated layout is added into the cell's cell_content
			// container.
			LayoutInflater.from(mContext).inflate(R.layout.downloads_list_classic_cell,
					(ViewGroup) cell.findViewById(R.id.cell_content), true);
			cell.initUI(mContext, Settings.getGbsettingsSectionsBordercolor(mSectionIndex),
					Settings.getGbsettingsSectionsSeparatortype(mSectionIndex),
					Settings.getGbsettingsSectionsSeparatorcolor(mSectionIndex));
			cell.addCommonPadding();
			cell.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex));
			style((TextView) cell.findViewById(R.id.downloads_cell_title),
					Settings.getGbsettingsSectionsTitlefontUrl(mSectionIndex),
					Settings.getGbsettingsSectionsTitlefontSize(mSectionIndex),
					Settings.getGbsettingsSectionsTitlefontColor(mSectionIndex));
			style((TextView) cell.findViewById(R.id.downloads_cell_kind),
					Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionIndex),
					Settings.getGbsettingsSectionsSubtitlefontSize(mSectionIndex),
					Settings.getGbsettingsSectionsSubtitlefontColor(mSectionIndex));
		}
		List<GBItem> items = mFragment.getMediasList();
		GBItem item = items.get(position);
		String kind;
		// The item being downloaded, compared by reference, shows only the downloading text. Any
		// other item shows the video or the podcast text, followed by " - " and the section title
		// when getSectionIndex returns 0 or more. A negative section adds nothing.
		if (item == GBDownloadManager.instance().getDownloadingItem()) {
			kind = mContext.getString(R.string.downloads_downloading);
		} else {
			kind = mContext.getString(item.getItemType() == GBItem.ItemType.VIDEO ? R.string.downloads_video
					: R.string.downloads_podcast);
			int section = mFragment.getSectionIndex(item);
			if (section >= 0) {
				kind += " - " + Settings.getGbsettingsSectionsTitle(section);
			}
		}
		((TextView) cell.findViewById(R.id.downloads_cell_title)).setText(item.getTitle());
		((TextView) cell.findViewById(R.id.downloads_cell_kind)).setText(kind);
		// Only the first row gets a top border, and only the last gets a bottom border and no
		// divider. A one-item list therefore gets both borders and no divider.
		cell.showBorders(true, position == 0, true, position == items.size() - 1);
		cell.showDivider(position != items.size() - 1);
		return cell;
	}

	private static void style(TextView text, String fontUrl, int size, int color) {
		text.setTypeface(DataManager.instance().getTypeface(fontUrl));
		// A size of 0 or less leaves the TextView's own text size.
		if (size > 0) {
			text.setTextSize(size);
		}
		text.setTextColor(color);
	}
}
