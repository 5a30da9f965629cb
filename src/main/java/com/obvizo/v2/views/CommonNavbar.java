package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;

/**
 * The bar at the top of a screen: the title of its section (or of its category) in the middle,
 * CommonNavbarButtons on the left and on the right, on the section's navbar colour or image.
 */
public class CommonNavbar extends RelativeLayout {

	private static final String TAG = "CommonNavbar";

	private TextView mTitle;
	private LinearLayout mLeftButtons;
	private LinearLayout mRightButtons;

	public CommonNavbar(Context context) {
		super(context);
		inflateContent(context);
	}

	public CommonNavbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContent(context);
	}

	public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateContent(context);
	}

	private void inflateContent(Context context) {
		// With attachToRoot true, the layout's views become children of this navbar, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.common_navbar, this, true);
		mTitle = (TextView) findViewById(R.id.navbar_title);
		mLeftButtons = (LinearLayout) findViewById(R.id.navbar_left_buttons);
		mRightButtons = (LinearLayout) findViewById(R.id.navbar_right_buttons);
	}

	/**
	 * Sets the title and the colours of the navbar of a section.
	 *
	 * @param context the context of the screen
	 * @param sectionIndex the section the screen belongs to
	 * @param subsectionIndex the category shown, whose title then replaces the section's; -1 when
	 *            the screen shows the whole section
	 */
	public void initUI(Context context, int sectionIndex, int subsectionIndex) {
		// Title: the category's when one is shown, else the section's
		String title = null;
		// A negative index, such as -1, skips the category lookup.
		if (subsectionIndex >= 0) {
			title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionIndex, subsectionIndex);
		}
		// An empty category title also falls back to the section's title.
		if (title == null || title.length() == 0) {
			title = Settings.getGbsettingsSectionsTitle(sectionIndex);
		}
		// A section without a title shows empty text, never "null".
		mTitle.setText(title != null ? title : "");

		// The navbar's foreground colour is the one of its buttons
		int titleColor = Settings.getGbsettingsNavbarButtoniconcolor();
		// A colour of 0 counts as unset and gives the default, so fully transparent cannot be
		// chosen as the title colour.
		mTitle.setTextColor(titleColor != 0 ? titleColor : context.getResources().getColor(R.color.navbar_default_title));

		// Background: the section's navbar image, else its colour. With neither, the navbar stays
		// transparent when the settings ask for the modern background effect (the screen then
		// draws its background under the navbar), and takes the default colour otherwise.
		int backgroundColor = Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionIndex);
		String backgroundUrl = Settings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionIndex);
		// An image url, even an empty one, wins over the colour. The colour is passed to
		// getDefaultDrawable.
		if (backgroundUrl != null) {
			setBackgroundDrawable(DataManager.getDefaultDrawable(backgroundUrl, backgroundColor));
		} else if (backgroundColor != 0) {
			setBackgroundColor(backgroundColor);
		} else if (Settings.getGbsettingsNavbarEffectbackgroundimageImageUrlFieldExists()) {
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			setBackgroundColor(context.getResources().getColor(R.color.navbar_default_background));
		}
		GBLog.d(TAG, "Navbar of section " + sectionIndex + " (" + subsectionIndex + "): " + title);
	}

	/**
	 * Adds a button after the buttons already on the left side.
	 *
	 * @param button the button, already set up with its initUI
	 * @param listener called when the button is tapped while it is enabled
	 */
	public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener) {
		addButton(mLeftButtons, button, listener);
	}

	/**
	 * Adds a button after the buttons already on the right side.
	 *
	 * @param button the button, already set up with its initUI
	 * @param listener called when the button is tapped while it is enabled
	 */
	public void addRightButton(CommonNavbarButton button, View.OnClickListener listener) {
		addButton(mRightButtons, button, listener);
	}

	private void addButton(LinearLayout side, final CommonNavbarButton button, final View.OnClickListener listener) {
		// A view can have only one parent, and addView would throw for a button already in a
		// layout. The button keeps its old listener.
		if (button.getParent() != null) {
			GBLog.w(TAG, "Button already in a navbar");
			return;
		}
		// This replaces any click listener set on the button before.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick reaches here even on a disabled view: a disabled button does nothing
				if (button.isEnabled() && listener != null) {
					listener.onClick(v);
				}
			}
		});
		// Appended last, so buttons show in the order they are added.
		side.addView(button);
	}

	/**
	 * The title shown in the middle of the navbar.
	 */
	public String getTitle() {
		return mTitle.getText().toString();
	}
}
