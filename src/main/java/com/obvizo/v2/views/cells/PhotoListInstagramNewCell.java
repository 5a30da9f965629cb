/*
 * Shows a photo card with its image, title, relative date and a toolbar overlay for share, comment
 * and favourite. initUI looks up the views and styles the texts with typefaces that DataManager
 * resolves from font URLs. It also wires the toolbar with this cell as its listener and starts the
 * toolbar hidden. refresh binds a photo, the calling activity and the toolbar state, and it syncs
 * the favourite button. Toolbar callbacks act on the photo and activity stored by the last
 * refresh, so refresh must run before any toolbar button is used.
 */
package com.obvizo.v2.views.cells;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.CommentListActivity;
import com.obvizo.v2.activities.SharingManagerActivity;
import com.obvizo.v2.adapters.PhotoListInstagramAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.AbstractToolbar;
import com.obvizo.v2.views.CommonToolbarItem;
import com.obvizo.v2.views.PhotoListInstagramNewToolbar;
import com.obvizo.v2.views.SquareImageView;

public class PhotoListInstagramNewCell extends CommonCell implements AbstractToolbar.CommonToolbarListener {

  private static final int ID = R.layout.photo_list_instagram_new_cell;
  private TextView mTitle;
  private TextView mDate;
  private SquareImageView mIcon;
  private TextView mDescription;
  private PhotoListInstagramNewToolbar mToolbar;

  private int mSectionIndex;
  private Activity mActivity;
  /**
   * Set by refresh and read by the toolbar callback, so the actions always target the photo last
   * bound to this card.
   */
  private GBPhoto mCurrentPhoto;

  private PhotoListInstagramAdapter mAdapter;
  private int myPosition;
  
  public PhotoListInstagramNewCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(ID, vg, true );
  }

  public PhotoListInstagramNewCell(Context context, AttributeSet attrs) {
    super(context, attrs);

    ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(ID, vg, true );
  }

  public PhotoListInstagramNewCell(Context context) {
    super(context);

    ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(ID, vg, true );
  }
  
  public void initUI(Context c, int backgroundColor, int borderColor, int titleColor, int titleSize, String titleFontUrl,
              int dateColor, int dateSize, String dateFontUrl, int sectionIndex, boolean isRtl, PhotoListInstagramAdapter adapter) {
    
    super.initUI(c, borderColor, SettingsConstants.SeparatorType.PLAIN, 0);

    mAdapter = adapter;

    mIcon = (SquareImageView) findViewById(R.id.photo_icon);

    mTitle = (TextView) findViewById(R.id.photo_title);
    mTitle.setTextColor(titleColor);
    mTitle.setTextSize(titleSize);
    mTitle.setTypeface(DataManager.instance().getTypeface(titleFontUrl));
    
    mDate = (TextView) findViewById(R.id.photo_date);
    mDate.setTextColor(dateColor);
    mDate.setTextSize(dateSize);
    mDate.setTypeface(DataManager.instance().getTypeface(dateFontUrl));
    
    mDescription = (TextView) findViewById(R.id.photo_descritpion);
    
    mToolbar = (PhotoListInstagramNewToolbar) findViewById(R.id.photo_toolbar);
    mToolbar.initUI(c, sectionIndex, this);
    // INVISIBLE rather than GONE keeps the toolbar's space, so the card height does not change
    // when the toolbar appears.
    mToolbar.setVisibility(INVISIBLE);

    // Consumes taps on the photo without any action
    mIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    
    if(isRtl)
    {
      mTitle.setGravity(Gravity.RIGHT);
      mDate.setGravity(Gravity.RIGHT);
    }

    setBackgroundColor(backgroundColor);
    mSectionIndex = sectionIndex;
  }

  /**
   * Counts refresh calls on this cell and is used only in the debug log line, where it increments
   * once per refresh.
   */
  int mRefreshCount = 0;

  public void refresh(GBPhoto photo, Bitmap defaultIcon, Activity activity, int cellPosition, boolean isToolbarShown)
  {
    mCurrentPhoto = photo;
    myPosition = cellPosition;

    GBLog.d(null, "!!! " + mRefreshCount++);
    DataManager.instance().loadItemImage(mCurrentPhoto.getPhotoImage().getUrl(), mIcon, defaultIcon, false, true);

    mTitle.setText(mCurrentPhoto.getTitle());
    mDate.setText(mCurrentPhoto.getAgoString());

    mActivity = activity;
    // Favourite state is re-read from DataManager on every bind, so a recycled card shows this
    // photo's state, not the previous photo's.
    mToolbar.setFavoriteSelected(DataManager.instance().isFavorite(mCurrentPhoto));

    // The caller decides whether the toolbar is shown, so its state can be restored when a cell is
    // rebound.
    if(isToolbarShown)
    {
      showToolbar();
    }
    else{
      hideToolbar();
    }


  }

  /**
   * Colour 0 is fully transparent, so setting it as the filter removes the darkening that
   * showToolbar applies.
   */
  public void hideToolbar()
  {
    mToolbar.setVisibility(INVISIBLE);
    mIcon.setColorFilter(0);
  }


  /**
   * Fades the toolbar in from alpha 0 to 1 over 400 ms. It also tints the photo with translucent
   * black (alpha 0x77, about 47%) so the toolbar stands out.
   */
  private void showToolbar()
  {

    mToolbar.setVisibility(VISIBLE);

    AlphaAnimation anim = new AlphaAnimation(0f, 1f);
    anim.setDuration(400);
    mToolbar.setAnimation(anim);
    anim.start();


    mIcon.setColorFilter(Color.parseColor("#77000000"));


  }

  @Override
  public void notifyToolbarButtonClicked(CommonToolbarItem item) {

    switch (item.getType()) {
      case SHARE:

        // Shares the photo's content, URL and id within the current section.
        SharingManagerActivity.startActivity(mActivity, mSectionIndex, mCurrentPhoto.getContent(), mCurrentPhoto.getUrl(), mCurrentPhoto.getId());
        break;
      case COMMENT:
        CommentListActivity.startActivity(mActivity, mSectionIndex, mCurrentPhoto.getCommentsUrl(), mCurrentPhoto.getCommentsPostUrl(), mCurrentPhoto.getId(), mCurrentPhoto.getTitle(), Settings.getGbsettingsSectionsId(mSectionIndex));
        break;
      // The action depends on the button's current selected state: a selected button deletes the
      // favourite, and an unselected one adds it. Only adding is reported to the stats manager.
      // Afterwards the button is re-synced from DataManager, so it reflects the stored result
      // rather than a simple flip.
      case FAVORITE:
        if (item.isSelected()) {
          DataManager.instance().deleteFavorite(mCurrentPhoto);
        } else {
          DataManager.instance().addFavorite(mCurrentPhoto, mSectionIndex);
          GBApplication.mStatsManager.trackItemFavorite(mCurrentPhoto, Settings.getGbsettingsSectionsId(mSectionIndex), mCurrentPhoto.getUrlPhoto());
        }
        item.setSelected(DataManager.instance().isFavorite(mCurrentPhoto));
      default:
        break;
    }
  }
}
