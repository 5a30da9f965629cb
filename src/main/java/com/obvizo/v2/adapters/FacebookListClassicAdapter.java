/*
 * Builds the rows of a Facebook section's classic list from the owning FacebookListClassic
 * fragment. Position 0 is the fragment's header view. When the fragment has page infos, position 1
 * is a page-infos cell and posts start at position 2; otherwise posts start at position 1. Each
 * post gets a cell class picked by its runtime class (photo, link, video or status), and any other
 * item gets a plain CommonCell. Style values are read from Settings once in the constructor and
 * handed to each new cell, and each row is then refreshed with its post and, when page infos
 * exist, the page thumbnail URL.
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

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.facebook.FacebookListClassic;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBLink;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBStatus;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.CommonCell;
import com.obvizo.v2.views.cells.CommonSpacedCell;
import com.obvizo.v2.views.cells.FacebookListClassicLinkCell;
import com.obvizo.v2.views.cells.FacebookListClassicPageinfosCell;
import com.obvizo.v2.views.cells.FacebookListClassicPhotoCell;
import com.obvizo.v2.views.cells.FacebookListClassicStatusCell;
import com.obvizo.v2.views.cells.FacebookListClassicVideoCell;

/**
 * The list adapter for the facebook sections
 */
public class FacebookListClassicAdapter extends BaseAdapter
{
    private static final String TAG = FacebookListClassicAdapter.class.getSimpleName();

	/**
	 * The section screen holding the list
	 */
	private final FacebookListClassic facebookListClassic;
	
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
	private Typeface mTitleTypeface; 
    private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface; 
    private int mSubtitleSize;
	private int mSubtitleColor;
	private Typeface mTextTypeface; 
    private int mTextSize;
	private int mTextColor;
	private int mCellBackgroundColor;
	private Bitmap mDefaultThumb;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    /**
     * Spacing in pixels from a dimension resource, passed to the photo, link, video and status
     * cells but not to the page-infos cell.
     */
    private int mSpacing;
    private boolean mIsRtl = false;

	public FacebookListClassicAdapter(FacebookListClassic facebookListClassic, Context context, int sectionIndex)
    {
		super();
        this.facebookListClassic = facebookListClassic;
		mContext = context;
		mSectionIndex = sectionIndex;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionIndex));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionIndex);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionIndex);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionIndex));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionIndex);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionIndex);
		mTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionTextfontUrl(sectionIndex));
		mTextSize = Settings.getGbsettingsSectionTextfontSize(sectionIndex);
		mTextColor = Settings.getGbsettingsSectionTextfontColor(sectionIndex);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionIndex);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionIndex);
        // From here on the cell background carries the section's list opacity.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mDefaultThumb = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionIndex));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionIndex);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionIndex);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionIndex);
        mSpacing = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.facebook_list_cell_spacing);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionIndex);
	}

	@Override
	public int getCount()
	{
		// One row for the header plus one per post, and one more when page infos exist. With 4
		// posts and page infos the count is 6: header, page infos, then posts 0 to 3 at positions
		// 2 to 5.
		int nbItems = facebookListClassic.getmListItems().size() + 1;
        if (facebookListClassic.getmPageInfos() != null)
            ++nbItems;

        return nbItems;
    }

	@Override
	public Object getItem(int position) {
		return facebookListClassic.getmListItems().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is the header and type 1 the page-infos row. A post's type is the fragment's
        // getItemsTypes mapping of its getType value, plus one. The post index is the position
        // minus two when page infos take position 1 and minus one otherwise, matching the offsets
        // used in getView.
        if (position == 0)
            return 0;
        else if (facebookListClassic.getmPageInfos() != null) {
            if (position - 1 == 0)
                return 1;
            else
                return facebookListClassic.getItemsTypes().get(facebookListClassic.getmListItems().get(position - 2).getType()) + 1;
        }
        else {
            return facebookListClassic.getItemsTypes().get(facebookListClassic.getmListItems().get(position - 1).getType()) + 1;
        }
    }

	@Override
	public int getViewTypeCount() {
		// Android requires each value returned by getItemViewType to be below this count, so
		// mapped post types plus one must stay within 1 to 5.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				// The header is the fragment's single mFirstCell, set up only when nothing is
				// recycled. Its height is the navigation bar height, plus the band height when
				// subsections are enabled, there are more than one, and the template is
				// CIRCLEBAND.
				convertView = facebookListClassic.mFirstCell;
				Resources res = mContext.getResources();
				int height = res.getDimensionPixelSize(R.dimen.navbar_height);
				SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex);
				if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex) && Settings
                                .getGbsettingsSectionsSubsectionsCount(mSectionIndex) > 1 && template == SettingsConstants.CategoryTemplate.CIRCLEBAND)
                    height += res.getDimensionPixelSize(R.dimen.circleband_height);

				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			}
		} else {
            // itemPosition counts rows after the header. With page infos, itemPosition 0 is the
            // page-infos row with no post, so item is null and post k sits at itemPosition k+1.
            // Without page infos, itemPosition equals the post index.
            final int itemPosition = position - 1;
            final GBItem item = facebookListClassic.getmPageInfos() != null ? itemPosition == 0 ? null :
                    facebookListClassic.getmListItems().get(itemPosition - 1) : facebookListClassic.getmListItems().get(itemPosition);

            // A new cell is built only when nothing is recycled. Its class is chosen first by the
            // page-infos slot, then by the item's runtime class.
            if (convertView == null) {
                if (itemPosition == 0 && facebookListClassic.getmPageInfos() != null) {
                    final FacebookListClassicPageinfosCell cell = new FacebookListClassicPageinfosCell(mContext);
                    cell.initUI(mContext, mDefaultThumb, mTitleTypeface, mTitleSize, mTitleColor,
                            mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                            mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor,
                            mBorderColor, mDividerType, mDividerColor);

                    convertView = cell;
                } else if (item instanceof GBPhoto) {
                    final FacebookListClassicPhotoCell cell = new FacebookListClassicPhotoCell(mContext);
                    cell.initUI(mContext, mTitleTypeface, mTitleSize, mTitleColor,
                            mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                            mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor,
                            mBorderColor, mDividerType, mDividerColor, mSpacing, mIsRtl);

                    convertView = cell;

                } else if (item instanceof GBLink) {
                    final FacebookListClassicLinkCell cell = new FacebookListClassicLinkCell(mContext);
                    cell.initUI(mContext, mDefaultThumb, mTitleTypeface, mTitleSize, mTitleColor,
                            mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                            mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor,
                            mBorderColor, mDividerType, mDividerColor, mSpacing, mIsRtl);

                    convertView = cell;

                } else if (item instanceof GBVideo) {
                    final FacebookListClassicVideoCell cell = new FacebookListClassicVideoCell(mContext);
                    cell.initUI(mContext, mDefaultThumb, mTitleTypeface, mTitleSize, mTitleColor,
                            mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                            mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor,
                            mBorderColor, mDividerType, mDividerColor, mSpacing, mIsRtl);

                    convertView = cell;

                } else if (item instanceof GBStatus) {
                    final FacebookListClassicStatusCell cell = new FacebookListClassicStatusCell(mContext);
                    cell.initUI(mContext, mDefaultThumb, mTitleTypeface, mTitleSize, mTitleColor,
                            mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                            mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor,
                            mBorderColor, mDividerType, mDividerColor, mSpacing, mIsRtl);

                    convertView = cell;

                } else {
                    // Fallback for an item of any other class: a CommonCell with zero colors and a
                    // plain separator. No refresh call below targets CommonCell.
                    convertView = new CommonCell(mContext);
                    ((CommonSpacedCell) convertView).initUI(mContext, 0, SettingsConstants.SeparatorType.PLAIN, 0);
                }
                // Every newly built cell is cast to CommonSpacedCell here, so each cell class used
                // above must extend it or the cast throws. Each new cell gets the same margin on
                // every side and borders on all four sides.
                final int margin = facebookListClassic.getResources().getDimensionPixelOffset(R.dimen.facebook_list_cell_common_margin);
                ((CommonSpacedCell) convertView).setCustomPadding(margin, margin, margin, margin);
                ((CommonSpacedCell) convertView).showBorders(true, true, true, true);
            }

            // The page thumbnail URL is passed to each refreshed cell, and stays null when the
            // fragment has no page infos.
            String facebookThumbUrl = null;
            if (facebookListClassic.getmPageInfos() != null)
                facebookThumbUrl = facebookListClassic.getmPageInfos().getThumbnail();
            // A post cell is refreshed only when the view's class and the item's class match, so a
            // recycled view of another class is left as it was. The page-infos cell is refreshed
            // whenever the view is one.
            if (convertView instanceof FacebookListClassicPhotoCell && item instanceof GBPhoto)
                ((FacebookListClassicPhotoCell) convertView).refresh((GBPhoto) item, null, facebookThumbUrl);
            else if (convertView instanceof FacebookListClassicLinkCell && item instanceof GBLink)
                ((FacebookListClassicLinkCell) convertView).refresh((GBLink) item, null, facebookThumbUrl);
            else if (convertView instanceof FacebookListClassicVideoCell && item instanceof GBVideo)
                ((FacebookListClassicVideoCell) convertView).refresh((GBVideo) item, null, facebookThumbUrl);
            else if (convertView instanceof FacebookListClassicStatusCell && item instanceof GBStatus)
                ((FacebookListClassicStatusCell) convertView).refresh((GBStatus) item, facebookThumbUrl);
            else if (convertView instanceof FacebookListClassicPageinfosCell)
                ((FacebookListClassicPageinfosCell) convertView).refresh(facebookListClassic.getmPageInfos(), facebookThumbUrl);
            // Logs the row index after the header for each post or page-infos row.
            GBLog.d(null, "! POSITION = " + itemPosition);
        }
		// Both branches end here: the header as it was set up or recycled, or the refreshed cell.
		return convertView;
	}

}
