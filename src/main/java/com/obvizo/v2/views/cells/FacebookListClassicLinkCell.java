package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvizo.v2.models.GBLink;

/**
 * A link row of a Facebook feed: a status row with the shared page's picture, title and
 * description.
 */
public class FacebookListClassicLinkCell extends FacebookListClassicStatusCell {

	/**
	 * The link row has no picture of its own beyond the one showPost loads, so initUI is inherited
	 * unchanged.
	 */
	private static final String TAG = "FacebookListClassicLinkCell";

	public FacebookListClassicLinkCell(Context context) {
		super(context);
	}

	/**
	 * Shows the link (its picture is defaultImage until it is downloaded) with the page picture
	 * at thumbUrl.
	 */
	public void refresh(GBLink link, Bitmap defaultImage, String thumbUrl) {
		showPost(link, thumbUrl, link.getThumbnail(), defaultImage);
		// A link without a title shows its url in the title's place; a null description stays
		// hidden.
		showLinkText(link.getLinkTitle() != null ? link.getLinkTitle() : link.getLink(), link.getDescription());
	}
}
