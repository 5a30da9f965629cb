/*
 * Builds one row of an event list on CommonCell. The constructors add the event layout, initUI
 * styles it once, and refresh fills it for each event. initUI is where the child views are looked
 * up, so refresh needs initUI to have run. The show flags kept by initUI decide, on every refresh,
 * which parts appear.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

/**
 * An event row: a day header (shown above the first event of each day), then the thumbnail, the
 * title, the dates (infos) and the address (summary). The layout is inflated into the
 * cell_content container of CommonCell.
 */
public class EventListClassicCell extends CommonCell {

	private static final String TAG = "EventListClassicCell";

	private static final int ID = R.layout.event_list_classic_cell;

	private TextView mHeader;
	private ImageView mThumb;
	private TextView mTitle;
	private TextView mInfos;
	private TextView mSummary;

	private boolean mShowInfos;
	private boolean mShowSummary;
	private boolean mShowThumb;

	public EventListClassicCell(Context context) {
		super(context);
		// cell_content already exists here because the CommonSpacedCell constructor inflated the
		// frame before returning.
		LayoutInflater.from(context).inflate(ID, (ViewGroup) findViewById(R.id.cell_content), true);
	}

	public EventListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, (ViewGroup) findViewById(R.id.cell_content), true);
	}

	/**
	 * Gives the row its look; must run before refresh. The day header takes the timeline's
	 * background and font. cesureOffset is not used: the rows show no description.
	 */
	public void initUI(Context c, boolean showInfos, boolean showSummary, boolean showThumb,
			Typeface titleTypeface, int titleSize, int titleColor,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			int backgroundColor, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition,
			int cesureOffset, int borderColor, SettingsConstants.SeparatorType divider, int dividerColor,
			int timelineBackgroundColor, String timelineBackgroundImageUrl, int timelineColor, int timelineSize,
			Typeface timelineTypeface, boolean isRtl) {
		// Sets the border and divider colours and shows the divider unless its type is NONE; the
		// borders stay hidden.
		super.initUI(c, borderColor, divider, dividerColor);
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mShowThumb = showThumb;

		// These lookups are what refresh relies on; before them every view field is null.
		mHeader = (TextView) findViewById(R.id.event_cell_header);
		mThumb = (ImageView) findViewById(R.id.event_cell_thumb);
		mTitle = (TextView) findViewById(R.id.event_cell_title);
		mInfos = (TextView) findViewById(R.id.event_cell_infos);
		mSummary = (TextView) findViewById(R.id.event_cell_summary);

		mHeader.setBackgroundDrawable(DataManager.getDefaultDrawable(timelineBackgroundImageUrl, timelineBackgroundColor));
		setFont(mHeader, timelineTypeface, timelineSize, timelineColor);
		setFont(mTitle, titleTypeface, titleSize, titleColor);
		setFont(mInfos, subtitleTypeface, subtitleSize, subtitleColor);
		setFont(mSummary, subtitleTypeface, subtitleSize, subtitleColor);
		findViewById(R.id.event_cell_body).setBackgroundColor(backgroundColor);

		mThumb.setVisibility(showThumb ? VISIBLE : GONE);
		// A rectangle thumbnail keeps the layout's width and gets three quarters of it as height:
		// a width of 120 px gives a height of 90 px.
		if (thumbFormat == SettingsConstants.ThumbFormat.RECTANGLE) {
			mThumb.getLayoutParams().height = mThumb.getLayoutParams().width * 3 / 4;
		}
		// Removing the thumbnail and adding it back makes it the last child of the body, so it
		// follows the text.
		if (thumbPosition == SettingsConstants.ThumbPosition.RIGHT) {
			LinearLayout body = (LinearLayout) findViewById(R.id.event_cell_body);
			body.removeView(mThumb);
			body.addView(mThumb);
		}
		// Without isRtl the gravity set in the layout is kept.
		if (isRtl) {
			mHeader.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mTitle.setGravity(Gravity.RIGHT);
			mInfos.setGravity(Gravity.RIGHT);
			mSummary.setGravity(Gravity.RIGHT);
		}
	}

	private static void setFont(TextView view, Typeface typeface, int size, int color) {
		view.setTypeface(typeface);
		// A size of 0 or less keeps the layout's size; a positive size is read in sp.
		if (size > 0) {
			view.setTextSize(size);
		}
		// A colour of 0 keeps the layout's text colour, so a fully transparent black cannot be set
		// here.
		if (color != 0) {
			view.setTextColor(color);
		}
	}

	/**
	 * Shows the event; the day header (the event's when string) only when isFirstInSection.
	 */
	public void refresh(GBEvent event, Bitmap defaultIcon, boolean isFirstInSection) {
		mHeader.setText(event.getWhenString());
		// The text is set even when the header is hidden, so a recycled row never keeps the day of
		// another event.
		mHeader.setVisibility(isFirstInSection ? VISIBLE : GONE);
		mTitle.setText(event.getTitle());
		mInfos.setText(event.getDates());
		mInfos.setVisibility(mShowInfos ? VISIBLE : GONE);
		String address = event.getAddress();
		mSummary.setText(address);
		// An absent or empty address hides the summary even when summaries are turned on.
		mSummary.setVisibility(mShowSummary && address != null && address.length() > 0 ? VISIBLE : GONE);
		// The thumbnail is loaded only when thumbnails are shown, with defaultIcon passed to the
		// loader alongside the image.
		if (mShowThumb) {
			DataManager.instance().loadItemImage(event.getThumbnail(), mThumb, defaultIcon);
		}
	}
}
