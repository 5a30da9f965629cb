/*
 * Shows a live radio section that plays its stream through the shared SoundManager and, beside the
 * player, pages through the latest items fetched from the section's content URL, with one dot per
 * page. Settings come from Settings by section index or from a Properties map; saveBundle writes
 * them into the fragment arguments and recoverBundle reads them back. onStart posts a runnable
 * that asks DataManager for items. itemsRetrieved or itemsNotRetrieved then redraws the pager or
 * the empty cell and reposts the runnable 30 seconds later, until onStop removes it. Player
 * callbacks and the play toggle call refreshUI, which also records in shared preferences which
 * plugin params file is playing.
 */
package com.obvizo.v2.fragments.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.LiveplusInfosCellAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBLivePlus;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.utils.media.SoundManager;
import com.obvizo.v2.views.CustomViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

public class LivePlusRadioClassic extends LiveClassic implements SoundManager.MediaPlayerListener, IDataManager.ItemsListener {

	/**
	 * Delay in milliseconds between two item fetches, 30000 ms or 30 seconds, used by
	 * pollAgainLater.
	 */
	private static final int refreshDelay = 30000;
	private static final String TAG = LivePlusRadioClassic.class.getSimpleName();

	/**
	 * Caps how many fetched items reach the pager: with 8 fetched and a cap of 5, only the first 5
	 * are shown.
	 */
	private int mMaxItemsAllowedInSlidePager = 5;
	/**
	 * Process-wide player that the other live fragments also use, so isPlaying(streamUrl) is
	 * checked where only this section's stream counts.
	 */
	private SoundManager mp = SoundManager.instance();
	/**
	 * Items in pager order: filled in fetch order, then reversed, and handed to the adapter on
	 * each refresh.
	 */
	private ArrayList<GBLivePlus> mLiveItems = new ArrayList<GBLivePlus>();
	private CustomViewPager pager;

	private RelativeLayout mEmptyCell;
	private TextView mNoTrack;
	private TextView mGettingTracks;
	private ProgressBar mLoadingTracks;

	private LiveplusInfosCellAdapter pagerAdapter;

	private String streamUrl;
	private String mSubtitlefont;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private String mTextfont;
	private int mTextSize;
	private int mTextFontColor;
	private String mContentUrl;
	/**
	 * Index of the selected page, kept by setSelection so that a later refresh highlights the same
	 * dot.
	 */
	public int currentIndex = 0;

	private Handler mHandler = new Handler();
	private Runnable mRunnable;
	
	private LinearLayout mPagerDotsContainer;
	private int mDotSpacing;
	private int mDotDiameter;
	
	private int mOnColor;
	private int mOffColor;
	
	/**
	 * Set in every onCreateView so the first successful fetch for a new view jumps to the last
	 * page; later fetches keep currentIndex.
	 */
	private boolean isTheFirstDataUpdate;
	
	/**
	 * Stays empty unless the Properties constructor sets it.
	 */
	private String mParamsFilename = "";
	private boolean mIsRtl = false;

	/**
	 * Used on recreation: registers with the player and reads settings back through recoverBundle,
	 * which does nothing when getArguments() returns null.
	 */
	public LivePlusRadioClassic() {
		super();
		mp.setMediaPlayerListener(this);
		recoverBundle(getArguments());
	}
	
	/**
	 * Reads each setting of the section from Settings and stores them in the arguments; mIsRtl and
	 * mParamsFilename keep their field defaults here.
	 */
	public LivePlusRadioClassic(final int pSectionIndex) {
        super(pSectionIndex, true);
        mp.setMediaPlayerListener(this);

        mMaxItemsAllowedInSlidePager = Settings.getGbsettingsSectionsNbitems(pSectionIndex);
        streamUrl = Settings.getGbsettingsSectionsStreamurlandroid(pSectionIndex);
        mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefontUrl(pSectionIndex);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(pSectionIndex);
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(pSectionIndex);
        mTextfont = Settings.getGbsettingsSectionTextfontUrl(pSectionIndex);
        mTextFontColor = Settings.getGbsettingsSectionTextfontColor(pSectionIndex);
        mTextSize = Settings.getGbsettingsSectionTextfontSize(pSectionIndex);
        mContentUrl = Settings.getGbsettingsSectionsContentUrl(pSectionIndex);
        
        saveBundle();
    }
    
    /**
     * Reads the settings from plugin Properties. Missing values go through
     * Utils.getValidSectionProperty with defaults of 5 items, #000000 colors, subtitle size 14 and
     * text size 13, while fonts and URLs stay null when absent.
     */
    public LivePlusRadioClassic(final int pSectionIndex, final Properties params) {
        super(pSectionIndex, params, true);
        mp.setMediaPlayerListener(this);

        mMaxItemsAllowedInSlidePager = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("nbItems"),"5"));
        streamUrl = params.getProperty("streamUrl",null);
        mSubtitlefont = params.getProperty("subtitleFont",null);
        mSubtitleColor = Color.parseColor(Utils.getValidSectionProperty(params.getProperty("subtitleColor"),"#000000"));
        mSubtitleSize = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("subtitleSize"),"14"));
        mTextfont = params.getProperty("textFont",null);
        mTextFontColor = Color.parseColor(Utils.getValidSectionProperty(params.getProperty("textColor"),"#000000"));
        mTextSize = Integer.parseInt(Utils.getValidSectionProperty(params.getProperty("textSize"), "13"));
        mContentUrl = params.getProperty("contentUrl", null);
        mParamsFilename = params.getProperty("paramsFilename", "");
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(pSectionIndex);
        
        saveBundle();
    }

    /**
     * Restores what saveBundle wrote, under the same keys. Absent int keys fall back to 5 items,
     * size 16 and Color.BLACK, and absent string keys give null.
     */
    @Override
	protected void recoverBundle(final Bundle b) {
		super.recoverBundle(b);

		if (b != null) {
			mMaxItemsAllowedInSlidePager = b.getInt("nbItems", 5);
			streamUrl = b.getString("streamUrl");
	        mSubtitlefont = b.getString("subtitleFont");
	        mSubtitleSize = b.getInt("subtitleSize", 16);
	        mSubtitleColor = b.getInt("subtitleColor", Color.BLACK);
	        mTextfont = b.getString("textFont");
	        mTextSize = b.getInt("textSize", 16);
	        mTextFontColor = b.getInt("textColor", Color.BLACK);
	        mContentUrl = b.getString("contentUrl");
		}
	}

	/**
	 * Writes the player and font settings into the arguments Bundle so a recreated fragment can
	 * restore them, so each key must match recoverBundle.
	 */
	@Override
	protected void saveBundle() {
		super.saveBundle();

		final Bundle args = createOrGetBundle();
		args.putInt("nbItems", mMaxItemsAllowedInSlidePager);
		args.putString("streamUrl", streamUrl);
		args.putString("subtitleFont", mSubtitlefont);
		args.putInt("subtitleSize", mSubtitleSize);
		args.putInt("subtitleColor", mSubtitleColor);
		args.putString("textFont", mTextfont);
		args.putInt("textSize", mTextSize);
		args.putInt("textColor", mTextFontColor);
		args.putString("contentUrl", mContentUrl);

		setArguments(args);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		final View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Reset per view so the first fetch for this view selects the last page.
		isTheFirstDataUpdate = true;

		mNoTrack = (TextView)v.findViewById(R.id.liveplus_cell_error_message);
		mGettingTracks = (TextView)v.findViewById(R.id.liveplus_cell_init_message);
		mLoadingTracks = (ProgressBar)v.findViewById(R.id.liveplus_cell_init_loading_indicator);
		mEmptyCell = (RelativeLayout) v.findViewById(R.id.liveplus_empty_cell_container);

		mDotSpacing = getActivity().getResources().getDimensionPixelOffset(R.dimen.liveplus_dots_pager_spacing);
		mDotDiameter = getActivity().getResources().getDimensionPixelOffset(R.dimen.liveplus_dots_pager_diameter);

		pager = (CustomViewPager)v.findViewById(R.id.liveplus_viewpager);
		// The adapter receives the two fonts as typefaces obtained from DataManager for the font
		// settings, plus colors, sizes, direction and section index.
		pagerAdapter = new LiveplusInfosCellAdapter(getActivity(), mPlayerColor, mSubtitleColor, mSubtitleSize,
				DataManager.instance().getTypeface(mSubtitlefont), mTextFontColor, mTextSize, 
				DataManager.instance().getTypeface(mTextfont),mIsRtl, mSectionIndex);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		// Converts the screen height to dp. For example, 960 px at density 2.0 gives 480 dp, which
		// is under 530 and takes the small-screen height, while 1280 px gives 640 dp and keeps the
		// layout height.
		float density =  getResources().getDisplayMetrics().density;
		float dpHeight = outMetrics.heightPixels / density;
		
		int newHeight = 0;
		
		if ( (int)dpHeight < 530) {
			newHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.liveplus_infos_cell_height_small_screen);
			
			// Pager and empty cell replace each other on screen, so both get the same reduced
			// height.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
			params.height = newHeight;
			pager.setLayoutParams(params);
			
			LinearLayout.LayoutParams emptyCellParams = (LinearLayout.LayoutParams) mEmptyCell.getLayoutParams();
			emptyCellParams.height = newHeight;
			mEmptyCell.setLayoutParams(emptyCellParams);
		}
		
		pager.setAdapter(pagerAdapter);

		// Swiping keeps the dots and currentIndex in step with the shown page.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// Hidden until itemsRetrieved has items; meanwhile the empty cell shows its loading
		// message.
		pager.setVisibility(View.GONE);

		mPagerDotsContainer = (LinearLayout)v.findViewById(R.id.liveplus_dots_container);
			
		// DARK and any other value share one base dot color and LIGHT uses a lighter one. The
		// result is made 20% opaque below and also colors the empty cell.
		switch (mPlayerColor) {
			case DARK:
				mOffColor = Color.parseColor("#000000");	
				break;
			case LIGHT:
				mOffColor = Color.parseColor("#ececec");
				break;
			default:
				mOffColor = Color.parseColor("#000000");
		}
		
		final float opacity = 0.2f;
		mOffColor = UiUtils.addOpacity(mOffColor, opacity);
		// The selected dot and the status texts use the subtitle color.
		mOnColor =  mSubtitleColor;
		
		mEmptyCell.setBackgroundColor(mOffColor);
		mGettingTracks.setTextColor(mOnColor);
		mGettingTracks.setText("Getting track list...");
		mGettingTracks.setVisibility(View.VISIBLE);
		mLoadingTracks.setVisibility(View.VISIBLE);
		mNoTrack.setTextColor(mOnColor);
		mNoTrack.setText("No Track List");
		mNoTrack.setVisibility(View.INVISIBLE);
		
		// When the shared player plays nothing, the playing-params preference is cleared so no
		// plugin file stays recorded as playing.
		if (!mp.isPlaying()) {
			resetParamsFilenameOfPlayingLive(); // Reset the current playing shared preference
		}
		
		return v;
	}


	/**
	 * Pauses when this section's stream is playing and plays otherwise; another stream playing
	 * counts as not playing here.
	 */
	@Override
	protected void startPlaying() {
		if (mp.isPlaying(streamUrl))
			pause();
		else
			play();
	}

	private void pause() {
		mp.stop();
		refreshUI();
	}

	/**
	 * Start the music.
	 */
	private void play() {
		if (streamUrl == null) {
			GBLog.w(TAG, "No sound to play");
		} else  {
			// Starts directly only when the player is idle and reports this URL as prepared;
			// otherwise it calls prepareAsync, and onReadyToPlay later calls play again to start
			// it.
			if (!mp.isPlaying() && mp.isPrepared(streamUrl))
				mp.start();
			else
				mp.prepareAsync(streamUrl);
			refreshUI();
		}
	}
	
	/**
	 * Refresh the player's UI.
	 */
	private void refreshUI() {
		// Three states: this stream playing (button selected, params file recorded), loading
		// (button disabled, spinner shown), or stopped (button enabled, preference cleared).
		if (mp.isPlaying(streamUrl)) {
			playButton.setSelected(true);
			playButton.setEnabled(true);
			loadingIndicator.setVisibility(View.INVISIBLE);
			setParamsFilenameOfPlayingLive();
		} else {
			playButton.setSelected(false);
			if (mp.isLoading()) {
				GBLog.d(TAG, "Is loading");
				playButton.setEnabled(false);
				loadingIndicator.setVisibility(View.VISIBLE);
			} else {
				GBLog.d(TAG, "Not loading");
				playButton.setEnabled(true);
				loadingIndicator.setVisibility(View.INVISIBLE);
				resetParamsFilenameOfPlayingLive();	
			}
		}
	}

	/**
	 * Stops the player only when it plays this section's stream, leaving another section's stream
	 * running.
	 */
	@Override
	protected void stopPlaying() {
		if (mp.isPlaying(streamUrl))
			pause();
	}

	/**
	 * Called when the MediaPlayer has errored playing the music
	 */
	@Override
	public void onError(final String errorMessage) {
		// Re-enables the button that the loading state disabled before showing the message.
		playButton.setEnabled(true);
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		refreshUI();
	}

	/**
	 * Called when the MediaPlayer is ready to play.
	 */
	@Override
	public void onReadyToPlay() {
		// Calls play again, which starts the stream when the idle player reports it prepared.
		play();
		refreshUI();
	}

	/**
	 * Called when the playing is completed.
	 */
	@Override
	public void onCompletion() {		
		// The stream ended, so the player is stopped and the controls return to the play state.
		pause();
		refreshUI();
	}

	/**
	 * Called when buffering begins.
	 */
	@Override
	public void onBufferingStart() {
		refreshUI();
	}

	/**
	 * Called when the buffering stops.
	 */
	@Override
	public void onBufferingEnd() {
		refreshUI();
	}

	@Override
	public void onStart() {
		
		// Created on each start so onStop can drop it. Each run either fetches the items or, for
		// an unusable URL, shows the empty state.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				// Only a non-empty URL under the base URL's /apps/getLastItems/ path is fetched.
				// Anything else, null included, goes straight to itemsNotRetrieved, which still
				// schedules a retry.
				if (mContentUrl != null && mContentUrl.length() != 0 && mContentUrl.startsWith(Settings.getBaseUrl()+"/apps/getLastItems/")) {
					DataManager.instance().getItems(LivePlusRadioClassic.this, mContentUrl, mSectionIndex, -1, false, false, true);
				} else itemsNotRetrieved();
			}
		};

		// A delay of 0 runs the first fetch on a later turn of the handler's loop, after onStart
		// returns, not inside it.
		mHandler.postDelayed(mRunnable, 0);

		super.onStart();
	}
	
	@Override
	public void onResume() {
		// Redraws the controls, since the shared player may have changed state while the fragment
		// was paused.
		refreshUI();
		super.onResume();
	}

	@Override
	public void onStop() {
		// Removing the callback stops the polling loop; a fetch already in flight can still reach
		// the result callbacks, which repost it only while the fragment is started.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = null;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The shared player must not call a fragment that is gone
		mp.removeMediaPlayerListener(this);
		super.onDestroy();
	}


	@Override
	public void itemsRetrieved(final IDataManager.ItemsContainer container) {
		// An empty list is handled like a failed fetch.
		if (container.items.size() != 0) {
			mEmptyCell.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			// Old items and dots are dropped before the new ones are built.
			mLiveItems.clear();
			mPagerDotsContainer.removeAllViews();
			
			// Copies at most mMaxItemsAllowedInSlidePager items: 8 fetched with a cap of 5 copies
			// items 0 to 4 and makes 5 dots.
			for (int i = 0; i < container.items.size() && i<mMaxItemsAllowedInSlidePager; i++) {
				mLiveItems.add((GBLivePlus) container.items.get(i));
				// Dots are built only when the fetch returned more than one item, so a single item
				// shows no dots.
				if (container.items.size() > 1) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDotDiameter,mDotDiameter);
					lp.setMargins(0, 0, mDotSpacing, 0);
					// Dots are skipped once the fragment has no activity, because the ImageView
					// needs it as its context.
					if (getActivity() != null) {
						ImageView iv = new ImageView(getActivity());
						iv.setLayoutParams(lp);
						final ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
						dotDrawable.setIntrinsicHeight(mDotDiameter);
						dotDrawable.setIntrinsicWidth(mDotDiameter);
						iv.setImageDrawable(dotDrawable);
						
						mPagerDotsContainer.addView(iv);
					}
				}
			}
			// Reversed so the first fetched item ends up on the last page: with 5 items, item 0
			// moves to index 4.
			Collections.reverse(mLiveItems);
			pagerAdapter.refresh(mLiveItems);
			pagerAdapter.notifyDataSetChanged();
			// Reschedules after a successful fetch too, so polling continues while items are
			// shown.
			pollAgainLater();
			
			// On the first fetch for this view, both the dots and the pager go to the last page.
			// Afterwards only the dots are recolored for currentIndex and the pager keeps its
			// page.
			if (isTheFirstDataUpdate) {
				setSelection(mLiveItems.size()-1);
				pager.setCurrentItem(mLiveItems.size()-1);
				isTheFirstDataUpdate = false;
			} else setSelection(currentIndex);

		} else {
			itemsNotRetrieved();
		}
	}

    /**
     * Records the new page and colors the dots: the one at currentIndex gets mOnColor and every
     * other dot gets mOffColor.
     */
    public void setSelection(int newIndex) {
    	currentIndex = newIndex;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView iv = (ImageView) mPagerDotsContainer.getChildAt(i);
            
            
            // The adapter can hold more pages than there are dots (one item gives no dots), so
            // missing children are skipped.
            if(iv != null) {
                ShapeDrawable circle = (ShapeDrawable) iv.getDrawable();
                circle.getPaint().setColor(i == currentIndex ? mOnColor : mOffColor);
                iv.invalidate();
            }
        }
    }
	

	/**
	 * Shows the "No Track List" state and still schedules another attempt after refreshDelay,
	 * while the fragment is started.
	 */
	@Override
	public void itemsNotRetrieved() {
		mLiveItems.clear();
		mPagerDotsContainer.removeAllViews();
		pagerAdapter.refresh(mLiveItems);
		pagerAdapter.notifyDataSetChanged();
		pager.setVisibility(View.GONE);
		mEmptyCell.setVisibility(View.VISIBLE);
		mLoadingTracks.setVisibility(View.INVISIBLE);
		mGettingTracks.setVisibility(View.INVISIBLE);
		mNoTrack.setVisibility(View.VISIBLE);
		pollAgainLater();
	}

	/**
	 * Fetches the items again after refreshDelay while the fragment is started, with one pending
	 * poll at most, also when a fetch from before a stop comes back.
	 */
	private void pollAgainLater() {
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, refreshDelay);
		}
	}
	
	/**
	 * Clears the shared record of the playing params file by storing an empty string; commit
	 * writes it synchronously.
	 */
	private void resetParamsFilenameOfPlayingLive() {
		SharedPreferences.Editor e = getActivity().getSharedPreferences("GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE).edit();
		e.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
		e.commit();		
	}
	
	private void setParamsFilenameOfPlayingLive() {
		// Only plugin-created sections record their params file; other sections leave the
		// preference as it is.
		if (mIsFromPlugin) {
			if (mParamsFilename != null) {
				SharedPreferences.Editor e = getActivity().getSharedPreferences("GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE).edit();
				e.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, mParamsFilename);
				e.commit();	
			} else {
				resetParamsFilenameOfPlayingLive();
			}
		}
	}
}
