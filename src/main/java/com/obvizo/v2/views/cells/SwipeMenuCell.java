package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A row of the swipe menu: a section (or one of its categories) with its icon and title. The row
 * has two looks, selected and not selected, each with its own background, title colour and icon;
 * setStillSelected switches between them.
 */
public class SwipeMenuCell extends CommonCell {

	private static final String TAG = "SwipeMenuCell";

	private static final int ID = R.layout.swipe_menu_cell;

	private ImageView mIcon;
	private TextView mTitle;

	private Drawable mIconOn;
	private Drawable mIconOff;
	private int mTitleOnColor;
	private int mTitleOffColor;
	private Drawable mBackgroundOn;
	private Drawable mBackgroundOff;

	private boolean mSelected = false;

	/**
	 * The title's size from the layout, in pixels, for a title size of 0.
	 */
	private float mDefaultTitleSize;

	public SwipeMenuCell(Context context) {
		super(context);
		inflateContent(context);
	}

	public SwipeMenuCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContent(context);
	}

	public SwipeMenuCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateContent(context);
	}

	private void inflateContent(Context context) {
		LayoutInflater.from(context).inflate(ID, mContent, true);
		mIcon = (ImageView) findViewById(R.id.swipe_menu_cell_icon);
		mTitle = (TextView) findViewById(R.id.swipe_menu_cell_title);
		// Read once, before any initUI changes it, so a title size of 0 can bring back the
		// layout's size later. The value is in pixels.
		mDefaultTitleSize = mTitle.getTextSize();
		// AbsListView params because the row sits in a list; its height is the
		// swipe_menu_cell_height dimension.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.swipe_menu_cell_height)));
	}

	/**
	 * Sets the row's two looks, all of them again on a recycled row. The row starts not selected.
	 *
	 * @param context the context of the menu
	 * @param iconOn the icon when selected, or null
	 * @param iconOff the icon when not selected, or null; with both null the row has no icon
	 * @param title the title
	 * @param titleOnColor the title's colour when selected (0 gives the default colour)
	 * @param titleOffColor the title's colour when not selected (0 gives the default colour)
	 * @param titleSize the title's size in sp (0 keeps the default size)
	 * @param titleTypeface the title's typeface, or null for the default one
	 * @param backgroundOn the background when selected, or null
	 * @param backgroundOff the background when not selected, or null
	 * @param borderColor the colour of the borders
	 * @param separatorColor the colour of the line under the row
	 * @param divider the kind of line under the row
	 */
	public void initUI(Context context, Drawable iconOn, Drawable iconOff, String title, int titleOnColor,
			int titleOffColor, int titleSize, Typeface titleTypeface, Drawable backgroundOn, Drawable backgroundOff,
			int borderColor, int separatorColor, SettingsConstants.SeparatorType divider) {
		super.initUI(context, borderColor, divider, separatorColor);
		addCommonPadding();

		// A colour the settings leave out (0) takes the menu's default title colour
		int defaultColor = context.getResources().getColor(R.color.swipe_menu_cell_title);
		// A colour of exactly 0 is the sign for "not set", so a fully transparent black title
		// cannot be asked for.
		mTitleOnColor = (titleOnColor != 0) ? titleOnColor : defaultColor;
		mTitleOffColor = (titleOffColor != 0) ? titleOffColor : defaultColor;
		mBackgroundOn = backgroundOn;
		mBackgroundOff = backgroundOff;

		// titleSize is in sp. Otherwise the stored pixel size is set back in px, which undoes a
		// size left by an earlier initUI on the same row.
		if (titleSize > 0) {
			mTitle.setTextSize(titleSize);
		} else {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleSize);
		}
		// null gives the default typeface
		mTitle.setTypeface(titleTypeface);
		// Last, because applyLook reads the colours and backgrounds set above.
		refresh(title, iconOn, iconOff);
	}

	/**
	 * Shows another title and icons in the row, in its current look.
	 */
	public void refresh(String title, Drawable iconOn, Drawable iconOff) {
		mTitle.setText(title != null ? title : "");
		mIconOn = iconOn;
		mIconOff = iconOff;
		// The look is applied at once with the current mSelected, so new icons never wait for the
		// next setStillSelected.
		applyLook();
	}

	/**
	 * Gives the row its selected look (the section or category shown now) or its normal one.
	 */
	public void setStillSelected(boolean selected) {
		mSelected = selected;
		applyLook();
	}

	private void applyLook() {
		// Both backgrounds may be null, which leaves the row without a background in that look.
		setBackgroundDrawable(mSelected ? mBackgroundOn : mBackgroundOff);
		mTitle.setTextColor(mSelected ? mTitleOnColor : mTitleOffColor);

		Drawable icon = mSelected ? mIconOn : mIconOff;
		if (icon == null) {
			// A row with only one of its icons keeps that one in both looks
			icon = mSelected ? mIconOff : mIconOn;
		}
		if (icon != null) {
			mIcon.setImageDrawable(icon);
			mIcon.setVisibility(View.VISIBLE);
		} else {
			mIcon.setImageDrawable(null);
			// Hidden with GONE so the title takes the icon's room.
			mIcon.setVisibility(View.GONE);
		}
	}
}
