/*
 * Turns the tweets held by a TwitterListNewClassic fragment into list rows, with one extra row on
 * top. The constructor reads every style value for one section from Settings a single time, loads
 * fonts and bitmaps through DataManager, and prepares the tweet, retweet and retweet-background
 * bitmaps. Later changes to settings therefore reach the list only through a new adapter. Row 0 is
 * always the fragment's own mFirstCell, sized as a spacer. Each later row n shows tweet n-1 in a
 * TwitterListNewClassicCell that the list recycles.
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
import com.obvizo.v2.fragments.twitter.TwitterListNewClassic;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.TwitterListNewClassicCell;

public class TwitterListNewClassicAdapter extends BaseAdapter
{
    /**
     * Both defaults are overwritten in the constructor by the section's settings.
     */
    private              boolean                     mShowPhoto             = false;
    private              boolean                     mIsRtl                 = false;
    private              Typeface                    mTitleTypeface;
    private              int                         mTitleSize;
    private              int                         mTitleColor;
    private              Typeface                    mSubtitleTypeface;
    private              int                         mSubtitleSize;
    private              int                         mSubtitleColor;
    private              int                         mCellBackgroundColor;
    private              int                         mBorderColor;
    private              SettingsConstants.SeparatorType mDividerType;
    private              int                         mDividerColor;
    private              Bitmap                      mDefaultIcon;
    /**
     * Handed to each new cell. A setting of -1 is stored as 0.
     */
    private              float                       mCornerRadius;
    private              Bitmap                      mTweetIcon;
    private              Bitmap                      mRetweetBackground;
    private              Bitmap                      mRetweetIcon;
    /**
     * Kept after construction because getView reads the subsection settings again to size the top
     * row.
     */
    protected            int                         mSectionIndex;
    private              Context                     context;
    /**
     * Owns the tweet list that is read on every getCount and getView call, and owns the view used
     * as row 0.
     */
    private final        TwitterListNewClassic twitterListNewClassic;

    public TwitterListNewClassicAdapter(TwitterListNewClassic twitterList, Context context, int sectionIndex)
    {
        super();

        this.twitterListNewClassic = twitterList;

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
        // Folds the opacity setting into the background colour once, so every cell receives a
        // single colour value.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionIndex);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionIndex);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionIndex);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionIndex));
        mShowPhoto = Settings.getGbsettingsSectionsShowthumb(sectionIndex);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionIndex);
        mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionIndex);
        // Treats -1 as "no radius": -1 becomes 0, while a setting of 8 stays 8.
        mCornerRadius = (mCornerRadius == -1) ? 0 : mCornerRadius;

        Bitmap tweetIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(sectionIndex));
        Bitmap tweetIconTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonNormaltextureImageurl(sectionIndex));
        int tweetIconColor = Settings.getGbsettingsSectionsTwittericonNormalcolor(sectionIndex);
        // The tweet icon is built from the configured image, an optional texture and a colour. The
        // retweet icon below is built from an image and a colour only.
        mTweetIcon = UiUtils.createTexturedOrColoredBitmap(tweetIcon, tweetIconTexture, tweetIconColor);

        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticonImageImageUrl(sectionIndex));
        int retweetColor = Settings.getGbsettingsSectionsRetweeticonNormalcolor(sectionIndex);
        Bitmap retweetIcon = UiUtils.createColoredBitmap(icon, retweetColor);

        // Logs the sizes of the source and coloured icons; a section may have no retweet icon
        if (icon != null)
            GBLog.d(null, "!!! ICONS = " + icon.getWidth() + "/" + icon.getHeight() + " VS " + retweetIcon.getWidth() + "/" + retweetIcon.getHeight());

        int retweetBackgroundColor = Settings.getGbsettingsSectionsRetweeticonNormalbackgroundcolor(sectionIndex);
        // The retweet background always starts from the bundled drawable and is tinted with the
        // section's colour. Only the icon drawn on it comes from settings.
        mRetweetBackground = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_retweetbutton_retina), retweetBackgroundColor);
        mRetweetIcon = retweetIcon;

    }

    /**
     * One top row plus one row per tweet. An empty tweet list gives 1, which is the top row alone.
     */
    @Override public int getCount()                  { return twitterListNewClassic.getmListTweets().size() + 1; }
    /**
     * No item object is exposed, so callers must work from the position.
     */
    @Override public Object getItem(int position)    { return null; }
    @Override public long getItemId(int position)    { return position; }
    /**
     * Two separate types keep the list from offering a recycled tweet cell for row 0, or the
     * header view for a tweet row. This lets getView cast convertView for every row after 0.
     */
    @Override public int getItemViewType(int position) { return (position == 0)? 0 : 1; }
    @Override public int getViewTypeCount()          { return 2; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        if (viewType == 0)
        {
            // The recycled view passed in is ignored, and the fragment's view is returned each
            // time with its height reapplied.
            convertView = twitterListNewClassic.mFirstCell;
            Resources res = context.getResources();
            int height = res.getDimensionPixelSize(R.dimen.navbar_height);

            SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex);
            // The band height is added only when subsections are on, there are at least 2 of them,
            // and the template is CIRCLEBAND. With a single subsection the row keeps the plain
            // navbar height.
            if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex)
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionIndex) > 1
                && template == SettingsConstants.CategoryTemplate.CIRCLEBAND)
                    height += res.getDimensionPixelSize(R.dimen.circleband_height);

            // Full width, fixed height. The params are AbsListView's own type because the view is
            // placed directly in the list.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        else
        {
            // Shifts past the top row: row 1 shows tweet 0, and row 5 shows tweet 4.
            final int itemPosition = position -1;

            // initUI runs only when a cell is created. A recycled cell keeps the style it got then
            // and only has its content refreshed.
            if (convertView == null)
            {
                TwitterListNewClassicCell cell = new TwitterListNewClassicCell(context);
                cell.initUI(context, mTweetIcon, mRetweetBackground, mRetweetIcon, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mShowPhoto, mIsRtl, mCornerRadius);
                convertView = cell;
            }
            ((TwitterListNewClassicCell) convertView).refresh(twitterListNewClassic.getmListTweets().get(itemPosition), mDefaultIcon);
            ((TwitterListNewClassicCell) convertView).showBorders(true, itemPosition == 0, true, (itemPosition == twitterListNewClassic.getmListTweets().size() - 1));
            ((TwitterListNewClassicCell) convertView).showDivider(itemPosition != twitterListNewClassic.getmListTweets().size() - 1);
        }

        return convertView;
    }
}
