/*
 * Builds the rows of an event section's classic list. Position 0 is a header view taken from the
 * owning EventListClassic fragment, sized to the navigation bar height plus a band height when
 * circle-band categories are shown. Every later position shows the event at position minus one
 * from the fragment's list in an EventListClassicCell. Style values are read from Settings once in
 * the constructor and handed to each new cell. Each row's cell then gets its event, the default
 * thumbnail, whether it starts a new date group, and its border and divider flags.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.events.EventListClassic;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.EventListClassicCell;

/**
 * The list adapter for the event sections
 */
public class EventsListClassicAdapter extends BaseAdapter
{
    /**
     * Owner of the event list and of the header view. getCount and getView read its current list
     * on each call rather than a copy held here.
     */
    private final EventListClassic eventListClassic;

	/**
	 * The context of the view
	 */
	private Context mContext;
	
    /**
     * The section index
     */
    protected int mSectionIndex;

    /**
     * The different settings of the section
     */
	private boolean mShowInfos;
	private boolean mShowSummary;
	private boolean mShowThumb;
	private Typeface mTitleTypeface; 
    private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface; 
    private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;
	private SettingsConstants.ThumbFormat mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;
	private Bitmap mDefaultIcon;
	private int mCesureOffset;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private int mTimelineBackgroundColor;
    private String mTimelineBackgroundImageUrl;
    private Typeface mTimelineTypeface;
    private int mTimelineSize;
    private int mTimelineColor;
    /**
     * Set only when a cell is first built, from mBorderColor; a border color of 0 leaves border
     * updates off for every row.
     */
    private boolean showBorder;
    private boolean mIsRtl = false;

    public EventsListClassicAdapter(EventListClassic eventListClassic, Context context, int sectionIndex)
    {
        super();
        this.eventListClassic = eventListClassic;
        mContext = context;
        mSectionIndex = sectionIndex;

        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionIndex);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionIndex);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionIndex);
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionIndex));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionIndex);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionIndex);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionIndex));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionIndex);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionIndex);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionIndex);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionIndex);
        // The list background color is combined with the section's opacity setting here, so each
        // cell receives a color that already carries it.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionIndex);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionIndex);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionIndex));
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionIndex);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionIndex);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionIndex);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionIndex);
        mTimelineBackgroundColor = Settings.getGbsettingsSectionsTimelinebackgroundcolor(sectionIndex);
        mTimelineBackgroundImageUrl = Settings.getGbsettingsSectionsTimelinebackgroundimageImageurl(sectionIndex);
        mTimelineTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTimelinefontFonturl(sectionIndex));
        mTimelineSize = Settings.getGbsettingsSectionsTimelinefontSize(sectionIndex);
        mTimelineColor = Settings.getGbsettingsSectionsTimelinefontColor(sectionIndex);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionIndex);

    }

	@Override
	public int getCount()
	{
		// One extra row for the header at position 0. With five events the count is 6, and
		// positions 1 to 5 map to events 0 to 4.
		return eventListClassic.getmListItems().size() + 1;
    }

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types keep the header apart from event cells, so a recycled header is never
		// passed to an event row or an event cell to position 0. This must match getViewTypeCount.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				// The header is the fragment's single mFirstCell instance, not a new view. Its
				// height and layout params are set only when no view is being recycled.
				convertView = eventListClassic.mFirstCell;
				Resources res = mContext.getResources();
				int height = res.getDimensionPixelSize(R.dimen.navbar_height);
                SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex);
				// The band height is added only when subsections are enabled, there are at least
				// two of them, and the template is CIRCLEBAND. Otherwise the header is just the
				// navigation bar height.
				if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex) && 
						Settings.getGbsettingsSectionsSubsectionsCount(mSectionIndex) > 1 && 
						template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
					height += res.getDimensionPixelSize(R.dimen.circleband_height);
				}
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			}
		} else {
            // Shift past the header row to index the event list.
            final int itemPosition = position - 1;
            if(convertView == null) {
                final EventListClassicCell cell = new EventListClassicCell(mContext);
                cell.initUI(mContext, mShowInfos, mShowSummary, mShowThumb,
                        mTitleTypeface, mTitleSize, mTitleColor,
                        mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                        mCellBackgroundColor, mThumbFormat, mThumbPosition,
                        mCesureOffset, mBorderColor, mDividerType, mDividerColor,
                        mTimelineBackgroundColor, mTimelineBackgroundImageUrl, mTimelineColor, mTimelineSize, mTimelineTypeface, mIsRtl);
                showBorder = mBorderColor != 0;
                convertView = cell;
            }

            GBEvent currentEvent = eventListClassic.getmListItems().get(itemPosition);
            // An event starts a group when its when-string differs from the previous event's, and
            // the first event always does. With when-strings A, A, B the flags are true, false,
            // true.
            boolean isFirstInSection = true;

            if (itemPosition > 0) {
                GBEvent previousEvent = eventListClassic.getmListItems().get(itemPosition - 1);
                isFirstInSection = !previousEvent.getWhenString().equals(currentEvent.getWhenString());
            }

            ((EventListClassicCell) convertView).refresh(currentEvent, mDefaultIcon, isFirstInSection);
            // Borders mark the list ends: the second flag is true only for the first event and the
            // fourth only for the last. The divider below is hidden only on the last event.
            if(showBorder) {
                ((EventListClassicCell)convertView).showBorders(true, itemPosition == 0, true, itemPosition == eventListClassic.getmListItems().size() -1);
            }
            ((EventListClassicCell) convertView).showDivider(itemPosition != eventListClassic.getmListItems().size() - 1);

            return convertView;
        }
		// Header position: the view is returned unchanged, whether newly set up or recycled.
		return convertView;
	}

}
