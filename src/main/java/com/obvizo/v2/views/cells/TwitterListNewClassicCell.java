/*
 * A list row for one tweet, built on CommonCell: each constructor inflates the tweet layout into
 * the base cell's cell_content container. initUI must run once before refresh. It finds the child
 * views, sets the retweet images and text styles, and decides whether the thumbnail shows a fixed
 * Twitter icon or a loaded photo. refresh binds one tweet's text, age and author, and loads its
 * thumbnail when photos are on. It also wires the retweet icon either to log in first or to start
 * a retweet task, whose outcome the listener shows in a dialog.
 */
package com.obvizo.v2.views.cells;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.models.GBTwitter;

public class TwitterListNewClassicCell extends CommonCell {
	
	private static final int ID = R.layout.twitter_list_new_classic_cell;
	private GBTwitter mTweet;
	private TextView mLabel;
	private TextView mDate;
	private TextView mAuthor;
	public ImageView mThumbnail;
	public ImageView mRetweetIcon;
	public View mRetweetBackground;
	/**
	 * Stored by initUI and read by refresh to decide whether to load the tweet's image.
	 */
	private boolean mShowPhoto;
	public TwitterListNewClassicCell(Context context) {
		super(context);
		
		// Looks up cell_content from the base class's layout, which super has already built, and
		// appends this layout inside it.
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_new_classic_cell, vg, true);
	}
	
	public TwitterListNewClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_new_classic_cell, vg, true);
	}
	
	public TwitterListNewClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_new_classic_cell, vg, true);
	}
	
	public void initUI(Context context, Bitmap twitterIcon, Bitmap retweet_background, Bitmap retweet_icon, 
			Typeface labelTypeface, int labelSize, int labelColor, 
			Typeface dateTypeface, int dateSize, int dateColor, 
			int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, 
			int separatorColor, boolean show_photo, boolean isRTL, float radius) {
		
		// Runs the base setup for border and separator before the child views are looked up.
		super.initUI(context, borderColor, divider, separatorColor);	
		
		mShowPhoto = show_photo;
		
		mLabel = (TextView)findViewById(R.id.twitter_label);
		mDate = (TextView)findViewById(R.id.twitter_date);
		mAuthor = (TextView)findViewById(R.id.twitter_author);
		mThumbnail = (ImageView)findViewById(R.id.twitter_thumbnail);
		mRetweetBackground = findViewById(R.id.retweet_bg);
		// A clickable view takes the touches that land on it, so taps on the retweet area stay
		// there rather than selecting the row.
		mRetweetBackground.setClickable(true);
		mRetweetBackground.setBackgroundDrawable(new BitmapDrawable(getResources(),retweet_background));
		mRetweetIcon = (ImageView)findViewById(R.id.retweet_icon);
		mRetweetIcon.setImageBitmap(retweet_icon);
		 			
		// Without photos, the thumbnail becomes a square of twitter_classic_icon_w on each side
		// and shows the given icon; refresh then never loads an image over it.
		if(!show_photo){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mThumbnail.getLayoutParams();
			params.height = context.getResources().getDimensionPixelSize(R.dimen.twitter_classic_icon_w);
			params.width = context.getResources().getDimensionPixelSize(R.dimen.twitter_classic_icon_w);
			mThumbnail.setImageBitmap(twitterIcon);
		}
		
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
		
		// In right-to-left mode, the tweet text aligns right and both retweet views are removed
		// from layout, so no retweet is possible.
		if(isRTL){
			mLabel.setGravity(Gravity.RIGHT);
			mRetweetBackground.setVisibility(View.GONE);
			mRetweetIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requires initUI to have run, since it writes to the views found there.
	 */
	public void refresh(GBTwitter tweet, Bitmap imgDefault) {
		mTweet = tweet;
	
		mLabel.setText(tweet.getContent());
		mDate.setText(tweet.getAgoString());
		mAuthor.setText(tweet.getAuthorAccount());
		// Set anew on each refresh so the click always retweets the tweet currently bound to this
		// row.
		mRetweetIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TwitterSharer twitterSharer = TwitterSharer.getInstance();
				if (!twitterSharer.isLoggedOnTwitter()) {
					twitterSharer.doLoginToTwitter(getContext());
				} else {
					 // The task is given the command "retweet" and the tweet's unformatted id, and
					 // reports success or error to listener.
					 TwitterSharer.DoShareTwitterAsyncTask asyncTask = new TwitterSharer.DoShareTwitterAsyncTask(listener);
					 asyncTask.execute(new String[]{ "retweet", mTweet.getUnformattedId()});
				}
			}
		});
		
		if(mShowPhoto) {
			DataManager.instance().loadItemImage(tweet.getThumbnail(), mThumbnail, imgDefault);
		}
	}
	
	/**
	 * One listener per cell, shared by every retweet task the cell starts; each outcome opens a
	 * dialog with only a title and an OK button that dismisses it.
	 */
	TwitterSharer.TwitterSharerListener listener = new TwitterSharer.TwitterSharerListener() {
		
		@Override
		public void tweetSuccessfull() {
			AlertDialog.Builder ad = new AlertDialog.Builder(getContext());							
			ad.setTitle(Languages.getSuccessTitle());
			ad.setNeutralButton(getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        }
		    });
		    ad.show();
		}
		
		@Override
		public void tweetError() {
			AlertDialog.Builder ad = new AlertDialog.Builder(getContext());							
			ad.setTitle(Languages.getErrorTitle());
			ad.setNeutralButton(getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        }
		    });
		    ad.show();
		}
	};
}
