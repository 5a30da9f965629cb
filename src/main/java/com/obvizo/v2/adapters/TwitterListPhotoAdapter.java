/*
 * Turns the tweets held by a TwitterListPhoto fragment into list rows, with a spacer row at the
 * top. The constructor reads the section's fonts, colours, border, divider and RTL settings from
 * Settings once. It also builds the tweet icon, the retweet icon and the tinted retweet background
 * that every new cell receives. Row 0 is always the fragment's mFirstCell, and row n shows tweet
 * n-1 in a recycled TwitterListPhotoCell. Unlike the classic variant, no thumbnail switch or
 * corner radius is read or passed to the cells.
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
import com.obvizo.v2.fragments.twitter.TwitterListPhoto;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.TwitterListPhotoCell;

public class TwitterListPhotoAdapter extends BaseAdapter
{
    private              boolean                mIsRtl = false;
    private              Typeface               mTitleTypeface;
    private              int                    mTitleSize;
    private              int                    mTitleColor;
    private              Typeface               mSubtitleTypeface;
    private              int                    mSubtitleSize;
    private              int                    mSubtitleColor;
    private              int                    mCellBackgroundColor;
    private              int                    mBorderColor;
    private              SettingsConstants.SeparatorType mDividerType;
    private              int                    mDividerColor;
    private              Bitmap                 mDefaultIcon;
    private              Bitmap                 mTweetIcon;
    private              Bitmap                 mRetweetBackground;
    private              Bitmap                 mRetweetIcon;
    /**
     * Kept for getView, which reads the subsection settings again to size the top row.
     */
    protected            int                    mSectionIndex;
    private              Context                context;
    /**
     * Owns the tweet list that is read on every call, and the view used as row 0.
     */
    private final        TwitterListPhoto       twitterListPhoto;

    public TwitterListPhotoAdapter(TwitterListPhoto twitterList, Context context, int sectionIndex)
    {
        super();

        this.twitterListPhoto = twitterList;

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
        // Opacity is merged into the background colour here, once, rather than per cell.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionIndex);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionIndex);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionIndex);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionIndex));
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionIndex);

        Bitmap tweetIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(sectionIndex));
        Bitmap tweetIconTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonNormaltextureImageurl(sectionIndex));
        int tweetIconColor = Settings.getGbsettingsSectionsTwittericonNormalcolor(sectionIndex);
        // The tweet icon combines the configured image, an optional texture and a colour. The
        // retweet icon below uses only an image and a colour.
        mTweetIcon = UiUtils.createTexturedOrColoredBitmap(tweetIcon, tweetIconTexture, tweetIconColor);

        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticonImageImageUrl(sectionIndex));
        int retweetColor = Settings.getGbsettingsSectionsRetweeticonNormalcolor(sectionIndex);
        Bitmap retweetIcon = UiUtils.createColoredBitmap(icon, retweetColor);

        // Logs the sizes of the source and coloured icons; a section may have no retweet icon
        if (icon != null)
            GBLog.d(null, "!!! ICONS = " + icon.getWidth() + "/" + icon.getHeight() + " VS " + retweetIcon.getWidth() + "/" + retweetIcon.getHeight());

        int retweetBackgroundColor = Settings.getGbsettingsSectionsRetweeticonNormalbackgroundcolor(sectionIndex);
        // The background starts from the bundled retweet drawable and is tinted with the section's
        // colour.
        mRetweetBackground = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_retweetbutton_retina), retweetBackgroundColor);
        mRetweetIcon = retweetIcon;

    }

    /**
     * Top row plus one row per tweet. An empty tweet list gives 1 row.
     */
    @Override public int getCount()                  { return twitterListPhoto.getmListTweets().size() + 1; }
    @Override public Object getItem(int position)    { return null; }
    @Override public long getItemId(int position)    { return position; }
    /**
     * Keeping the top row as its own type means recycled views offered for tweet rows are always
     * tweet cells, which the casts in getView rely on.
     */
    @Override public int getItemViewType(int position) { return (position == 0)? 0 : 1; }
    @Override public int getViewTypeCount()          { return 2; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        if (viewType == 0)
        {
            // The parameter is ignored, and the fragment's view gets its height set again on each
            // call.
            convertView = twitterListPhoto.mFirstCell;
            Resources res = context.getResources();
            int height = res.getDimensionPixelSize(R.dimen.navbar_height);

            SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex);
            // The band height is added only when subsections are enabled, there are at least 2,
            // and the template is CIRCLEBAND.
            if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex)
                    && Settings.getGbsettingsSectionsSubsectionsCount(mSectionIndex) > 1
                    && template == SettingsConstants.CategoryTemplate.CIRCLEBAND)
                height += res.getDimensionPixelSize(R.dimen.circleband_height);

            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        else
        {
            // Row 1 shows tweet 0, and row 4 shows tweet 3.
            final int itemPosition = position -1;

            // initUI runs once per created cell. Reused cells keep their style and only get
            // refresh.
            if (convertView == null)
            {
                TwitterListPhotoCell cell = new TwitterListPhotoCell(context);
                cell.initUI(context, mTweetIcon, mRetweetBackground, mRetweetIcon, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mIsRtl);
                convertView = cell;
            }
            ((TwitterListPhotoCell) convertView).refresh(twitterListPhoto.getmListTweets().get(itemPosition), mDefaultIcon);
            ((TwitterListPhotoCell) convertView).showBorders(true, itemPosition == 0, true, (itemPosition == twitterListPhoto.getmListTweets().size() - 1));
            ((TwitterListPhotoCell) convertView).showDivider(itemPosition != twitterListPhoto.getmListTweets().size() - 1);
        }

        return convertView;
    }
}
