/*
 * Feeds a ViewPager with one page per GBLivePlus item. Each page shows the author, title,
 * formatted duration and jacket image, plus buy and share buttons. The constructor fixes the
 * styling once: the player color picks a dark or light layout and a translucent background, and
 * the caller supplies fonts, sizes, colors and the RTL flag. instantiateItem inflates and styles a
 * page, wires its buttons and caches the page in mViews at its position. refresh swaps the item
 * list and rewrites the text and image of cached pages in place. Because getItemPosition returns
 * POSITION_NONE, the pager rebuilds every page whenever the data set is reported as changed.
 */
package com.obvizo.v2.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.SharingManagerActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBLivePlus;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveplusInfosCellAdapter extends PagerAdapter{
	
	private static final String TAG = LiveplusInfosCellAdapter.class.getSimpleName();
	
	/**
	 * Backing data, replaced wholesale by refresh. The button listeners read it again at click
	 * time, so their captured position must stay a valid index.
	 */
	private List<GBLivePlus>	mItems;
	/**
	 * Pages cached by position as instantiateItem creates them, so that index i holds the page for
	 * item i, which refresh relies on. destroyItem does not remove entries from this list.
	 */
	private List<View>	mViews;
	
	private Activity mActivity;
	private int			mSectionIndex;

	/**
	 * The author line uses the caller's subtitle style, while the title and duration share the
	 * text style.
	 */
	private int         mAuthorSize;
	private int         mInfosSize;
	private int         mAuthorColor;
	private int         mInfosColor;
	private int         mBackgroundColor;

	
	private Typeface    mInfosTypeface;
	private Typeface	mAuthorTypeface;

	private SettingsConstants.PlayerColor   mPlayerColor;

	private boolean mIsRtl     = false;

	public LiveplusInfosCellAdapter(Activity act,
			SettingsConstants.PlayerColor playerColor,
			int subtitleFontColor,
			int subtitleSize,
			Typeface subtitleTypeface,
			int textFontColor,
			int textSize, Typeface textTypeface, boolean isRTL, int sectionIndex) {

		mActivity       = act;
		mSectionIndex   = sectionIndex;
		mItems          = new ArrayList<GBLivePlus>();
		mViews          = new ArrayList<View>();
		mPlayerColor    = playerColor;

		// Only LIGHT gets the light grey base; DARK and any other value fall back to black.
		switch (mPlayerColor)
		{
		case DARK:
			mBackgroundColor = Color.parseColor("#000000");
			break;
		case LIGHT:
			mBackgroundColor = Color.parseColor("#ececec");
			break;
		default:
			mBackgroundColor = Color.parseColor("#000000");
		}

		// The base color is passed through addOpacity with 0.2, so pages get a translucent tint
		// rather than a solid fill.
		mBackgroundColor = UiUtils.addOpacity(mBackgroundColor, 0.2f);



		mAuthorColor        = subtitleFontColor; 
		mAuthorSize         = subtitleSize;       
		mAuthorTypeface     = subtitleTypeface; 


		mInfosTypeface       = textTypeface;   
		mInfosSize           = textSize;

		mInfosColor          = textFontColor;
		mIsRtl               = isRTL;
	}

	/**
	 * Replaces the items and updates cached pages in place, but only for indices present in both
	 * lists. For example, with 5 new items and 3 cached pages, only pages 0 to 2 are rewritten,
	 * and items 3 and 4 appear when the pager instantiates them. Fonts, visibility and listeners
	 * are not touched, and the pager is not notified here.
	 */
	public void refresh(List<GBLivePlus> pItems)
	{
		// The items are copied into the adapter's own list, so later structural changes to pItems
		// do not reach the pager.
		mItems.clear();
		mItems.addAll(pItems);

		for(int i = 0; i < mItems.size() && i < mViews.size(); i++) {
			View savedView = mViews.get(i);

			TextView author = (TextView) savedView.findViewById(R.id.liveplus_cell_author);
			author.setText(mItems.get(i).getAuthor());

			TextView title = (TextView) savedView.findViewById(R.id.liveplus_cell_title);
			title.setText(mItems.get(i).getTitle());

			TextView duration = (TextView) savedView.findViewById(R.id.liveplus_cell_duration);
			duration.setText(Utils.secondsToTimer(mItems.get(i).getDuration()));

			ImageView jacketImage = (ImageView) savedView.findViewById(R.id.liveplus_cell_jacket_picture);

			DataManager.instance().loadItemImage(mItems.get(i).getSongImage(),
					jacketImage,
					BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina),
					true,
					false);			


		}

	}

	/**
	 * POSITION_NONE means no existing page keeps its place, so each notifyDataSetChanged destroys
	 * and re-instantiates all pages instead of reusing them.
	 */
	@Override
	public int getItemPosition (Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		int layout;

		// Any color other than DARK uses the light layout.
		if (mPlayerColor == SettingsConstants.PlayerColor.DARK)
			layout=  R.layout.liveplus_infos_cell_dark;
		else
			layout = R.layout.liveplus_infos_cell_light;

		// The page is inflated without a parent and then added explicitly, because PagerAdapter
		// expects instantiateItem to put the page into the container.
		View v = LayoutInflater.from(container.getContext()).inflate(layout, null);
		container.addView(v);

		View background = v.findViewById(R.id.liveplus_cell_container);
		background.setBackgroundColor(mBackgroundColor);

		TextView author = (TextView) v.findViewById(R.id.liveplus_cell_author);
		author.setTextColor(mAuthorColor);
		author.setTypeface(mAuthorTypeface);
		// setTextSize(float) takes sp, so the configured sizes scale with the user's font setting.
		author.setTextSize(mAuthorSize);
		author.setText(mItems.get(position).getAuthor());

		TextView title = (TextView) v.findViewById(R.id.liveplus_cell_title);
		title.setText(mItems.get(position).getTitle());
		title.setTextColor(mInfosColor);
		title.setTypeface(mInfosTypeface);
		title.setTextSize(mInfosSize);

		TextView duration = (TextView) v.findViewById(R.id.liveplus_cell_duration);
		duration.setText(Utils.secondsToTimer(mItems.get(position).getDuration()));
		duration.setTextColor(mInfosColor);
		duration.setTypeface(mInfosTypeface);
		duration.setTextSize(mInfosSize);
		
		// Only RTL sections force right gravity; otherwise each text view keeps the gravity from
		// its layout.
		if(mIsRtl){
			author.setGravity(Gravity.RIGHT);
			title.setGravity(Gravity.RIGHT);
			duration.setGravity(Gravity.RIGHT);
		}

		ImageView jacketImage = (ImageView) v.findViewById(R.id.liveplus_cell_jacket_picture);

		DataManager.instance().loadItemImage(mItems.get(position).getSongImage(),
				jacketImage,
				BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina),
				true,
				false);

		ImageView purchaseButton = (ImageView) v.findViewById(R.id.liveplus_cell_buy);

		String purchaseUrl = mItems.get(position).getPurchaseUrl();
		// Only http or https URLs get a working buy button. A null URL or any other form hides the
		// button with INVISIBLE, which keeps its space in the layout.
		if(purchaseUrl != null &&
				(purchaseUrl.startsWith("http://") || purchaseUrl.startsWith("https://"))) {

			purchaseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The URL is read again at click time, so after a refresh the button opens
					// whatever item now sits at this position.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mItems.get(position).getPurchaseUrl()));
					mActivity.startActivity(browserIntent);

				}
			}); 

		} else {
			purchaseButton.setVisibility(View.INVISIBLE);
		}

		ImageView shareButton = (ImageView) v.findViewById(R.id.liveplus_cell_share);  
		shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The share text is the author and title joined by one space, and the URL and id
				// come from the item at this position when the tap happens.
				SharingManagerActivity.startActivity(mActivity,
						mSectionIndex,
						mItems.get(position).getAuthor()+" "+mItems.get(position).getTitle(),
						mItems.get(position).getUrl(),
						mItems.get(position).getId());
			}  
		});


		// The old entry for this position is removed first, so the add below replaces it rather
		// than shifting later pages, which keeps index equal to position.
		if (mViews.size() > position)
			mViews.remove(position);

		// If position is past the end of the list, for example position 3 with only 2 cached
		// pages, add throws IndexOutOfBoundsException. The exception is logged, and the page stays
		// uncached, so refresh will never update it.
		try {
			mViews.add(position, v);
		} catch (Exception e) {
			GBLog.w(TAG, e.getMessage());
		}

		return v;
	}

}
