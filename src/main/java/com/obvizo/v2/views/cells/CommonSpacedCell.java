package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The frame every list cell is built on: a content container (R.id.cell_content, a RelativeLayout)
 * that the cells inflate their own layout into, four borders and a divider drawn over the edges
 * of the content, a padding inside the frame and a spacing under it.
 *
 * A cell is made in two steps, as a list adapter makes it: the constructor builds the frame (the
 * subclasses then inflate their layout into cell_content), and one of the initUI forms gives it
 * its colours. showBorders and showDivider can then be called on every refresh, since a recycled
 * cell can change its place in the list.
 */
public class CommonSpacedCell extends RelativeLayout {

	private static final String TAG = "CommonSpacedCell";

	/**
	 * The frame's layout; subclasses keep their own ID for the layout they put in cell_content.
	 */
	private static final int ID = R.layout.common_cell;

	/**
	 * The container the subclasses put their views in.
	 */
	protected RelativeLayout mContent;

	private View mBorderTop;
	private View mBorderBottom;
	private View mBorderLeft;
	private View mBorderRight;
	private View mDivider;

	/**
	 * The kind of divider drawn under the cell; NONE draws none whatever showDivider asks.
	 */
	private SettingsConstants.SeparatorType mDividerType = SettingsConstants.SeparatorType.NONE;

	/**
	 * The section the cell belongs to, as given to the long initUI form (-1 when not given).
	 */
	protected int mCellSectionIndex = -1;

	public CommonSpacedCell(Context context) {
		super(context);
		inflateFrame(context);
	}

	public CommonSpacedCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateFrame(context);
	}

	public CommonSpacedCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateFrame(context);
	}

	/**
	 * Builds the frame, so that cell_content exists as soon as the constructor returns.
	 */
	private void inflateFrame(Context context) {
		// Runs in each constructor before any subclass constructor body, so cell_content is there
		// for the subclass to inflate into.
		LayoutInflater.from(context).inflate(ID, this, true);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
		mBorderTop = findViewById(R.id.cell_border_top);
		mBorderBottom = findViewById(R.id.cell_border_bottom);
		mBorderLeft = findViewById(R.id.cell_border_left);
		mBorderRight = findViewById(R.id.cell_border_right);
		mDivider = findViewById(R.id.cell_divider);
	}

	/**
	 * Gives the frame its colours. The borders stay hidden until showBorders asks for them; the
	 * divider shows (unless its type is NONE) until showDivider(false).
	 *
	 * @param c the context of the list
	 * @param borderColor the colour of the four borders (0 draws them transparent)
	 * @param divider the kind of line drawn under the cell
	 * @param separatorColor the colour of that line (0 draws it transparent)
	 */
	public void initUI(Context c, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor) {
		mBorderTop.setBackgroundColor(borderColor);
		mBorderBottom.setBackgroundColor(borderColor);
		mBorderLeft.setBackgroundColor(borderColor);
		mBorderRight.setBackgroundColor(borderColor);

		// A null kind is treated as NONE.
		mDividerType = (divider != null) ? divider : SettingsConstants.SeparatorType.NONE;
		int lineHeight = c.getResources().getDimensionPixelSize(R.dimen.cell_divider_height);
		switch (mDividerType) {
		case DOTTED:
			// Dash and gap scale with the line height: at 2 px, dots are 2 px long with 4 px gaps;
			// DASHED gives 8 px dashes with 4 px gaps.
			mDivider.setBackgroundDrawable(createDashedLine(separatorColor, lineHeight, lineHeight, lineHeight * 2));
			// Dashes are drawn by the software renderer only
			mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			break;
		case DASHED:
			mDivider.setBackgroundDrawable(createDashedLine(separatorColor, lineHeight, lineHeight * 4, lineHeight * 2));
			mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			break;
		default:
			// NONE also lands here: it gets its colour, but showDivider keeps it hidden.
			mDivider.setBackgroundColor(separatorColor);
			break;
		}
		// Undoes a showDivider(false) left on a recycled cell.
		showDivider(true);
	}

	/**
	 * The four-argument form, plus the section the cell belongs to and the empty space kept under
	 * the cell (its bottom padding, through which the list's background shows when the cell has
	 * none).
	 *
	 * @param sectionIndex the section the cell belongs to
	 * @param spacing the space under the cell in pixels, 0 for none
	 */
	public void initUI(Context c, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor,
			int sectionIndex, int spacing) {
		initUI(c, borderColor, divider, separatorColor);
		mCellSectionIndex = sectionIndex;
		// Only the bottom padding changes; calling it again replaces the spacing rather than
		// adding to it.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), spacing);
	}

	/**
	 * Shows or hides each border. A list shows the top border on its first cell and the bottom one
	 * on its last, so that the cells together draw one frame.
	 */
	public void showBorders(boolean l, boolean t, boolean r, boolean b) {
		mBorderLeft.setVisibility(l ? View.VISIBLE : View.GONE);
		mBorderTop.setVisibility(t ? View.VISIBLE : View.GONE);
		mBorderRight.setVisibility(r ? View.VISIBLE : View.GONE);
		mBorderBottom.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows or hides the line under the cell; a divider of type NONE stays hidden.
	 */
	public void showDivider(boolean show) {
		boolean visible = show && mDividerType != SettingsConstants.SeparatorType.NONE;
		mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the space between the frame's edges and the content, in pixels.
	 */
	public void setCustomPadding(int left, int top, int right, int bottom) {
		// Goes on the content container, not on the cell, so the spacing kept in the cell's bottom
		// padding is untouched.
		mContent.setPadding(left, top, right, bottom);
	}

	/**
	 * A horizontal line of the colour, drawn as dashes of dashWidth separated by dashGap.
	 */
	private static GradientDrawable createDashedLine(int color, int lineHeight, int dashWidth, int dashGap) {
		GradientDrawable line = new GradientDrawable();
		line.setShape(GradientDrawable.LINE);
		// At least 1 px wide, so a divider height of 0 still draws a stroke.
		line.setStroke(Math.max(lineHeight, 1), color, dashWidth, dashGap);
		return line;
	}
}
