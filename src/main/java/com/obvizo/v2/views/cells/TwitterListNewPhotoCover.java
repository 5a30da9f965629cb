/*
 * Builds a profile-header cell showing a cover image, a round profile picture, the user's name and
 * description, tweet/follower/following counts and a follow toggle button. Each constructor
 * inflates the cell layout into the cell_content container that CommonCell provides. initUI must
 * run after construction, since it looks up the inflated views and stores the button's colour
 * pairs in fields. The button's look is driven by its selected state: two StateListDrawables pick
 * its icon and background, and setTwitterButtonUIState sets its text, text colour and selected
 * flag. The two sharer callbacks do nothing.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.RoundedImageView;

public class TwitterListNewPhotoCover extends CommonCell implements TwitterSharer.TwitterSharerListener
{
     private static final int ID = R.layout.twiiter_list_newphoto_cover_cell;

     /**
      * Border and text colours for the not-following state, plus background and text colours for
      * the following state; initUI sets them and setTwitterButtonUIState reads the text colours.
      */
     private int mOffBorderColor;
     private int mOffTextColor;
     private int mOnBackgroundColor;
     private int mOnTextColor;
     /**
      * Null until initUI runs, so setTwitterButtonUIState must not be called before initUI.
      */
     private TextView followButton;


     public TwitterListNewPhotoCover(Context context)
     {
         super(context);

         // cell_content exists in the view built by the super constructor, and attachToRoot true
         // adds the inflated children straight into it.
         ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
         LayoutInflater.from(context).inflate(R.layout.twiiter_list_newphoto_cover_cell, vg, true);
     }

     public TwitterListNewPhotoCover(Context context, AttributeSet attrs)
     {
         super(context, attrs);

         ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
         LayoutInflater.from(context).inflate(R.layout.twiiter_list_newphoto_cover_cell, vg, true);
     }

     public TwitterListNewPhotoCover(Context context, AttributeSet attrs, int defStyle)
     {
         super(context, attrs, defStyle);

         ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
         LayoutInflater.from(context).inflate(R.layout.twiiter_list_newphoto_cover_cell, vg, true);
     }


     public void initUI(Context c, String backgroundPic, String profilePic, String userName, int userNameColor, Typeface usernameTypeface, String userDescription,
             int userDescriptionColor, Typeface userDescriptionTypeface, String nbTweets, String nbFollowers, String nbFollowing, int bannerTextColor, Typeface bannerTextTypeface, int followBorderColor, int followBackgroundcolor, int followTextColor, int followingBackgroundColor, int followingTextColor)
     {
         ImageView backgroundCover = (ImageView)findViewById(R.id.cover_pic);
         RoundedImageView profilePictureView = (RoundedImageView)findViewById(R.id.profile_pic);
         TextView usernameView = (TextView)findViewById(R.id.user_name);
         TextView userdescriptionView = (TextView)findViewById(R.id.user_description);
         TextView tweetsNbTextView = (TextView)findViewById(R.id.tweets_nb);
         TextView tweetsStrTextView = (TextView)findViewById(R.id.tweets_str);
         TextView followersNbTextView = (TextView)findViewById(R.id.followers_nb);
         TextView followersStrTextView = (TextView)findViewById(R.id.followers_str);
         TextView followingNbTextView = (TextView)findViewById(R.id.following_nb);
         TextView followingStrTextView = (TextView)findViewById(R.id.following_str);

         mOffBorderColor = followBorderColor;
         mOffTextColor = followTextColor;
         mOnBackgroundColor = followingBackgroundColor;
         mOnTextColor = followingTextColor;
         followButton = (TextView)findViewById(R.id.follow_button);
         followButton.setTypeface(usernameTypeface);
         
         // The icon side is the button height minus the common padding on both sides, so the icon
         // fits inside the padded button; with a 40px button and 8px padding it is 40 - 16 = 24px
         // square.
         int iconBounds =  getResources().getDimensionPixelSize(R.dimen.twitter_newphoto_follow_button_h) - getResources().getDimensionPixelSize(R.dimen.common_padding)*2;
         
         // Each icon bitmap is built with the text colour of its own state, so icon and label
         // share a colour in both states.
         Drawable offIcon = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_follow_retina), null, mOffTextColor));
         Drawable onIcon = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_check_following_icon), null, mOnTextColor));
         StateListDrawable stateListDrawable = new StateListDrawable();
         // A StateListDrawable uses the first entry that matches, and these two entries (not
         // selected, selected) cover every state between them.
         stateListDrawable.addState(new int[] {-android.R.attr.state_selected}, offIcon);
         stateListDrawable.addState(new int[] {android.R.attr.state_selected}, onIcon);
         // setCompoundDrawables draws with the drawable's current bounds rather than its intrinsic
         // size, so without setBounds the icon would not show.
         stateListDrawable.setBounds(0, 0, iconBounds, iconBounds);
         followButton.setCompoundDrawables(stateListDrawable, null, null, null);

         StateListDrawable backgroundStateListDrawable = new StateListDrawable();
         Drawable d = getResources().getDrawable(R.drawable.follow_border_drawable);
         // MULTIPLY multiplies the border drawable's pixels by mOffBorderColor, so white parts
         // take on that colour and transparent parts stay transparent.
         d.setColorFilter(mOffBorderColor, PorterDuff.Mode.MULTIPLY);
         backgroundStateListDrawable.addState(new int[] {-android.R.attr.state_selected}, d);
         backgroundStateListDrawable.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(mOnBackgroundColor));
         // Not selected shows the coloured border, selected shows a solid fill in
         // mOnBackgroundColor, and the selected flag set in setTwitterButtonUIState picks between
         // them.
         followButton.setBackgroundDrawable(backgroundStateListDrawable);
         // setTextSize with one argument uses scaled pixels (sp), so these sizes follow the user's
         // font-size setting.
         followButton.setTextSize(20);

         usernameView.setText(userName);
         usernameView.setTextSize(22);
         usernameView.setTextColor(userNameColor);
         usernameView.setTypeface(usernameTypeface);

         userdescriptionView.setText(userDescription);
         userdescriptionView.setTextSize(16);
         userdescriptionView.setTextColor(userDescriptionColor);
         userdescriptionView.setTypeface(userDescriptionTypeface);

         tweetsNbTextView.setText(nbTweets);
         tweetsNbTextView.setTextSize(24);
         tweetsNbTextView.setTextColor(bannerTextColor);
         tweetsNbTextView.setTypeface(bannerTextTypeface);

         tweetsStrTextView.setText(Languages.getTweetsString());
         tweetsStrTextView.setTextColor(bannerTextColor);
         tweetsStrTextView.setTypeface(bannerTextTypeface);

         followersNbTextView.setText(nbFollowers);
         followersNbTextView.setTextSize(24);
         followersNbTextView.setTextColor(bannerTextColor);
         followersNbTextView.setTypeface(bannerTextTypeface);

         followersStrTextView.setText(Languages.getFollowers());
         followersStrTextView.setTextColor(bannerTextColor);
         followersStrTextView.setTypeface(bannerTextTypeface);
         
         followingNbTextView.setText(nbFollowing);
         followingNbTextView.setTextColor(bannerTextColor);
         followingNbTextView.setTextSize(24);
         followingNbTextView.setTypeface(bannerTextTypeface);
         
         followingStrTextView.setText(Languages.getFollowing());
         followingStrTextView.setTextColor(bannerTextColor);
         followingStrTextView.setTypeface(bannerTextTypeface);

         // The cover and profile images load through DataManager with no default bitmap.
         DataManager.instance().loadItemImage(backgroundPic, backgroundCover, null);
         profilePictureView.setImageRadius(1);
         DataManager.instance().loadItemImage(profilePic, profilePictureView, null);

         // The button always starts in the not-following look.
         setTwitterButtonUIState(false);
     }


     /**
      * Labels the button with the upper-cased localised Follow or Following string and sets the
      * text colour directly, because the text colour is a plain int rather than a state list.
      * setSelected then switches the icon and the background together through their
      * StateListDrawables. The only call, in initUI, passes false.
      */
     private void setTwitterButtonUIState(boolean isFollowing)
     {
         if(isFollowing)
         {
             followButton.setText(Languages.getFollowing().toUpperCase());
             followButton.setTextColor(mOnTextColor);
             followButton.setSelected(true);

         }
         else
         {
             followButton.setText(Languages.getFollow().toUpperCase());
             followButton.setTextColor(mOffTextColor);
             followButton.setSelected(false);
         }
     }

    /**
     * Empty listener callback, so a successful tweet changes nothing in this cell.
     */
    @Override
    public void tweetSuccessfull()
    {
    }
    
    /**
     * Empty as well, so a tweet error is ignored here.
     */
    @Override
    public void tweetError()
    {
    }

}
