/*
 * Tweet row for the photo list. It adds no behaviour of its own and only narrows the new classic
 * row's initUI from seventeen arguments to fifteen by fixing two of them.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Tweet row of the photo list: the new classic row (author, date, text, retweet) with the
 * author's picture.
 */
public class TwitterListPhotoCell extends TwitterListNewClassicCell {

	private static final String TAG = "TwitterListPhotoCell";

	public TwitterListPhotoCell(Context context) {
		super(context);
	}

	public void initUI(Context context, Bitmap twitterIcon, Bitmap retweetBackground, Bitmap retweetIcon,
			Typeface labelTypeface, int labelSize, int labelColor, Typeface dateTypeface, int dateSize, int dateColor,
			int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, boolean isRtl) {
		// This is the same call as the classic list's row makes, except that it passes true where
		// that row passes false; both fix the last argument at 0.
		super.initUI(context, twitterIcon, retweetBackground, retweetIcon, labelTypeface, labelSize, labelColor,
				dateTypeface, dateSize, dateColor, backgroundColor, borderColor, divider, separatorColor, true, isRtl, 0);
	}
}
