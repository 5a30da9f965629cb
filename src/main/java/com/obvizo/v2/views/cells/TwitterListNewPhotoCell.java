/*
 * A photo variant of the tweet row, built on CommonCell, whose cell_content container receives
 * this layout in every constructor. initUI must run before refresh. It finds the views, rounds the
 * thumbnail corners by the given radius and styles the text, using one font, size and colour for
 * both author and tweet text. refresh binds a tweet and always loads its large thumbnail, and it
 * uses getNewAgoString for the date rather than the classic cell's getAgoString.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.views.RoundedImageView;

public class TwitterListNewPhotoCell extends CommonCell {
	
	private static final int ID = R.layout.twitter_list_new_photo_cell;
	private GBTwitter mTweet;
	private TextView mLabel;
	private TextView mDate;
	private TextView mAuthor;
	public RoundedImageView mThumbnail;
	
	public TwitterListNewPhotoCell(Context context) {
		super(context);
		
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_new_photo_cell, vg, true);
	}
	
	public TwitterListNewPhotoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_new_photo_cell, vg, true);
	}
	
	public TwitterListNewPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_new_photo_cell, vg, true);
	}
	
	public void initUI(Context context, Typeface labelTypeface, int labelSize, int labelColor /*For main tweet text and for author label*/, 
			Typeface dateTypeface, int dateSize, int dateColor, 
			int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, 
			int separatorColor, boolean isRTL, float radius) {
		
		super.initUI(context, borderColor, divider, separatorColor);
		
		mLabel = (TextView)findViewById(R.id.twitter_label);
		mDate = (TextView)findViewById(R.id.twitter_date);
		mAuthor = (TextView)findViewById(R.id.twitter_author);
		mThumbnail = (RoundedImageView)findViewById(R.id.twitter_thumbnail);
		// Applies the corner radius; only this variant uses initUI's radius argument.
		mThumbnail.setImageRadius(radius);
		
		// mLabel currently is the main twitter text
		setBackgroundColor(backgroundColor);
		mAuthor.setTextColor(labelColor);
		mAuthor.setTypeface(labelTypeface);
		mAuthor.setTextSize(labelSize);
		mLabel.setTextColor(labelColor);
		mLabel.setTypeface(labelTypeface);
		mLabel.setTextSize(labelSize);
		
		mDate.setTextColor(dateColor);
		mDate.setTypeface(dateTypeface);
		mDate.setTextSize(dateSize);
		
		// Right-to-left mode only realigns the text; this layout has no retweet controls to hide.
		if(isRTL){
			mLabel.setGravity(Gravity.RIGHT);
		}
	}
	
	public void refresh(GBTwitter tweet, Bitmap imgDefault) {
		mTweet = tweet;
	
		mLabel.setText(tweet.getContent());
		mDate.setText(tweet.getNewAgoString());
		mAuthor.setText(tweet.getAuthorAccount());
		// The image is loaded on every refresh, with imgDefault passed to the loader together with
		// the target view.
		DataManager.instance().loadItemImage(tweet.getLargeThumbnail(), mThumbnail, imgDefault);
	}

}
