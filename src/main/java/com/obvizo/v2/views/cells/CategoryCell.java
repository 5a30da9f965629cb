/*
 * Shows one category header row as a single styled title. Each constructor inflates category_cell
 * into the base cell_content and gives the row full width and the height of the
 * category_cell_height dimension. initUI applies the base border and separator, common padding and
 * the title style, and refresh sets the title text. initUI must run before refresh, because
 * mCategoryTitle is looked up there.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.SettingsConstants;

public class CategoryCell extends CommonCell {

  private static final int ID = R.layout.category_cell;

  private TextView mCategoryTitle;

  public CategoryCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(ID, vg, true );

    // Height comes from the application's resources rather than the passed context, and the
    // AbsListView params fit the row to a list parent.
    setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.category_cell_height)));
  }

  public CategoryCell(Context context, AttributeSet attrs) {
    super(context, attrs);

    ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(ID, vg, true );

    setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.category_cell_height)));
  }

  public CategoryCell(Context context) {
    super(context);

    ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(ID, vg, true );

    setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.category_cell_height)));

  }

  public void initUI(Context c, Typeface titleTypeface, int titleSize, int titleColor,
                     int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, boolean isRtl) {

    super.initUI(c, borderColor, divider, separatorColor);

    addCommonPadding();

    mCategoryTitle = (TextView) findViewById(R.id.category_title);
    // The background colour is applied to the whole cell, not only to the title view.
    setBackgroundColor(backgroundColor);
    mCategoryTitle.setTextColor(titleColor);
    mCategoryTitle.setTypeface(titleTypeface);
    mCategoryTitle.setTextSize(titleSize);
    // For right-to-left layouts, vertical centring is kept and combined with right alignment.
    // Otherwise the gravity from the layout stays unchanged.
    if (isRtl) {
      mCategoryTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }
  }

  public void refresh(String categoryTitle) {
    mCategoryTitle.setText(categoryTitle);
  }
}
