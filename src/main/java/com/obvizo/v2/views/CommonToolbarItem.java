package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

/**
 * One button of a toolbar: its kind, its image button, and its selection (setSelected reaches
 * the image button, whose drawables show it).
 */
public class CommonToolbarItem extends FrameLayout {

	private static final String TAG = "CommonToolbarItem";

	/**
	 * The kind of a button, as the settings name them.
	 */
	public enum ItemType {
		NONE,
		COMMENT,
		FAVORITE,
		SHARE
	}

	protected ImageButton mImageButton;
	/**
	 * NONE until setType is called.
	 */
	private ItemType mType = ItemType.NONE;

	public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonToolbarItem(Context context) {
		super(context);
	}

	public ItemType getType() {
		return mType;
	}

	/**
	 * Sets the kind, which also names the button for accessibility.
	 */
	public void setType(ItemType type) {
		mType = type;
		// The enum's name in lower case, e.g. FAVORITE gives "favorite"; a null kind clears the
		// description and leaves mType null.
		setContentDescription(type != null ? type.name().toLowerCase() : null);
	}

	/**
	 * The icon in the section's toolbar On colour (as it is when the settings give none).
	 */
	protected BitmapDrawable createToolbarIconOn(Bitmap icon, int sectionIndex) {
		// Both forms read the colour of the given section only; the Off form differs only in the
		// setting it reads.
		return createIcon(icon, Settings.getGbsettingsSectionDetailToolbarIcononcolor(sectionIndex));
	}

	/**
	 * The icon in the section's toolbar Off colour (as it is when the settings give none).
	 */
	protected BitmapDrawable createToolbarIconOff(Bitmap icon, int sectionIndex) {
		return createIcon(icon, Settings.getGbsettingsSectionDetailToolbarIconoffcolor(sectionIndex));
	}

	private BitmapDrawable createIcon(Bitmap icon, int color) {
		// A colour of 0 means the settings give none: the bitmap is then wrapped as it is,
		// uncoloured.
		return new BitmapDrawable(getResources(), color != 0 ? UiUtils.createColoredBitmap(icon, color) : icon);
	}
}
