package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBFacebookPageinfo;

/**
 * The first row of a Facebook feed: the page's picture, name, likes and description.
 */
public class FacebookListClassicPageinfosCell extends FacebookListClassicStatusCell {

	private static final String TAG = "FacebookListClassicPageinfosCell";

	public FacebookListClassicPageinfosCell(Context context) {
		super(context);
	}

	/**
	 * As the status row's initUI, with no spacing, left to right.
	 */
	public void initUI(Context c, Bitmap defaultThumb, Typeface titleTypeface, int titleSize, int titleColor,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			Typeface textTypeface, int textSize, int textColor, int backgroundColor,
			int borderColor, SettingsConstants.SeparatorType divider, int separatorColor) {
		// Spacing 0 and isRtl false: the page row keeps its texts flush and left-aligned, whatever
		// the feed's settings.
		initUI(c, defaultThumb, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor,
				textTypeface, textSize, textColor, backgroundColor, borderColor, divider, separatorColor, 0, false);
	}

	/**
	 * Shows the page, with its picture at thumbUrl: "1280 like this." as the date line and its
	 * description as the text.
	 */
	public void refresh(GBFacebookPageinfo infos, String thumbUrl) {
		// With a null imageUrl the picture slot is hidden. showPost fills the title and date from
		// the item, and the next lines replace them, so they must come after it.
		showPost(infos, thumbUrl, null, null);
		mTitle.setText(infos.getName());
		// For example 1280 likes give "1280 " followed by the language's "like this" text.
		mDate.setText(infos.getLikes() + " " + Languages.getLikeThis());
		mText.setText(infos.getDescription());
		// Without a description the text is hidden so it takes no room.
		mText.setVisibility(infos.getDescription() != null ? VISIBLE : GONE);
	}
}
