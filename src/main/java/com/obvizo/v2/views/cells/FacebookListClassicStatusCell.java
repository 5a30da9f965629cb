package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBStatus;

/**
 * A status row of a Facebook feed: the page picture, the post's author and date, and its text.
 * The other rows of the feed build on it and add their picture, title and description.
 */
public class FacebookListClassicStatusCell extends CommonCell {

	private static final String TAG = "FacebookListClassicStatusCell";

	protected ImageView mThumbnail;
	protected TextView mTitle;
	protected TextView mDate;
	protected TextView mText;
	protected ImageView mImage;
	protected TextView mLinkTitle;
	protected TextView mLinkDescription;
	private Bitmap mDefaultThumb;

	public FacebookListClassicStatusCell(Context context) {
		super(context);
		inflateContent(context);
	}

	public FacebookListClassicStatusCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContent(context);
	}

	public FacebookListClassicStatusCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateContent(context);
	}

	private void inflateContent(Context context) {
		// Inflated into mContent, the content area set up by CommonCell. Every constructor calls
		// this before initUI or showPost touch the fields below.
		LayoutInflater.from(context).inflate(R.layout.facebook_list_classic_cell, mContent, true);
		mThumbnail = (ImageView) findViewById(R.id.facebook_thumbnail);
		mTitle = (TextView) findViewById(R.id.facebook_title);
		mDate = (TextView) findViewById(R.id.facebook_date);
		mText = (TextView) findViewById(R.id.facebook_text);
		mImage = (ImageView) findViewById(R.id.facebook_image);
		mLinkTitle = (TextView) findViewById(R.id.facebook_link_title);
		mLinkDescription = (TextView) findViewById(R.id.facebook_link_description);
	}

	/**
	 * Gives the cell its fonts and colours: the title font for the title and the link title, the
	 * subtitle font for the date and the link description, the text font for the text. spacing
	 * is kept above the text and the picture; isRtl aligns the texts to the right.
	 */
	public void initUI(Context c, Bitmap defaultThumb, Typeface titleTypeface, int titleSize, int titleColor,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			Typeface textTypeface, int textSize, int textColor, int backgroundColor,
			int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, int spacing, boolean isRtl) {
		super.initUI(c, borderColor, divider, separatorColor);
		// Kept for showPost, which passes it as the placeholder for every page picture; null gives
		// none.
		mDefaultThumb = defaultThumb;
		setBackgroundColor(backgroundColor);
		// These five arrays run in parallel: index i of each one belongs to texts[i]. A new text
		// needs an entry in all four.
		TextView[] texts = new TextView[] {mTitle, mLinkTitle, mDate, mLinkDescription, mText};
		Typeface[] typefaces = new Typeface[] {titleTypeface, titleTypeface, subtitleTypeface, subtitleTypeface, textTypeface};
		int[] sizes = new int[] {titleSize, titleSize, subtitleSize, subtitleSize, textSize};
		int[] colors = new int[] {titleColor, titleColor, subtitleColor, subtitleColor, textColor};
		for (int i = 0; i < texts.length; i++) {
			texts[i].setTypeface(typefaces[i]);
			// A size of 0 or less keeps the size from the layout; setTextSize(int) takes sp.
			if (sizes[i] > 0) {
				texts[i].setTextSize(sizes[i]);
			}
			texts[i].setTextColor(colors[i]);
			// Gravity only moves text inside each view; the views' places in the layout do not
			// change.
			texts[i].setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		}
		((RelativeLayout.LayoutParams) mText.getLayoutParams()).topMargin = spacing;
		((RelativeLayout.LayoutParams) mImage.getLayoutParams()).topMargin = spacing;
	}

	/**
	 * Shows the status with the page picture at thumbUrl.
	 */
	public void refresh(GBStatus status, String thumbUrl) {
		showPost(status, thumbUrl, null, null);
	}

	/**
	 * Shows what every post has, then the picture at imageUrl (defaultImage until it is
	 * downloaded), or no picture when imageUrl is null. The link title and description are hidden.
	 */
	protected void showPost(GBItem item, String thumbUrl, String imageUrl, Bitmap defaultImage) {
		// Every view is set or hidden on each call, so nothing of the previous item stays when a
		// cell is shown again with another one.
		DataManager.instance().loadItemImage(thumbUrl, mThumbnail, mDefaultThumb);
		mTitle.setText(item.getAuthor() != null ? item.getAuthor() : item.getTitle());
		mDate.setText(item.getAgoString());
		mText.setText(item.getContent());
		mText.setVisibility(item.getContent() != null ? View.VISIBLE : View.GONE);
		// Visibility is set first; a null imageUrl hides the slot and loads nothing into it.
		mImage.setVisibility(imageUrl != null ? View.VISIBLE : View.GONE);
		if (imageUrl != null) {
			DataManager.instance().loadItemImage(imageUrl, mImage, defaultImage);
		}
		// Hides both link texts. The link and video rows call showLinkText after showPost, so this
		// order must stay or their texts would be hidden again.
		showLinkText(null, null);
	}

	/**
	 * Shows the title and description under the picture; a null one is hidden.
	 */
	protected void showLinkText(String title, String description) {
		mLinkTitle.setText(title);
		mLinkTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
		mLinkDescription.setText(description);
		mLinkDescription.setVisibility(description != null ? View.VISIBLE : View.GONE);
	}
}
