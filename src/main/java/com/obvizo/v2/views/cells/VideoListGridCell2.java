/*
 * Lays out one list row as two video tiles side by side. VideoListGridCell2.initUI builds a
 * horizontal LinearLayout of two InnerCell tiles with a fixed-width spacer between them and adds
 * it to the cell_content RelativeLayout. refresh then hands one video to each tile along with its
 * list position and the stored section index. Each InnerCell inflates the tile layout into
 * mContent, styles its title and subtitle, sizes a 16:9 thumbnail, shows one overlay chosen by
 * videoItem, and reports clicks to the listener with its latest position. initUI must run before
 * refresh or showBorders, because both use the tiles that initUI creates.
 */
package com.obvizo.v2.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridCell2 extends CommonCell
{
    //=============================================================================================
    // Attributs
    //=============================================================================================

    private InnerCell leftCell;
    private InnerCell rightCell;
    /**
     * Saved by initUI and handed to both tiles on every refresh, where it is used to format the
     * subtitle.
     */
    private int mSectionIndex;

    //=============================================================================================
    // Methodes d'initialisation
    //=============================================================================================

    public VideoListGridCell2(Context context)
    {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoListGridCell2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public VideoListGridCell2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void initUI(Context c, boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset,
                       Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
                       int backgroundColor, int borderColor, final SettingsConstants.SeparatorType divider, int separatorColor, int spacingBetween, SettingsConstants.VideoItem videoItem, int margin,
                       VideosListGridUneAdapter.GridUneListener listener, int sectionIndex, boolean isRtl)
    {
        // The base setup gets fixed zero and PLAIN values, with only sectionIndex forwarded. The
        // caller's border and separator settings go to each tile instead.
        super.initUI(c, 0, SettingsConstants.SeparatorType.PLAIN, 0, sectionIndex, 0);

        mSectionIndex = sectionIndex;
        
        // Global cell height
        final int cellHeight = c.getResources().getDimensionPixelSize(showThumb ? R.dimen.article_grid_cell_h : R.dimen.article_grid_cell_nothumb_h);

        // Global cell layout params
        AbsListView.LayoutParams lpGlobal = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight);
        // AbsListView.LayoutParams fixes the row height to the thumbnail or no-thumbnail dimension
        // as the list lays the row out.
        this.setLayoutParams(lpGlobal);

        // ll contient la colonne de droite & la colonne de gauche
        LinearLayout ll = new LinearLayout(c);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        leftCell = new InnerCell(c);
        leftCell.initUI(c, showInfos, showSummary, showThumb, cesureOffset, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor, videoItem, margin, listener, isRtl);
        // Both tiles have weight 1, so the width left after the spacer and their wrapped widths is
        // split evenly between them.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        leftCell.setLayoutParams(llp);
        ll.addView(leftCell);

        View spacer = new View(c);
        // The spacer width equals the bottom padding set below, so the gap between tiles matches
        // the gap between rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spacingBetween, ViewGroup.LayoutParams.MATCH_PARENT);
        spacer.setLayoutParams(lp);
        ll.addView(spacer);

        rightCell = new InnerCell(c);
        rightCell.initUI(c, showInfos, showSummary, showThumb, cesureOffset, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor, videoItem, margin, listener, isRtl);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        rightCell.setLayoutParams(rlp);
        ll.addView(rightCell);

        // The row itself inflates nothing, so the two-tile layout goes straight into CommonCell's
        // content container.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.cell_content);
        rl.addView(ll);

        // Transparent, so the spacer gap and bottom padding show whatever is behind the row, while
        // each tile paints its own content colour.
        this.setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, spacingBetween);
    }

    /**
     * Sends the same four flags to both tiles, so each tile gets every requested border.
     */
    @Override
    public void showBorders(boolean l, boolean t, boolean r, boolean b)
    {
        leftCell.showBorders(l, t, r, b);
        rightCell.showBorders(l, t, r, b);
    }
    
    //=============================================================================================
    // Methodes de la classe
    //=============================================================================================

    public void refresh(GBVideo video1, GBVideo video2, Bitmap defaultIcon, int leftPosition, int rightPosition)
    {
        // Either video may be null, for example a last row holding one video; that tile then turns
        // invisible but keeps its half of the width.
        leftCell.refresh(video1, defaultIcon, leftPosition, mSectionIndex);
        rightCell.refresh(video2, defaultIcon, rightPosition, mSectionIndex);
    }

    //=============================================================================================
    // Classe interne
    //=============================================================================================

    public static class InnerCell extends CommonCell
    {
        //=============================================================================================
        // Attributs
        //=============================================================================================

        private static final int ID = R.layout.video_grid_cell;
        @SuppressWarnings("unused")
        private static final String TAG = InnerCell.class.getSimpleName();
        private TextView mTitle;
        private TextView mDuration;
        private TextView mSubtitle;
        /**
         * Set only when showThumb is true and null otherwise, which is why refresh checks it
         * before loading an image.
         */
        public ImageView mIcon;

        /**
         * Read by refresh to decide whether the subtitle is filled in or hidden.
         */
        private boolean mShowInfos;
        @SuppressWarnings("unused")
        private boolean mShowSummary;
        @SuppressWarnings("unused")
        private int mCesureOffset;

        /**
         * Overwritten on each refresh and read only when a click happens, so a recycled tile
         * reports the position of the video it currently shows.
         */
        private int mPosition;
        
        private View rlIcon;

        private boolean rlIconSet;

        //=============================================================================================
        // Methodes d'initialisation
        //=============================================================================================

        public InnerCell(Context context)
        {
            super(context);
            // mContent is the container from CommonCell, so the tile layout sits inside the base
            // cell frame.
            LayoutInflater.from(context).inflate(ID, mContent, true);
        }
        
        public InnerCell(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
            LayoutInflater.from(context).inflate(ID, mContent, true);
        }

        public InnerCell(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            LayoutInflater.from(context).inflate(ID, mContent, true);
        }

        public void initUI(Context c, boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset,
                           Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
                           int backgroundColor, int borderColor, final SettingsConstants.SeparatorType divider, int separatorColor,
                           SettingsConstants.VideoItem videoItem, int margin, VideosListGridUneAdapter.GridUneListener listener, boolean isRtl)
        {
            // Common init
            super.initUI(c, borderColor, divider, separatorColor);

            mTitle = (TextView) findViewById(R.id.article_title);
            mSubtitle = (TextView) findViewById(R.id.article_infos);
            
            // Right-to-left layouts right-align the title and subtitle, and, further down, the
            // duration label.
            if (isRtl)
            {
                mTitle.setGravity(Gravity.RIGHT);
                mSubtitle.setGravity(Gravity.RIGHT);
            }

            mShowInfos = showInfos;
            mShowSummary = showSummary;
            mCesureOffset = cesureOffset;

            // Text properties
            mTitle.setTextColor(titleColor);
            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);

            mSubtitle.setTextColor(subtitleColor);
            mSubtitle.setTypeface(subtitleTypeface);
            mSubtitle.setTextSize(subtitleSize);

            // Click on the cell
            this.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener gets mPosition as it is at click time, not its value when the
                    // listener was attached.
                    listener.onClickItem(mPosition);
                }
            });

            // Content background color
            findViewById(R.id.cell_content_text).setBackgroundColor(backgroundColor);

            if (showThumb)
            {
                // Resize Thumbnail
                rlIcon = findViewById(R.id.rl_icon);
                Resources res = GBApplication.getAppResources();
                int padding = res.getDimensionPixelSize(R.dimen.common_padding);
                // The tile width is the screen width minus three margins, then minus the padding,
                // halved with integer division. For example, 1080px, margin 20 and padding 16 give
                // (1080 - 60 - 16) / 2 = 502.
                int width = res.getDisplayMetrics().widthPixels - margin * 3;
                width = (width - padding) / 2;
                // 502 * 9 = 4518, and dividing by 16f gives 282.375, which the cast below
                // truncates to 282 for a 16:9 thumbnail.
                float height = width * 9 / 16f;
                // These new RelativeLayout params carry only the size, with no positioning rules.
                rlIcon.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) height));
                rlIcon.setVisibility(View.VISIBLE);

                // Icon
                mIcon = (ImageView) findViewById(R.id.article_icon);
                
                // Only one overlay is shown: a camera icon, a duration label, or a play icon for
                // any other item type. mDuration is assigned only in the DURATION case.
                switch (videoItem) {
                case CAMERA:
                    findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    mDuration = (TextView) findViewById(R.id.duration);
                    if (isRtl) mDuration.setGravity(Gravity.RIGHT);
                    mDuration.setVisibility(View.VISIBLE);
                    break;
                default:
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                }
                
            }

            // All four edges take the border colour here, whatever showBorders later asks for.
            findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
        }
        
        //=============================================================================================
        // Methodes de la classe
        //=============================================================================================

        public void refresh(GBVideo video, Bitmap defaultIcon, int position, int sectionIndex)
        {
            // INVISIBLE rather than GONE keeps the tile's space, so the other tile in the row does
            // not stretch.
            if (video == null)
                setVisibility(View.INVISIBLE);
            else
            {
                setVisibility(View.VISIBLE);
                mPosition = position;
                
                // Update the title
                mTitle.setText(video.getTitle());
    
                // Update the subtitle
                if (mSubtitle != null && mShowInfos)
                {
                    // The subtitle text depends on the section index passed down from the row.
                    mSubtitle.setText(video.formatSubtitle(sectionIndex));
                    mSubtitle.setVisibility(View.VISIBLE);
                }
                else
                    mSubtitle.setVisibility(View.GONE);

                // Update the thumbnail
                if (mIcon != null) {
                    // defaultIcon is passed along with the video's thumbnail to DataManager.
                    DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, defaultIcon);
                    
                    // Non-null only for tiles set up in DURATION mode with thumbnails, so other
                    // tiles skip the duration text.
                    if (mDuration != null)
                        mDuration.setText(video.getDuration());
                }
            }
        }
    }

    
}
