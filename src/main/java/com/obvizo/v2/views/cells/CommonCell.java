package com.obvizo.v2.views.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.R;

/**
 * The plain list cell: a CommonSpacedCell (content container, borders, divider, padding) that
 * most rows build on. It adds the common padding that rows keep around their content.
 *
 * A CommonCell can be used as it is, as an empty row (FacebookListClassicAdapter does so for an
 * item kind that has no cell of its own).
 */
public class CommonCell extends CommonSpacedCell {

	private static final String TAG = "CommonCell";

	public CommonCell(Context context) {
		super(context);
	}

	public CommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Keeps R.dimen.common_padding between the cell's edges and its content, on all four sides.
	 */
	public void addCommonPadding() {
		int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		// Replaces whatever padding the content had; the cell's own bottom padding, which holds
		// the spacing under it, is not touched.
		setCustomPadding(padding, padding, padding, padding);
	}
}
