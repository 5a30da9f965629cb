package com.obvizo.v2.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.utils.GBLog;

/**
 * A button of the navbar: a title, an optional icon before it, on a rounded background of the
 * section's navbar button colour or texture. CommonNavbar places it on the left or the right.
 */
public class CommonNavbarButton extends LinearLayout {

	private static final String TAG = "CommonNavbarButton";

	/**
	 * The shape of a navbar button.
	 */
	public enum CommonNavbarButtonType {
		/** A rounded rectangle around the title. */
		ROUNDED,
		/** A rounded rectangle whose title starts with a back arrow. */
		BACK
	}

	/**
	 * The text shown before the title of a BACK button.
	 */
	private static final String BACK_ARROW = "\u2039 ";

	private TextView mTitle;
	private ImageView mIcon;
	private CommonNavbarButtonType mType = CommonNavbarButtonType.ROUNDED;

	public CommonNavbarButton(Context context) {
		super(context);
		inflateContent(context);
	}

	public CommonNavbarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContent(context);
	}

	public CommonNavbarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateContent(context);
	}

	private void inflateContent(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
		mTitle = (TextView) findViewById(R.id.navbar_button_title);
		mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
	}

	/**
	 * Sets the button's look.
	 *
	 * @param context the context of the screen
	 * @param title the text of the button, or null for an icon only button
	 * @param textColor the colour of the title (0 gives the navbar's default title colour)
	 * @param background a texture drawn behind the title, or null to use backgroundColor
	 * @param backgroundColor the colour of the rounded background when there is no texture
	 * @param icon an icon shown before the title, or null
	 * @param type the shape of the button
	 * @param sectionIndex the section whose navbar holds the button
	 * @param width the width of the button in pixels, or a ViewGroup.LayoutParams constant such
	 *            as WRAP_CONTENT (-2)
	 * @param marginLeft true to keep the navbar's side margin on the button's left
	 * @param marginRight true to keep the navbar's side margin on the button's right
	 */
	public void initUI(Context context, String title, int textColor, Bitmap background, int backgroundColor,
			Bitmap icon, CommonNavbarButtonType type, int sectionIndex, int width, boolean marginLeft,
			boolean marginRight) {
		Resources res = context.getResources();
		// A null type gives a ROUNDED button.
		mType = (type != null) ? type : CommonNavbarButtonType.ROUNDED;

		// Title
		int color = (textColor != 0) ? textColor : res.getColor(R.color.navbar_default_title);
		String text = (title != null) ? title : "";
		if (mType == CommonNavbarButtonType.BACK) {
			// A BACK button with no title still shows the arrow and its space, so its title stays
			// visible.
			text = BACK_ARROW + text;
		}
		mTitle.setText(text);
		mTitle.setTextColor(color);
		// Only an empty text hides the title view, which leaves an icon only button.
		mTitle.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);

		// Icon
		if (icon != null) {
			mIcon.setImageBitmap(icon);
			mIcon.setVisibility(View.VISIBLE);
		} else {
			mIcon.setVisibility(View.GONE);
		}

		// Background: the texture when there is one, else a rounded shape of the colour
		setBackgroundDrawable(createBackground(res, background, backgroundColor));
		int padding = res.getDimensionPixelSize(R.dimen.navbar_button_padding);
		// Set after the background, because setting a background can replace the view's padding
		// with the drawable's.
		setPadding(padding, 0, padding, 0);
		setMinimumWidth(res.getDimensionPixelSize(R.dimen.navbar_button_min_width));

		// Size and margins inside the navbar's button row
		int sideMargin = res.getDimensionPixelSize(R.dimen.navbar_side_margin);
		// LinearLayout params, because both button rows of CommonNavbar are LinearLayouts. The
		// height always comes from the navbar_button_height dimension, whatever the width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				res.getDimensionPixelSize(R.dimen.navbar_button_height));
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Only the sides the caller asks for get the margin; top and bottom are always 0.
		lp.setMargins(marginLeft ? sideMargin : 0, 0, marginRight ? sideMargin : 0, 0);
		setLayoutParams(lp);

		GBLog.d(TAG, "Button \"" + text + "\" of section " + sectionIndex + " ready");
	}

	private Drawable createBackground(Resources res, Bitmap texture, int color) {
		if (texture != null) {
			BitmapDrawable drawable = new BitmapDrawable(res, texture);
			// The texture is repeated across the button rather than stretched.
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			return drawable;
		}
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(res.getDimension(R.dimen.navbar_button_corner_radius));
		// A colour of 0 gives a transparent shape that still keeps the button's size and padding.
		shape.setColor(color != 0 ? color : Color.TRANSPARENT);
		return shape;
	}

	/**
	 * A disabled button is drawn faded and CommonNavbar does not call its click listener.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The title and the icon follow the enabled state too, so their state-dependent colours
		// change with the button.
		super.setEnabled(enabled);
		mTitle.setEnabled(enabled);
		mIcon.setEnabled(enabled);
		// A disabled button is drawn at 40% opacity.
		setAlpha(enabled ? 1f : 0.4f);
	}

	/**
	 * The title shown by the button, without the arrow of a BACK button.
	 */
	public String getTitle() {
		String text = mTitle.getText().toString();
		// Strips exactly the arrow and the space that initUI added, so a BACK button with no title
		// gives "".
		if (mType == CommonNavbarButtonType.BACK && text.startsWith(BACK_ARROW)) {
			text = text.substring(BACK_ARROW.length());
		}
		return text;
	}
}
