/*
 * A round toolbar button whose background colour and icon follow its enabled, selected and pressed
 * states. Each constructor only inflates the item layout into the view. initUI must then be
 * called: it finds the ImageButton, builds an oval background state list from onColor and offColor
 * and an icon state list from the given bitmap, sizes the button, and forwards clicks to the
 * toolbar listener. FAVORITE buttons show the off colour and a faded icon until selected; other
 * types keep the on colour in every enabled state.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.utils.UiUtils;

public class PhotoInstagramNewToolbarItem extends CommonToolbarItem {
	private static final String TAG = PhotoInstagramNewToolbarItem.class.getSimpleName();
	private static final int ID = R.layout.photo_instagram_toolbar_item;

	public PhotoInstagramNewToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	public PhotoInstagramNewToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	public PhotoInstagramNewToolbarItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	/**
	 * Must run after construction because it looks up the button inside the inflated layout.
	 * sectionIndex is used only by createToolbarIconOn/Off. A second call replaces both state
	 * lists and the click listener.
	 */
	public void initUI(Context context, int sectionIndex, Bitmap icon, AbstractToolbar.CommonToolbarListener l,
			ItemType t, int onColor, int offColor) {
		setType(t);
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mImageButton.setPadding(0, 0, 0, 0);
		mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		Resources res = getResources();
		// Used both for the oval size and for the layout params, so the button is a btnSize by
		// btnSize square.
		int btnSize = res.getDimensionPixelOffset(R.dimen.photo_new_cell_instagram_toolbaritem_height);

		// Generate the icons - On state and Off state.
		BitmapDrawable iconSelected = new BitmapDrawable(getResources(), 
                UiUtils.createPressedBitmap(createToolbarIconOn(icon, sectionIndex).getBitmap()));
		BitmapDrawable iconNormal = createToolbarIconOff(icon, sectionIndex);

		// Create both the selected and unselected background for the button.
		ShapeDrawable shape = new ShapeDrawable(new OvalShape());
		// Intrinsic size and bounds are both set to btnSize, so the oval is drawn as a circle that
		// exactly fills the button.
		shape.setIntrinsicHeight(btnSize);
		shape.setIntrinsicWidth(btnSize);
		shape.setBounds(new Rect(0, 0, btnSize, btnSize));
		shape.getPaint().setColor(onColor);
		ShapeDrawable shapeOff = new ShapeDrawable(new OvalShape());
		shapeOff.setIntrinsicHeight(btnSize);
		shapeOff.setIntrinsicWidth(btnSize);
		shapeOff.setBounds(new Rect(0, 0, btnSize, btnSize));
		shapeOff.getPaint().setColor(offColor);

		// Build the state list for the background, depending on the button type.
		StateListDrawable backgroundStates = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match. Disabled therefore goes first
		// and wins over selected, and the empty state set added last is the fallback.
		backgroundStates.addState(new int[] { -android.R.attr.state_enabled }, shapeOff);
		switch (t) {
		case FAVORITE:
			backgroundStates.addState(new int[] { android.R.attr.state_selected }, shape);
			// For favorites, only the selected state is filled with onColor; unselected favorites
			// get the offColor disc.
			backgroundStates.addState(new int[] {}, shapeOff);
			break;
		default:
			backgroundStates.addState(new int[] { android.R.attr.state_selected }, shape);
			backgroundStates.addState(new int[] {}, shape);
			break;
		}
		mImageButton.setBackgroundDrawable(backgroundStates);

		// Build the state list for the foreground image, depending on the button
		// type.
		StateListDrawable states = new StateListDrawable();
		// Listed first, pressed takes precedence over every later entry, including selected.
		states.addState(new int[] { android.R.attr.state_pressed }, iconSelected);
		states.addState(new int[] { -android.R.attr.state_enabled },
				new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(iconNormal.getBitmap())));
		switch (t) {
		case FAVORITE:
			states.addState(new int[] { android.R.attr.state_selected }, iconNormal);
			// Unselected favorites show the normal icon passed through adjustOpacity with 125, so
			// they look faded next to the selected icon.
			states.addState(new int[] {},
					new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconNormal.getBitmap(), 125)));
			break;
		default:
			// Other types show the pressed-style icon while selected and the plain icon otherwise.
			states.addState(new int[] { android.R.attr.state_selected }, iconSelected);
			states.addState(new int[] {}, iconNormal);
			break;
		}
		mImageButton.setImageDrawable(states);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(btnSize, btnSize);
		// Equal left and right margins of common_padding keep neighbouring buttons apart.
		params.leftMargin = res.getDimensionPixelSize(R.dimen.common_padding);
		params.rightMargin = res.getDimensionPixelSize(R.dimen.common_padding);
		mImageButton.setLayoutParams(params);

		// With a null listener no click handler is set, so taps change only the pressed drawable.
		if (l != null) {
			mImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the toolbar item itself rather than the clicked ImageButton v.
					l.notifyToolbarButtonClicked(PhotoInstagramNewToolbarItem.this);
				}
			});
		}
	}
}
