/*
 * Turns a TwitterListNewPhoto fragment's tweets into list rows: a spacer row first, an optional
 * profile cover second, then one TwitterListNewPhotoCell per tweet. The constructor reads the
 * section's text, background, border and divider styles from Settings once and fixes the cover's
 * colours in code. Whether the cover exists depends only on getmPageInfos() being non-null, and
 * getCount, getItemViewType and getView each check it. When page info is present, tweets start at
 * row 2 instead of row 1. If the page info changes between calls, row positions and tweet indexes
 * shift with it.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.twitter.TwitterListNewPhoto;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.TwitterListNewPhotoCell;
import com.obvizo.v2.views.cells.TwitterListNewPhotoCover;

public class TwitterListNewPhotoAdapter extends BaseAdapter
{
    /**
     * Kept for getView, which reads the subsection settings again to size the top row.
     */
    protected int mSectionIndex;
    private boolean mIsRtl = false;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mCellBackgroundColor;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private Bitmap mDefaultIcon;
    /**
     * Handed to each new tweet cell. A setting of -1 is stored as 1, not 0.
     */
    private float mCornerRadius;
    private Context context;
    /**
     * Source of the tweet list, the page info for the cover, and the view used as row 0.
     */
    private final TwitterListNewPhoto twitterListNewPhoto;

    /**
     * The cover fields below get fixed values in the constructor and are passed only to a newly
     * created cover.
     */
    private int mUsernameColor;
    private int mDescriptionColor;
    private Typeface mUsernameTypeface;
    private Typeface mDescriptionTypeface;
    private int mBannerTextColor;
    private Typeface mBannerTypeFace;
    private int mFollowBackgroundColor;
    private int mFollowTextColor;
    private int mFollowingBackgroundColor;
    private int mFollowingTextColor;
    private int mFollowBorderColor;

    public TwitterListNewPhotoAdapter(TwitterListNewPhoto twitterList, Context context, int sectionIndex)
    {
        super();

        this.twitterListNewPhoto = twitterList;

        this.context = context;
        this.mSectionIndex = sectionIndex;

        // Get the settings values
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionIndex));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionIndex);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionIndex);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionIndex));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionIndex);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionIndex);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionIndex);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionIndex);
        // Folds the opacity setting into the background colour once, so cells receive one combined
        // colour.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionIndex);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionIndex);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionIndex);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionIndex));
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionIndex);
        mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionIndex);
        // Maps -1 to 1: -1 becomes 1, while a setting of 8 stays 8.
        mCornerRadius = (mCornerRadius == -1) ? 1 : mCornerRadius;

        // The cover colors and fonts are fixed in code rather than read from settings, and all
        // cover text uses the subtitle font.
        mUsernameColor = Color.WHITE;
        mDescriptionColor = Color.WHITE;
        mUsernameTypeface = mSubtitleTypeface;
        mDescriptionTypeface = mSubtitleTypeface;
        mBannerTextColor = Color.WHITE;
        mBannerTypeFace = mSubtitleTypeface;
        mFollowBackgroundColor = Color.TRANSPARENT;
        mFollowTextColor = Color.WHITE;
        mFollowingBackgroundColor = Color.WHITE;
        mFollowingTextColor = Color.DKGRAY;
        mFollowBorderColor = Color.WHITE;
    }

    /**
     * Counts the top row and the tweets, plus the cover row when page info exists. With 5 tweets
     * and page info there are 7 rows: 0 top, 1 cover, 2 to 6 tweets 0 to 4. Without page info
     * there are 6 rows.
     */
    @Override public int getCount()                  { return (twitterListNewPhoto.getmPageInfos() != null)? twitterListNewPhoto.getmListTweets().size() +2 : twitterListNewPhoto.getmListTweets().size() + 1; }
    @Override public Object getItem(int position)    { return null; }
    @Override public long getItemId(int position)    { return position; }

    @Override
    public int getItemViewType(int position)
    {

        // itemPosition is 0 only for row 1, so the test below keeps row 1 at type 1.
        final int itemPosition = position -1;

        // With page info: row 0 is type 0, row 1 (the cover) is type 1, and later rows are type 2.
        // Without page info, every row after 0 is type 1 and holds a tweet cell.
        if (position == 0)                                      return 0;
        else if (twitterListNewPhoto.getmPageInfos() != null && itemPosition != 0) return 2;
        else                                                    return 1;
    }

    @Override
    public int getViewTypeCount()
    {
        GBLog.v("TWITTER", String.valueOf(twitterListNewPhoto.getmPageInfos() != null));
        // The list reads the type count once, before the page info comes: room for the three types.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        if (viewType == 0)
        {
            // The recycled view passed in is ignored, and the fragment's view is returned with its
            // height reapplied.
            convertView = twitterListNewPhoto.mFirstCell;
            Resources res = context.getResources();
            int height = res.getDimensionPixelSize(R.dimen.navbar_height);

            SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex);
            // Adds the band height only for CIRCLEBAND with subsections enabled and more than one
            // of them.
            if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex)
                    && Settings.getGbsettingsSectionsSubsectionsCount(mSectionIndex) > 1
                    && template == SettingsConstants.CategoryTemplate.CIRCLEBAND)
                height += res.getDimensionPixelSize(R.dimen.circleband_height);

            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        else if (viewType == 1 && twitterListNewPhoto.getmPageInfos() != null)
        {
            // The cover is filled from page info only when it is first created. A recycled cover
            // is returned as it is.
            if (convertView == null)
            {
                TwitterListNewPhotoCover cover  = new TwitterListNewPhotoCover(context);
                cover.initUI(context, twitterListNewPhoto.getmPageInfos().getBannerImage(), twitterListNewPhoto.getmPageInfos().getProfileImage(), twitterListNewPhoto.getmPageInfos().getFullName(), mUsernameColor, mUsernameTypeface, twitterListNewPhoto.getmPageInfos().getBio(), mDescriptionColor, mDescriptionTypeface, twitterListNewPhoto.getmPageInfos().getNbTweets(), twitterListNewPhoto.getmPageInfos().getNbFollowers(), twitterListNewPhoto.getmPageInfos().getNbFollowing(), mBannerTextColor, mBannerTypeFace, mFollowBorderColor, mFollowBackgroundColor, mFollowTextColor, mFollowingBackgroundColor, mFollowingTextColor);
                convertView = cover;
            }
        }
        else{

            int itemPosition;
            // Skips the top row, and also the cover when page info exists. With page info, row 2
            // shows tweet 0. Without it, row 1 does.
            if (twitterListNewPhoto.getmPageInfos() != null)
            {
                itemPosition = position - 2;
            }
            else
            {
                itemPosition = position -1;
            }

            // Style is applied once per created cell. Recycled cells only get their content
            // refreshed.
            if (convertView == null)
            {
                TwitterListNewPhotoCell cell = new TwitterListNewPhotoCell(context);
                cell.initUI(context, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mIsRtl, mCornerRadius);
                convertView = cell;
            }
            ((TwitterListNewPhotoCell) convertView).refresh(twitterListNewPhoto.getmListTweets().get(itemPosition), mDefaultIcon);
            ((TwitterListNewPhotoCell) convertView).showBorders(true, itemPosition == 0, true, (itemPosition == twitterListNewPhoto.getmListTweets().size() - 1));
            ((TwitterListNewPhotoCell) convertView).showDivider(itemPosition != twitterListNewPhoto.getmListTweets().size() - 1);
        }

        return convertView;
    }
}
