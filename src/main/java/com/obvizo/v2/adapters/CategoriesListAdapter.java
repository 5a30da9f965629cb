/*
 * Supplies the rows of a section's category list, with one subsection title shown in a
 * CategoryCell per row. The constructor reads every style value and every title for the given
 * section index from Settings once. getView passes those values to each newly created cell, then
 * sets the title, border flags and divider for the row's position. The row count equals the number
 * of titles read at construction.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.views.cells.CategoryCell;

/**
 * The list adapter for the category list
 */
public class CategoriesListAdapter extends BaseAdapter
{
	/**
	 * The context of the view
	 */
	private Context mContext;
	
    /**
     * The array containing the different titles
     */
	private String[] mSubsections;

    /**
     * The different settings of the section
     */
	private Typeface mTitleTypeface; 
    private int mTitleSize;
	private int mTitleColor;
	private int mCellBackgroundColor;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private boolean mIsRtl = false;

    /**
     * Constructor
     * @param context The context of the app
     */
	public CategoriesListAdapter(Context context, int sectionIndex) {
		super();

		mContext = context;

		// Settings are read only here, so a later change for this section is not seen by this
		// adapter until a new one is built.
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesListTitlefontUrl(sectionIndex));
        mTitleSize = Settings.getGbsettingsSectionsCategoriesListTitlefontSize(sectionIndex);
		mTitleColor = Settings.getGbsettingsSectionsCategoriesListTitlefontColor(sectionIndex);
		mCellBackgroundColor = Settings.getGbsettingsSectionsCategoriesListListBackgroundColor(sectionIndex);
        mBorderColor = Settings.getGbsettingsSectionsCategoriesListBorderColor(sectionIndex);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionIndex);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionIndex);
        mIsRtl = Settings.getGbsettingsSectionsCategoriesListIsrtl(sectionIndex);
        int nbSubsections = Settings.getGbsettingsSectionsSubsectionsCount(sectionIndex);
        mSubsections = new String[nbSubsections];

        // Title i comes from subsection i, so row positions match subsection indexes. A count of
        // zero leaves the array empty and the list with no rows.
        for (int i = 0; i < nbSubsections; ++i) {
            mSubsections[i] = Settings.getGbsettingsSectionsSubsectionsTitle(sectionIndex, i);
        }
	}

	@Override
	public int getCount() {
        return mSubsections.length;
    }

	@Override
	public Object getItem(int position) {
		// No item object is given out; the position, also returned as the id, is the only row
		// identity.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Styling is applied only to a newly built cell, since every row shares the same section
		// values. A recycled view keeps its styling and only gets the per-row updates that follow.
		if(convertView == null) {
			final CategoryCell cell = new CategoryCell(mContext);
			cell.initUI(mContext, mTitleTypeface, 
                    mTitleSize, mTitleColor,
                    mCellBackgroundColor, mBorderColor,
                    mDividerType, mDividerColor, mIsRtl);
			convertView = cell;
		}

        ((CategoryCell) convertView).refresh(mSubsections[position]);
        ((CategoryCell) convertView).showBorders(true, position == 0, true, position == mSubsections.length -1);
        ((CategoryCell) convertView).showDivider(position == mSubsections.length -1 ? false : true);

		// The row above got its title. The second showBorders flag is true only at position 0 and
		// the fourth only at the last position. The divider is hidden on the last row, so with
		// three titles only row 2 lacks one.
		return convertView;
	}

}
