/*
 * Shows one video's detail page in a WebView. onCreate reads the arguments and the section
 * settings and fills an HTML template through formatHtml. onStart wires the WebView clients and a
 * JavaScript bridge, then loadWV sets the top padding and loads the page. When a load finishes,
 * the large thumbnail is requested and comes back through imageRetrieved, which has a page script
 * fade it in. Link taps go through internal link matching or an external viewer, while the
 * bridge's openVideo picks the in-app player, the YouTube standalone player or a plain view
 * intent; onActivityResult falls back to the external route when a player reports failure.
 */
package com.obvizo.v2.fragments.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.VideoDetailActivity;
import com.obvizo.v2.activities.VideoPlayerActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.InternalLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.CustomWebChromeClient;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.ObservableWebView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Detail page of a video
 *
 */
public class VideoDetailFragment extends Fragment implements IDataManager.ImageListener, InternalLinksManager.InternalLinksListener, ObservableWebView.OnScrollChangedCallback {

	static final String TAG = VideoDetailFragment.class.getSimpleName();
	/**
	 * Layout inflated in onCreateView; it must hold an ObservableWebView with the id
	 * article_webview.
	 */
	static final int ID = R.layout.video_detail_classic_fragment;

	/**
	 * Keys of the arguments bundle, written by the six-argument constructor and read back in
	 * recoverBundle.
	 */
	public static final String TEXT_SIZE_BUNDLE = "text_size";
	public static final String SECTION_INDEX_BUNDLE = "section_index";
	public static final String PADDING_BOTTOM_BUNDLE = "padding_bottom";
	private static final String ARTICLE_BUNDLE = "article";
	private static final String HAS_ADVIEW = "hasAdView";
	/**
	 * Body text size in pixels; it is pushed to the page after every load unless it is 0.
	 */
	private int			 mTextFontSize;

	/**
	 * Built once in onCreate; each loadWV call rewrites its first padding-top in place, so a later
	 * load replaces the earlier value rather than adding to it.
	 */
	private String    htmlContent;
	/**
	 * Physical pixel heights from dimension resources, summed with the scaled top margin to get
	 * the page's top padding.
	 */
	private int       navbarHeight, adviewHeight;
	private int       mSectionIndex;

	/**
	 * Keeps onPageFinished from asking for the thumbnail twice; onStop and both ad callbacks clear
	 * it so the next load asks again.
	 */
	private boolean	  imagesRequested;
	private GBVideo	  mVideo;
	private ObservableWebView mWebView;
	/**
	 * Padding values written into the CSS as px; mPaddingBottom also gets the extra bottom
	 * padding, converted to dp, added in formatHtml.
	 */
	private int 	 mPaddingLeft 		= 8;
	private int 	 mPaddingRight 		= 8;
	private int 	 mPaddingTop 		= 0; 
	private int 	 mPaddingBottom 	= 0; 
	private int 	 mMarginTop 		= 0;
	private float	 screenDensity;
	/**
	 * Extra bottom padding in pixels from the arguments; formatHtml converts it before adding it
	 * to mPaddingBottom.
	 */
	private int 	 mAditionnalPaddingBottom;
	private boolean	 mIsRtl 			= false;
	private boolean  mHasAdView;

	/**
	 * Only the six-argument constructor sets mCustomViewContainer, so a fragment rebuilt through
	 * the no-argument constructor has it null.
	 */
	public RelativeLayout mCustomViewContainer;
	public FrameLayout mContentView;
	public View mCustomView;
	public WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * Passed unchanged as the third argument of the page's fadeIn script.
	 */
	private static int FADE_IN_TIME = 100;
	private static int BORDER_WIDTH = 1;
	/**
	 * Everything after the first occurrence of this marker in a URL is taken as a YouTube video
	 * id.
	 */
	private static final String YOUTUBE_MARKER = "goodbarberyoutube=";
	// Android recommended video player (YouTube)
	public static final int REQ_START_STANDALONE_PLAYER = 101;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 102;
	/**
	 * Request code of the in-app player; a RESULT_OK with this code sends the returned URL to the
	 * external route.
	 */
	public static final int PLAYER_REQUEST_CODE = 1;

	/**
	 * Exposed to the page's JavaScript as "Android" in onStart; only the annotated openVideo can
	 * be called from script.
	 */
	public class WebAppInterfaceVideo {
		Context mContext;

		/**
		 * The context must be an Activity, because openVideo casts it to run on the UI thread.
		 */
		WebAppInterfaceVideo(Context c) {
			mContext = c;
		}

		/**
		 * Called by the page's script on the bridge's thread; the video opens on the UI thread.
		 */
		@JavascriptInterface
		public void openVideo(final String url, final boolean inside) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Calls the fragment's private openVideo, not the bridge method of the same
					// name.
					VideoDetailFragment.this.openVideo(url, inside);
				}
			});
		}
	}

	/**
	 * At construction no arguments have been set yet, so getArguments() is null and recoverBundle
	 * does nothing here; the real read happens in onCreate.
	 */
	public VideoDetailFragment() {
		this.recoverBundle(getArguments());
	}

	/**
	 * Everything except the container goes into the arguments bundle, so it is still there when
	 * the system recreates the fragment.
	 */
	public VideoDetailFragment(int sectionIndex, GBVideo v, int textFontSize, int paddingBottom, RelativeLayout customViewContainer, boolean hasAdView) {

		Bundle b = new Bundle();
		b.putBoolean(HAS_ADVIEW, hasAdView);
		b.putInt(SECTION_INDEX_BUNDLE, sectionIndex);
		b.putParcelable(ARTICLE_BUNDLE, v);
		b.putInt(TEXT_SIZE_BUNDLE, textFontSize);
		b.putInt(PADDING_BOTTOM_BUNDLE, paddingBottom);
		this.setArguments(b);
		mCustomViewContainer = customViewContainer;
	}

	/**
	 * The font size comes from the private preferences file, where -1 means no stored value, and
	 * then from the host activity; for example, with nothing stored the activity's article text
	 * size is used. It needs an attached VideoDetailActivity, which holds when it runs from
	 * onCreate.
	 */
	private void recoverBundle(Bundle b) {
		if (b != null){
			mHasAdView = b.getBoolean(HAS_ADVIEW, false);
			mSectionIndex = b.getInt(SECTION_INDEX_BUNDLE);
			mVideo = b.getParcelable(ARTICLE_BUNDLE);
			mAditionnalPaddingBottom = b.getInt(PADDING_BOTTOM_BUNDLE);
			
			mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
			if (mTextFontSize == -1)
				mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
		}
	}

	/**
	 * Before onCreateView has run, only the field changes and onPageFinished pushes the size to
	 * the page later.
	 */
	public void updateFontSize(int size) {
		mTextFontSize = size;
		if (mWebView != null)
			mWebView.loadUrl("javascript:setFontSize(" + size + ");");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.recoverBundle(getArguments());

		// Section settings read here are used by formatHtml below and by the padding sums in
		// onStart.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(this.mSectionIndex);	
		this.mMarginTop = Settings.getGbsettingsSectionsMarginTop(this.mSectionIndex, false);

		Resources res = getResources();
		navbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
		adviewHeight = res.getDimensionPixelSize(R.dimen.ad_view_height);

		screenDensity = getResources().getDisplayMetrics().density;
		// Only a density of 0 is replaced by 1.
		screenDensity = screenDensity == 0 ? 1 : screenDensity;

		// formatHtml reads mSectionIndex, mVideo, mIsRtl, mMarginTop and mTextFontSize, so it must
		// run after recoverBundle and the settings reads above.
		htmlContent = formatHtml();	
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
	}

	public void setVideo(GBVideo video) {
		mVideo = video;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(ID, container, false);
		mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
		mWebView.setOnScrollChangedCallback(this);
		return v;
	}

	@Override
	public void onStart() {

		// The page scripts setFontSize and fadeIn and the Android bridge all need JavaScript.
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new CustomWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				if (!imagesRequested) {

					GBVideo v = mVideo;

					Point size = UiUtils.getScreenDimensions(GBApplication.getAppContext());
					// Asks for the large thumbnail sized to the screen width under the video id;
					// the result arrives in imageRetrieved, which uses that id to find the image
					// in the page.
					DataManager.instance().getItemPhoto( v.getId(), v.getLargeThumbnail(), VideoDetailFragment.this, size.x, 10);
					imagesRequested = true;
				}
				if (mTextFontSize != 0)
					updateFontSize(mTextFontSize);

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps the WebView from navigating itself; null or
				// empty URLs are dropped, and any exception from matching or launching is only
				// logged.
				if (url != null && url.length() > 0) {
					try {

						// A matched link is handled later through internalLinkFound or
						// internalLinkNotFound; an unmatched one is opened outside the app.
						if (!InternalLinksManager.instance().isInternalLinkMatched(url, VideoDetailFragment.this, mSectionIndex)) {
							doActionView(url);
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}				
		});

		mWebView.setWebChromeClient(new CustomWebChromeClient());

		// Top padding in pixels is the navbar, plus the ad when present, plus the scaled margin;
		// with navbar 144, ad 150, margin 10 at density 3 that gives 144+150+30=324, which loadWV
		// writes as padding-top:108px.
		loadWV(mHasAdView ? navbarHeight + adviewHeight + (int) (mMarginTop * screenDensity): navbarHeight + (int) (mMarginTop * screenDensity));

		// Makes the bridge reachable from page script as window.Android.
		mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()),"Android");

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cleared so that the reload on the next onStart requests the thumbnail again.
		imagesRequested = false;
	}

	/**
	 * The top padding is given in physical pixels and divided by the density before going into
	 * the CSS, so 150 px at density 3.0 gives padding-top:50px, and at density 1.5
	 * padding-top:100px. Only the first padding-top:NNpx in the page is rewritten.
	 */
	private void loadWV(int paddingTop) {
		if (htmlContent != null) {
			screenDensity = screenDensity == 0 ? 1 : screenDensity;
			// replaceFirst works on the stored page, so repeated calls from the ad callbacks
			// overwrite the one value that earlier calls set.
			htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (paddingTop / screenDensity) + "px");
			GBLog.d(TAG, "htmlContent = " + htmlContent);
			mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
		}
	}

	/**
	 * With inside set, the URL goes to VideoPlayerActivity. A video of subtype Youtube uses its
	 * own unformatted id whatever the URL holds. Any other video uses the id after the marker, or
	 * else a view intent.
	 */
	private void openVideo(String url, boolean inside) {

		String youtubeId = getYoutubeId(url);

		if (inside) {
			Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("player_url", url);
			// Started from the activity, so the result reaches the activity first; this fragment
			// sees it only if the activity forwards it.
			getActivity().startActivityForResult(intent, PLAYER_REQUEST_CODE);
		} else if (mVideo.getSubtype().contentEquals("Youtube")){
			startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), url);
		} else {
			if (youtubeId != null && youtubeId.length() != 0) {
				startYoutubeStandAlonePlayer(youtubeId, url);
			} else {
				doActionView(url);
			}
		}
	}

	/**
	 * The id runs from just after the first marker to the end of the URL, including any later
	 * parameters; for "…?<marker>abc" it is "abc". It is null without the marker and empty when
	 * the marker ends the URL, which callers treat alike.
	 */
	private String getYoutubeId(String url) {
		String youtubeId = null;
		if (url.contains(YOUTUBE_MARKER)) {
			youtubeId = url.substring(url.indexOf(YOUTUBE_MARKER) + YOUTUBE_MARKER.length());
		}
		return youtubeId;
	}

	/**
	 * Nothing happens when no installed activity can handle the URL.
	 */
	private void doActionView(String url) {
		Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (canResolveIntent(action)) {
			getActivity().startActivity(action);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The in-app player hands back the URL when it cannot play it, and the URL is then
		// opened outside the app.
		if (requestCode == PLAYER_REQUEST_CODE				
				&& resultCode == Activity.RESULT_OK) {
			openVideo(intent.getStringExtra("player_url"), false);
		}
		// When the standalone player fails, a recoverable error shows its dialog and any other is
		// logged; either way the video's own URL is then opened, if a video is set.
		if (requestCode == REQ_START_STANDALONE_PLAYER
				&& resultCode != Activity.RESULT_OK) {

			YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(intent);
			if (errorReason.isUserRecoverableError()) {
				errorReason.getErrorDialog(getActivity(), 0).show();
			} else {
				String errorMessage = 
						String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
				GBLog.w(TAG, errorMessage);
			}
			if (mVideo !=null)
				doActionView(mVideo.getUrl());
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Two templates are merged: the section's detail template, with the video's tags filled in,
	 * becomes [CONTENT], and the raw video_html page has its placeholders replaced by the
	 * section's settings.
	 */
	private String formatHtml() {
		int marginBottom   = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, false);
		int marginLeft     = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, false);
		int marginRight    = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, false);

		// Adds into the field, so it holds the base value plus the converted extra padding.
		mPaddingBottom += UiUtils.convertPixelsToDp( mAditionnalPaddingBottom, getActivity());

		String contentHtml = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionIndex);
		contentHtml = mVideo.replaceTagsInString(contentHtml);
		// Only tags written with a single space after the name get the width and height
		// attributes.
		contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		String mainHtml = DataManager.instance().getStringFromResources(R.raw.video_html);

		String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionIndex);
		if (customCss != null) {
			// String.replace inserts the custom CSS after every closing style tag; because this
			// happens before the placeholders are filled, placeholders inside the custom CSS are
			// filled as well.
			mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">" 
					+ customCss + "</style>");
		}

		mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

		// Pattern.quote is needed because the square brackets of each placeholder are regex
		// metacharacters.
		mainHtml = mainHtml.replaceAll( Pattern.quote("[MARGINLEFT]") 	 , marginLeft + "px");
		mainHtml = mainHtml.replaceAll( Pattern.quote("[MARGINRIGHT]")	 , marginRight +"px");
		mainHtml = mainHtml.replaceAll( Pattern.quote("[MARGINTOP]") 	 , mMarginTop + "px");
		mainHtml = mainHtml.replaceAll( Pattern.quote("[MARGINBOTTOM]")	 , marginBottom + "px");

		mainHtml = mainHtml.replaceAll( Pattern.quote("[PADDINGLEFT]")	 , mPaddingLeft +"px");
		mainHtml = mainHtml.replaceAll( Pattern.quote("[PADDINGRIGHT]")	 , mPaddingRight +"px");
		mainHtml = mainHtml.replaceAll( Pattern.quote("[PADDINGTOP]") 	 , mPaddingTop +"px");
		mainHtml = mainHtml.replaceAll( Pattern.quote("[PADDINGBOTTOM]") , mPaddingBottom +"px");

		// Title font
		String titlefontFonttype = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionIndex);
		int titlefontSize        = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionIndex);
		int titlefontColor       = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionIndex);
		// In right-to-left sections the title, subtitle and text are all forced to right
		// alignment, ignoring the alignment settings.
		String titleAlign        = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionIndex);

		String titleCssFont = Utils.fontCss(titlefontFonttype, titlefontSize, titlefontColor, titleAlign);
		String titlefontFontFaceCss = Utils.fontFaceCss(titlefontFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionIndex)));

		// Subtitle font
		String subtitlefontFonttype = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionIndex);
		int subtitlefontSize        = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionIndex);
		int subtitlefontColor       = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionIndex);
		String subtitleAlign        = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionIndex);

		String subtitleCssFont = Utils.fontCss(subtitlefontFonttype, subtitlefontSize, subtitlefontColor, subtitleAlign);
		String subtitlefontFontFaceCss = Utils.fontFaceCss(subtitlefontFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionIndex)));

		// Text font
		String textfontFonttype = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionIndex);
		int textFontColor       = Settings.getGbsettingsSectionDetailTextfontColor(mSectionIndex);
		String textAlign        = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionIndex);

		// The body font uses mTextFontSize, not a size from the section settings.
		String textCssFont = Utils.fontCss(textfontFonttype, mTextFontSize, textFontColor, textAlign);
		String textFontFaceCss = Utils.fontFaceCss(textfontFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionIndex)));

		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", 
				titlefontFontFaceCss
				, subtitlefontFontFaceCss
				, textFontFaceCss));

		mainHtml = mainHtml.replaceAll( Pattern.quote("[TITLEFONT]") 	, titleCssFont);
		mainHtml = mainHtml.replaceAll( Pattern.quote("[SUBTITLEFONT]") , subtitleCssFont);
		mainHtml = mainHtml.replaceAll( Pattern.quote("[TEXTFONT]") 		, textCssFont);
		mainHtml = mainHtml.replaceAll( Pattern.quote("[FONTSIZE]") 	, mTextFontSize + "px");

		// Links take the subtitle color setting.
		int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionIndex);
		mainHtml = mainHtml.replaceAll( Pattern.quote("[LINKCOLOR]") 	, UiUtils.colorForCss( linkColor));

		int backgroundcolor   = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex);
		float backgroundopacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionIndex);
		// The list background color has the list opacity folded in before it becomes a CSS color.
		mainHtml = mainHtml.replaceAll( Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity( backgroundcolor, backgroundopacity )));

		int bordercolor   	    = Settings.getGbsettingsSectionsBordercolor(mSectionIndex);
		mainHtml = mainHtml.replaceAll( Pattern.quote("[BORDERCOLOR]")  , UiUtils.colorForCss(bordercolor));
		mainHtml = mainHtml.replaceAll( Pattern.quote("[BORDER_WIDTH]")  , BORDER_WIDTH + "px");

		int separatorcolor   	= Settings.getGbsettingsSectionsSeparatorcolor(mSectionIndex);
		mainHtml = mainHtml.replaceAll( Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));
		String separatortype   	= UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionIndex));
		mainHtml = mainHtml.replaceAll( Pattern.quote("[SEPARATORSTYLE]"), separatortype);

		// The content goes in last with a literal replace, so text in the video that looks like a
		// placeholder is left as it is.
		return mainHtml.replace("[CONTENT]", contentHtml);
	}

	@Override
	public void imageRetrieved(String photoId, String absoluteUrl) {
		GBLog.i(TAG, "Image retrieved " + absoluteUrl);
		if (mWebView != null) {
			String jsCommand = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", photoId ,  "file://" + absoluteUrl , FADE_IN_TIME, -1);
			GBLog.d(TAG,"Load image in Webview : " + jsCommand);
			mWebView.loadUrl(jsCommand);
		}

	}

	/**
	 * Does nothing for a null or empty id. When the player intent resolves, app media playback is
	 * stopped and the player starts for a result; otherwise the service-missing dialog is shown
	 * and the URL goes to a viewer.
	 */
	private void startYoutubeStandAlonePlayer(String youtubeId, String url) {
		if (youtubeId == null || youtubeId.length() == 0)
			return;
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), youtubeId);
		if (intent != null) {

			if (canResolveIntent(intent)) {
				Utils.stopMediaPlayer();
				getActivity().startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
			} else {
				// Could not resolve the intent - must need to install or update the YouTube API service.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
				// as a workaround, using the web browser instead
				doActionView(url);
			}
		}
	}

	/**
	 * True when at least one installed activity matches the intent.
	 */
	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	@Override
	public void internalLinkNotFound(String url) {
		// As below, nothing is started once the fragment has left its activity
		if (isAdded())
			doActionView(url);
	}

	@Override
	public void internalLinkFound(GBItem item, int sectionIndex) {
		// This may be called after the fragment has left its activity, and then nothing is
		// started.
		if (isAdded()) {
			// Opens the matched item as a one-item list at position 0 in its own section.
			Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), sectionIndex, new ArrayList<GBItem>(Arrays.asList(item)), 0);
			if (intent != null) {
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		}
	}

	/**
	 * Scroll offsets go to the host, so the fragment must sit in a VideoDetailActivity.
	 */
	@Override
	public void onScroll(int l, int t) {
		((VideoDetailActivity) getActivity()).onScroll(l,t);
	}

	/**
	 * Reloads with room for the ad and clears imagesRequested so that the reload fetches the
	 * thumbnail again.
	 */
	public void onAdRetrieved() {
		this.imagesRequested = false;
		loadWV(navbarHeight + adviewHeight + (int) (mMarginTop * screenDensity));
	}

	/**
	 * Same as onAdRetrieved, but the top padding leaves out the ad height.
	 */
	public void onAdNotRetrieved() {
		this.imagesRequested = false;
		loadWV(navbarHeight + (int) (mMarginTop * screenDensity));
	}
}
