package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvizo.v2.models.GBVideo;

/**
 * A video row of a Facebook feed: a status row with the video's picture, title and duration.
 */
public class FacebookListClassicVideoCell extends FacebookListClassicStatusCell {

	private static final String TAG = "FacebookListClassicVideoCell";

	public FacebookListClassicVideoCell(Context context) {
		super(context);
	}

	/**
	 * Shows the video (its picture is defaultImage until it is downloaded) with the page picture
	 * at thumbUrl.
	 */
	public void refresh(GBVideo video, Bitmap defaultImage, String thumbUrl) {
		showPost(video, thumbUrl, video.getLargeThumbnail(), defaultImage);
		// Title and duration go into the link texts, after showPost has hidden them; a null one
		// stays hidden.
		showLinkText(video.getTitle(), video.getDuration());
	}
}
