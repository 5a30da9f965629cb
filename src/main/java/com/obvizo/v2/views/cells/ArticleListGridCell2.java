/*
 * Builds one list row that shows two article cards side by side. initUI first calls the base setup
 * with a zero border colour and a plain separator. It then sets the row height from a dimension
 * chosen by showThumb and places a horizontal LinearLayout in cell_content holding a left
 * InnerCell, a fixed-width spacer and a right InnerCell, both styled alike and sharing one
 * listener. refresh hands one article to each card with its own position and the stored section
 * index, and showBorders is forwarded to both cards. initUI must run before refresh or
 * showBorders, because the two inner cells are created there.
 */
package com.obvizo.v2.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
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

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;

public class ArticleListGridCell2 extends CommonCell {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ArticleListGridCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ArticleListGridCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListGridCell2(Context context) {
        super(context);
    }

    /**
     * Kept from initUI so that refresh can pass the same section index to both cards, which use it
     * to format their info line.
     */
    private int mSectionIndex;

    private InnerCell leftCell;

    private InnerCell rightCell;

    public void initUI(Context c, boolean showInfos, boolean showSummary,
                       boolean showThumb, int cesureOffset, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize,
                       int subtitleColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor,
                       int spacingBetween, VideosListGridUneAdapter.GridUneListener pListener, int sectionIndex, boolean isRtl) {
        super.initUI(c, 0, SettingsConstants.SeparatorType.PLAIN, 0, sectionIndex, 0);
        mSectionIndex = sectionIndex;
        // Row height depends only on showThumb. The params are AbsListView ones because the row is
        // placed directly in a list.
        int cellHeight = c.getResources().getDimensionPixelSize(showThumb ? R.dimen.article_grid_cell_h : R.dimen.article_grid_cell_nothumb_h);
        AbsListView.LayoutParams lpGlobal = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);

        setLayoutParams(lpGlobal);
        LinearLayout ll = new LinearLayout(c);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        leftCell = new InnerCell(c);
        leftCell.initUI(c, showInfos, showSummary, showThumb, cesureOffset, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor, pListener, isRtl);
        // Each card has WRAP_CONTENT width and weight 1, so the two cards split the width left
        // after the spacer evenly between them.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
        leftCell.setLayoutParams(llp);
        ll.addView(leftCell);
        View spacer = new View(c);
        // The spacer width sets the horizontal gap between the cards. The bottom padding applied
        // at the end of initUI uses the same value, so the gap between rows matches the gap
        // between cards.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spacingBetween, LayoutParams.MATCH_PARENT);
        spacer.setLayoutParams(lp);
        ll.addView(spacer);
        rightCell = new InnerCell(c);
        rightCell.initUI(c, showInfos, showSummary, showThumb, cesureOffset, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor, pListener, isRtl);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
        rightCell.setLayoutParams(rlp);
        ll.addView(rightCell);
        // cell_content is the container provided by the base cell. The cast requires that
        // container to be a RelativeLayout.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.cell_content);
        rl.addView(ll);
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, spacingBetween);
    }

    @Override
    public void showBorders(boolean l, boolean t, boolean r, boolean b) {
        // The same flags go to both cards, so each card draws its own border rather than the pair
        // sharing one outer frame.
        leftCell.showBorders(l, t, r, b);
        rightCell.showBorders(l, t, r, b);
    }

    /**
     * Either article may be null. The card for a null article turns INVISIBLE, so it keeps its
     * half of the row and the other card does not stretch.
     */
    public void refresh(GBArticle article1, GBArticle article2, Bitmap defaultIcon, int leftPosition, int rightPosition) {
        leftCell.refresh(article1, defaultIcon, leftPosition, mSectionIndex);
        rightCell.refresh(article2, defaultIcon, rightPosition, mSectionIndex);
    }

    /**
     * Holds a single article card. Each constructor inflates article_list_3_grid_cell into the
     * base class's cell_content, so the views that initUI looks up already exist.
     */
    public static class InnerCell extends CommonCell {

        private static final int ID = R.layout.article_list_3_grid_cell;
        private static final String TAG = InnerCell.class.getSimpleName();
        public InnerCell(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
            LayoutInflater.from(context).inflate(ID, vg, true);
        }

        public InnerCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
            LayoutInflater.from(context).inflate(ID, vg, true);
        }

        public InnerCell(Context context) {
            super(context);
            ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
            LayoutInflater.from(context).inflate(ID, vg, true);
        }

        private TextView mTitle;
        private TextView mInfo;
        private TextView mSubtitle;
        public ImageView mIcon;

        private boolean mShowInfos;
        private boolean mShowSummary;
        private int mCesureOffset;

        /**
         * Position reported to the listener on click. It is updated only when refresh receives a
         * non-null article.
         */
        private int mPosition;

        public void initUI(Context c, boolean showInfos, boolean showSummary,
                           boolean showThumb, int cesureOffset, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize,
                           int subtitleColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, final VideosListGridUneAdapter.GridUneListener pListener, boolean isRtl) {
            super.initUI(c, borderColor, divider, separatorColor);

            mTitle = (TextView) findViewById(R.id.article_title);
            mInfo = (TextView) findViewById(R.id.article_infos);
            mSubtitle = (TextView) findViewById(R.id.article_summary);
            mIcon = (ImageView) findViewById(R.id.article_icon);

            mShowInfos = showInfos;
            mShowSummary = showSummary;
            mCesureOffset = cesureOffset;

            mTitle.setTextColor(titleColor);
            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);

            mSubtitle.setTextColor(subtitleColor);
            mSubtitle.setTypeface(subtitleTypeface);
            mSubtitle.setTextSize(subtitleSize);

            mInfo.setTextColor(subtitleColor);
            mInfo.setTypeface(subtitleTypeface);
            mInfo.setTextSize(subtitleSize);

            if (isRtl) {
                mTitle.setGravity(Gravity.RIGHT);
                mSubtitle.setGravity(Gravity.RIGHT);
                mInfo.setGravity(Gravity.RIGHT);
            }

            // GONE rather than INVISIBLE, so a hidden thumbnail gives its space to the text.
            mIcon.setVisibility(showThumb ? VISIBLE : GONE);

            findViewById(R.id.cell_content_text).setBackgroundColor(backgroundColor);

            // mPosition is read when the click happens, so a recycled card reports the position of
            // the article it was last bound to.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pListener.onClickItem(mPosition);
                }
            });

            findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
        }

        public void refresh(GBArticle article, Bitmap defaultIcon, int position, int sectionIndex) {
            if (article == null) {
                // With a null article, the title, texts, image and mPosition keep their previous
                // values. Only the visibility changes.
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
                mPosition = position;

                mTitle.setText(article.getTitle());

                // Infos take priority over the summary. For example, with showInfos and
                // showSummary both true, the info line is shown and the summary is GONE. With both
                // false, both text lines are hidden.
                if (mShowInfos) {
                    mInfo.setText(article.formatSubtitle(sectionIndex));
                    mInfo.setVisibility(VISIBLE);
                    mSubtitle.setVisibility(GONE);
                } else if (mShowSummary) {
                    mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
                    mSubtitle.setVisibility(VISIBLE);
                    mInfo.setVisibility(GONE);
                } else {
                    mInfo.setVisibility(GONE);
                    mSubtitle.setVisibility(GONE);
                }

                // The image is requested on every non-null bind, even when the thumbnail view is
                // GONE.
                DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, defaultIcon);
            }
        }

    }
}
