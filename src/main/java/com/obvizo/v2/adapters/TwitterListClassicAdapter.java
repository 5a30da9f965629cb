/*
 * Backs the classic Twitter list of one section. Row 0 is a spacer header supplied by the
 * TwitterListClassic fragment, and every later row is a tweet cell. The constructor reads the
 * section's fonts, colors, separators, RTL flag and icon tints from Settings once. It also
 * prebuilds the tinted tweet and retweet bitmaps that all new cells share. getView branches on the
 * two view types and shifts the position down by one to index the fragment's tweet list. That list
 * is read on every call, so the row count and contents follow it.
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
import com.obvizo.v2.fragments.twitter.TwitterListClassic;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.TwitterListClassicCell;

public class TwitterListClassicAdapter extends BaseAdapter
{
    /**
     * Owning fragment; its tweet list and header view are read on each call rather than copied.
     */
    private final TwitterListClassic twitterListClassic;

    private Context     context;

    private Typeface    mTitleTypeface;
    private int         mTitleSize;
    private int         mTitleColor;

    private Typeface    mSubtitleTypeface;
    private int         mSubtitleSize;
    private int         mSubtitleColor;

    /**
     * List background color, with the section's opacity already applied.
     */
    private int         mCellBackgroundColor;
    private int         mBorderColor;
    private SettingsConstants.SeparatorType       mDividerType;
    private int         mDividerColor;

    /**
     * Built once in the constructor and passed to each new cell through initUI.
     */
    private Bitmap      mTweetIcon;
    private Bitmap      mRetweetIcon;
    private Bitmap      mRetweetBackground;

    private boolean     mIsRtl        = false;
	/**
	 * The section whose settings style the cells and decide the header height.
	 */
	protected int 		mSectionIndex;

    public TwitterListClassicAdapter(TwitterListClassic twitterListClassic, Context context, int sectionIndex)
    {
        this.twitterListClassic = twitterListClassic;
        this.context = context;

        mSectionIndex   = sectionIndex;

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionIndex));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionIndex);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionIndex);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionIndex));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionIndex);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionIndex);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionIndex);
        // The opacity from Settings is folded into the background color through
        // UiUtils.addOpacity.
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionIndex);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionIndex);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionIndex);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionIndex);
        mIsRtl        = Settings.getGbsettingsSectionsIsrtl(sectionIndex);

        // The tweet icon combines a base image, a texture and a tint through
        // createTexturedOrColoredBitmap, whereas the retweet icon below only gets a color.
        Bitmap tweetIcon        = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(sectionIndex));
        Bitmap tweetIconTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonNormaltextureImageurl(sectionIndex));
        int tweetIconColor = Settings.getGbsettingsSectionsTwittericonNormalcolor(sectionIndex);

        mTweetIcon = UiUtils.createTexturedOrColoredBitmap(tweetIcon, tweetIconTexture, tweetIconColor);

        

        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticonImageImageUrl(sectionIndex));
        int retweetColor = Settings.getGbsettingsSectionsRetweeticonNormalcolor(sectionIndex);
        Bitmap retweetIcon = UiUtils.createColoredBitmap(icon, retweetColor);

        int retweetBackgroundColor = Settings.getGbsettingsSectionsRetweeticonNormalbackgroundcolor(sectionIndex);
        // The retweet background is the bundled button resource recolored with the section's
        // color, not a downloaded image.
        mRetweetBackground = UiUtils.createColoredBitmap(
                    DataManager.instance().getBitmapFromResources(R.drawable.twitter_retweetbutton_retina),
                    retweetBackgroundColor
                    );

        mRetweetIcon       = retweetIcon;
    }

    @Override
    public int getCount()
    {
       // The extra row is the header. For example, 3 tweets give 4 rows, and an empty list still
       // shows the header.
       return twitterListClassic.getmListTweets().size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows have no item objects; getView reads tweets directly from the fragment.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is only the header at position 0 and type 1 is every tweet, so the list never
        // recycles a tweet cell into the header slot or the reverse.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            // The header is the fragment's prebuilt mFirstCell. Its height is set only when the
            // header is first handed out, and a recycled header is returned unchanged.
            if (convertView == null)
            {
                convertView = twitterListClassic.mFirstCell;
                Resources res = context.getResources();
                // The height covers the navigation bar. It also covers the circle band when this
                // section shows one: subsections enabled, more than one subsection, and the
                // CIRCLEBAND template.
                int height = res.getDimensionPixelSize(R.dimen.navbar_height);
                SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionIndex);

                if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionIndex)
                        && Settings.getGbsettingsSectionsSubsectionsCount(mSectionIndex)> 1
                        && template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                    height += res.getDimensionPixelSize(R.dimen.circleband_height);
                }

                // The header sits directly in a list, so it needs AbsListView.LayoutParams: full
                // width and a fixed height.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }

        } else {

            // Shift past the header so that position indexes the tweet list; list row 1 is tweet
            // 0.
            position--;

            View root = convertView;

            // New cells get the shared section styling once. Recycled cells keep it, since every
            // tweet cell here is styled the same, and only their content is refreshed below.
            if(root == null)
            {
                TwitterListClassicCell cell = new TwitterListClassicCell(this.context);
                cell.initUI(
                        this.context,
                        mTweetIcon,
                        mRetweetBackground,
                        mRetweetIcon,
                        mTitleTypeface,
                        mTitleSize,
                        mTitleColor,
                        mSubtitleTypeface,
                        mSubtitleSize,
                        mSubtitleColor, 
                        mCellBackgroundColor,
                        mBorderColor,
                        mDividerType,
                        mDividerColor,
                        mIsRtl
                        );

                root = cell;
            }


            ((TwitterListClassicCell)root).refresh(twitterListClassic.getmListTweets().get(position));

            // Side borders are always on. The top edge is drawn only on the first tweet, and the
            // bottom edge only on the last, which also drops its divider. With 3 tweets, row 1
            // (tweet 0) gets the top edge, row 3 (tweet 2) gets the bottom edge and no divider,
            // and a single tweet gets both.
            boolean top = position == 0;
            boolean bottom = position == twitterListClassic.getmListTweets().size() - 1;
            ((TwitterListClassicCell)root).showBorders(true, top, true, bottom);
            ((TwitterListClassicCell)root).showDivider(!bottom);
            convertView = root;
        }

        return convertView;
    }
}
