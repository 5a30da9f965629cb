package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPhoto;

/**
 * A photo row of a Facebook feed: a status row with the photo under the caption.
 */
public class FacebookListClassicPhotoCell extends FacebookListClassicStatusCell {

	private static final String TAG = "FacebookListClassicPhotoCell";

	public FacebookListClassicPhotoCell(Context context) {
		super(context);
	}

	/**
	 * As the status row's initUI, with no default page picture.
	 */
	public void initUI(Context c, Typeface titleTypeface, int titleSize, int titleColor,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			Typeface textTypeface, int textSize, int textColor, int backgroundColor,
			int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, int spacing, boolean isRtl) {
		// A null defaultThumb is stored as the default page picture, so showPost passes no
		// placeholder for the page picture of photo rows.
		initUI(c, null, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor,
				textTypeface, textSize, textColor, backgroundColor, borderColor, divider, separatorColor, spacing, isRtl);
	}

	/**
	 * Shows the photo (defaultImage until it is downloaded) with the page picture at thumbUrl.
	 */
	public void refresh(GBPhoto photo, Bitmap defaultImage, String thumbUrl) {
		// The photo fills the picture slot; with a null url the slot is hidden. The link texts
		// stay hidden, as showPost leaves them.
		showPost(photo, thumbUrl, photo.getUrlPhoto(), defaultImage);
	}
}
