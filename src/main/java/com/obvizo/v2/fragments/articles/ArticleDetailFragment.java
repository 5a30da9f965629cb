package com.obvizo.v2.fragments.articles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.ArticleDetailActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.InternalLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBItemPhoto;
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

/*
 *  Fonction		: Detail des articles
 */
public class ArticleDetailFragment extends Fragment implements IDataManager.ImageListener, InternalLinksManager.InternalLinksListener, ObservableWebView.OnScrollChangedCallback{

	//Data
	static final int ID = R.layout.article_detail_classic_fragment;
	static final String TAG = ArticleDetailFragment.class.getSimpleName();

	public static final String SECTION_INDEX_BUNDLE = "section_index";
	public static final String TEXT_SIZE_BUNDLE = "text_size";
	public static final String PADDING_BOTTOM_BUNDLE = "padding_bottom";
	private static final String ARTICLE_BUNDLE = "article";
	private static final String HAS_ADVIEW = "hasAdView";

	//View
	private ObservableWebView mWebView;

	//Param
	private GBArticle mArticle;
	private int mSectionIndex;
	private int mTextFontSize = 0; //0 = default size
	private int mPaddingLeft=8,mPaddingRight=8,mPaddingTop=0,mPaddingBottom=0;
	private int mAditionnalPaddingBottom =0;
	private int mMarginTop =0;

	private boolean mIsRtl=false;
	private boolean mHasAdView;

	private float screenDensity;

	private boolean imagesRequested;

	private String				htmlContent;

	private Handler mHandler = new Handler();

	// Constants
	private static int	FADE_IN_TIME	= 100;
	private static int	BORDER_WIDTH	= 1;
	public static final int REQ_START_STANDALONE_PLAYER = 101;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 102;
	private static final String YOUTUBE_MARKER = "goodbarberyoutube=";
	private static final String YOUTUBE_RECOVER = "youtubeUrlRecover";

	private String urlYoutubeVideoToRecover;

	private int adviewHeight;
	private int navbarHeight;

	/**
	 * Constructeur : utilise lors de l'instanciation du fragment par le systeme
	 */
	public ArticleDetailFragment(){
		// getArguments() is always null at this point, so nothing is restored here; onCreate
		// restores the arguments.
		super();

		//Recuperation des donnees en memoire (ne doit jamais etre null, au risque de receuillir un fragment en NullPointerException
		recoverBundle(getArguments());

	}

	/**
	 * Constructeur a appeler pour creer un fragment : gere la serialisation
	 * @param sectionIndex sectionIndex de la liste des articles
	 * @param article l'element à visualiser
	 * @param textFontSize taille de texte initiale
	 * @param hasAdView the bundle should put if an adview was created or not
	 */
	public ArticleDetailFragment(int sectionIndex, GBArticle article, int textFontSize, int additionalPaddingBottom, boolean hasAdView){
		super();

		Bundle args = new Bundle();
		args.putBoolean(HAS_ADVIEW, hasAdView);
		args.putInt(SECTION_INDEX_BUNDLE, sectionIndex);
		args.putParcelable(ARTICLE_BUNDLE, article);
		args.putInt(TEXT_SIZE_BUNDLE, textFontSize);
		args.putInt(PADDING_BOTTOM_BUNDLE, additionalPaddingBottom);
		// All parameters go through the arguments bundle so the system can rebuild the fragment
		// with the no-argument constructor.
		setArguments(args);
	}

	/**
	 * Depaqudage des parametres du fragment :
	 * @param bdl les parametres a depaqueter
	 */
	private void recoverBundle(Bundle bdl){

		if(bdl!=null){

		    mHasAdView              = bdl.getBoolean(HAS_ADVIEW, false);
			mSectionIndex			= bdl.getInt(SECTION_INDEX_BUNDLE);
			mArticle				= bdl.getParcelable(ARTICLE_BUNDLE);
			mAditionnalPaddingBottom= bdl.getInt(PADDING_BOTTOM_BUNDLE);
			urlYoutubeVideoToRecover = bdl.getString(YOUTUBE_RECOVER);
			// getActivity() is dereferenced here, so this only works once the fragment is
			// attached; when called from the no-argument constructor getArguments() is still null,
			// so this block is skipped. A saved preference of -1 means none was stored and the
			// activity value is used instead.
			mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE",Context.MODE_PRIVATE).getInt("textSize", -1);
			if (mTextFontSize == -1) {
				// The host activity must be an ArticleDetailActivity, otherwise this cast throws.
				mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
			}
		}
	}

	/**
     * Met à jour la taille du contenu en modifiant le paramètre de la webview
     *
     * @param textSize
     */
    public void updateFontSize(int textSize){
    	mTextFontSize = textSize;
    	if(mWebView != null)
    		mWebView.loadUrl("javascript:setFontSize("+textSize+");");
    }

	/**
	 * Implementation de la creation du fragment (apres son attachement dans l'activité
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recoverBundle(getArguments());

		// Récupération du paramètre margintop de la section.
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, false);

		// Récupération de la variable isRTL dans les settings de la section.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionIndex);

		Resources res = getResources();
		navbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
		adviewHeight = res.getDimensionPixelSize(R.dimen.ad_view_height);

		//Retrieve screen's densiity
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenDensity = metrics.density;
		// Forcing 1 for a density of 0 keeps loadWV from dividing by zero.
		screenDensity = screenDensity == 0 ? 1 : screenDensity;

		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
	}

	/**
	 * Modifie l'article
	 * @param a
	 */
	public void setArticle(GBArticle a){
		mArticle = a;
	}

	/**
	 * Creation de la vue
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(ID, container, false);

		mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
		mWebView.setOnScrollChangedCallback(this);

		return v;
	}

	/**
	 * Implementation des actions a realiser losrque le fragment passe dans l'etat staré
	 */
	@SuppressLint("NewApi")
	@Override
	public void onStart() {

		final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				List<GBItemPhoto> photos = mArticle.getImages();

				// A value of 0 means the default size, so no JavaScript call is needed; any other
				// value is pushed after every page load because a reload restores the template
				// default.
				if (mTextFontSize != 0) //if tex size is not the default size
					updateFontSize(mTextFontSize); //update tex size (load news will load default text size)

				handleIframes(mWebView);

				// imagesRequested stops a second onPageFinished (for example after an ad-driven
				// reload) from requesting every photo again; it is reset in onStop and before each
				// ad reload so the fade-in runs again.
				if(photos != null && !imagesRequested){

					//Envoi la requete pour chaque image
					for (GBItemPhoto p : photos) {
						//Recuperation du nouveau contenu html en enlevant tout les tags html   de l'iem dans la section
						htmlContent = htmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
						//Affichage de l'image dans la webview
						DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), ArticleDetailFragment.this, screenSizePixels.x, 10);
					}

					imagesRequested = true;
				}

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {


				if (url != null && url.length() > 0) {

					GBLog.d(TAG, "override url: " + url);
					try {

						//Lien interne (ex: ...?goodbarberoption1=o&goodbarberoption2=y) --> ouvre le detail de l'article correspondant
						if (! InternalLinksManager.instance().isInternalLinkMatched(url, ArticleDetailFragment.this, mSectionIndex)) {

							//Lien youtube (ex: ...?goodbarberyoutube=1234) --> ouvre le lecteur youtube avec id=1234
							String youtubeId = getYoutubeId(url);
							if (youtubeId != null) {
								startYoutubeStandAlonePlayer(youtubeId, url);
							} else { //Lien externe
								doActionView(url);
							}
						}

					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}

				// Always returns true so the WebView itself never navigates; every link is routed
				// to internal detail, the YouTube player or an external ACTION_VIEW.
				return true;
			}
		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		// Affiche la page en prenant padding et margin top en compte.
		loadWV(mHasAdView ? navbarHeight + adviewHeight + (int) (mMarginTop * screenDensity) : navbarHeight + (int) (mMarginTop * screenDensity));

		if (Utils.hasHoneycomb_API11()) { // Rendu logiciel sur Android 3.0+
		    // Software layer rendering on API 11 and above.
		    mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		imagesRequested = false;
	}


	private void loadWV(int paddingTop) {

		// Repeats the guard from onCreate because onAdRetrieved and onAdNotRetrieved can call this
		// directly.
		screenDensity = screenDensity == 0 ? 1 : screenDensity;
		// The padding value in pixels is divided by the density, giving CSS pixels; e.g. 168px at
		// density 2.0 becomes padding-top:84px, and 168px at 1.5 padding-top:112px. Only
		// the first "padding-top:<n>px" in the template is rewritten, and the result is stored
		// back into htmlContent so later reloads find the same pattern.
		htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:"+ ((int) (paddingTop / screenDensity)) + "px");

		GBLog.d(TAG,"htmlContent = " +htmlContent);

		mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
	}

	/**
	 * Lance une action view dans une activite
	 * @param url
	 */
	private void doActionView(String url){
		Intent i =new Intent(android.content.Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	private String formatHtml() {

		// Récupération/calcul des paddings et margins du texte en fonction de la section.
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, false);
		// Adds the extra bottom padding in dp on top of the current value; since this runs from
		// onCreate, each new call to formatHtml adds it again.
		mPaddingBottom  += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

		// Modification du contenu html snas prendre en compte le contenu (cf mediasList)

		String contentHtml = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionIndex);

		//Insertion du titre
		contentHtml = mArticle.replaceTagsInString(contentHtml);

		// On applique le css suivant pour le tag img/iframe afin d'avoir une image/iframe de la  taille de l'ecran
		contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

		//On applique le css suivant pour le tag iframe afin d'avoir une iframe pas plus large que l'ecran
		//Une fois la page charge completement, on superpose a chaque iframe un lien transparent de la hauteur et largeur de l'iframe correspondante
		contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		// Récupération du template html général, contenant la déclaration des fontfaces et des éléments dommusthache à remplacer.
		String mainHtml = DataManager.instance().getStringFromResources(R.raw.article_html);

		// Récupération des paramètres css personnalisés pour cette page.
		String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionIndex);

		// Ajout du css personnalisé dans une balise de style placée après chaque balise de fermeture de style.
		if (customCss != null) {
			// The custom CSS is placed after every closing style tag so it comes later in the
			// cascade and overrides the template rules.
			mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">"+customCss+"</style>");
		}

		// Personnalisation du viewport du templage Html.
		mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

		// Insertion des paramètres de padding et margin.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft+"px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight+"px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop+"px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom+"px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft+"px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight+"px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop+"px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom+"px");

		// Récupération des paramètres de style à appliquer pour les différents textes de la page.
		String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionIndex);
		int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionIndex);
		int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionIndex);

		// Right-to-left sections always align right, ignoring the configured alignment.
		String titleAlign = (mIsRtl) ? /* RTL */ "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionIndex);
		String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, titleAlign);
		String titleFontFaceCss = Utils.fontFaceCss(titleFontName, DataManager.instance().getItemsAbsoluteUrl((Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionIndex))));

		String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionIndex);
		int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionIndex);
		int subtitleFontColor= Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionIndex);
		String subtitleAlign = (mIsRtl) ? /* RTL */ "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionIndex);
		String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor, subtitleAlign);
		String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName, DataManager.instance().getItemsAbsoluteUrl((Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionIndex))));

		String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionIndex);
		int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionIndex);
		String textAlign = (mIsRtl) ? /* RTL */ "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionIndex);
		String textCssFont = Utils.fontCss(textFontName, mTextFontSize, textFontColor, textAlign);
		String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl((Settings.getGbsettingsSectionDetailTextfontUrl(mSectionIndex))));

		// Remplacement des fontfaces à l'emplacement adéquat dans le template html.
		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));
		// Insertion des fonts-css plus haut.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);

		// Insertion de la taille de font et de la couleur de lien.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");
		// Links use the subtitle font color.
		int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionIndex);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		// Détermination de la couleur de background.
		int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionIndex);
		backgroundColor = UiUtils.addOpacity(backgroundColor, opacity);

		// Insertion de la couleur de background
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));

		// Récupération de la couleur de la bordure.
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionIndex);

		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH+"px");

		// Récupération de la couleur du séparateur.
		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionIndex);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

		// Détermination du style de séparateur.
		com.obvizo.v2.data.SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionIndex);
		// Conversion variable -> css correspondant.

		String separatorStyle = UiUtils.borderTypeForCss(separatorType);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

		// Inserted after all other placeholders are replaced, so placeholder-like text inside the
		// article content is left alone.
		mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

		// Supprimer le lien des medias dans le html
		List<GBItemPhoto> photos = mArticle.getImages();
		if(photos != null){
			//Recuperation du nouveau contenu html en enlevant tout les tags html   de l'iem dans la section
			for (GBItemPhoto p : photos)
				mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()), "");
		}

		return mainHtml;
	}

	/**
	 * Each call first hides the overlays added before and then adds a new one, so repeated calls
	 * leave one visible overlay per iframe. The overlays are transparent links to the iframe
	 * source, so taps on an iframe go through shouldOverrideUrlLoading.
	 */
	private void handleIframes(WebView webV){

		//Javascript : masque les liens deja ajoutes puis superpose a chaque iframe un lien transparent vers sa source
		String javascript = "javascript:"
				+ "var listLaBonnette = document.getElementsByClassName('labonnette');"
				+ "for (var i = 0, l = listLaBonnette.length; i < l; i++) {"
				+ "   var labonnette = listLaBonnette[i];"
				+ "   labonnette.style.display = 'none';"
				+ "}"
				+ "var iframes = document.getElementsByTagName('iframe');"
				+ "for (var i = 0, l = iframes.length; i < l; i++) {"
				+ "   var iframe = iframes[i],"
				+ "   a = document.createElement('a');"
				+ "   a.setAttribute('href', iframe.src);"
				+ "   a.setAttribute('class', 'labonnette');"
				+ "   d = document.createElement('div');"
				+ "   d.style.width = iframe.offsetWidth + 'px';"
				+ "   d.style.height = iframe.offsetHeight + 'px';"
				+ "   d.style.top = iframe.offsetTop + 'px';"
				+ "   d.style.left = iframe.offsetLeft + 'px';"
				+ "   d.style.position = 'absolute';"
				+ "   d.style.opacity = '0';"
				+ "   d.style.filter = 'alpha(opacity=0)';"
				+ "   d.style.background = 'black';"
				+ "   a.appendChild(d);"
				+ "   iframe.offsetParent.appendChild(a);"
				+ "}";

		webV.loadUrl(javascript);
	}

	@Override
	public void imageRetrieved(String photoId, String absoluteUrl) {

		GBLog.i(TAG,"Image retrieved "+absoluteUrl);

		if(mWebView != null){

			// Photo ids and paths are inserted into the script between single quotes without
			// escaping, so a value containing a quote would break the call.
			String jsCommand = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", photoId, "file://" + absoluteUrl, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : "+jsCommand);
			mWebView.loadUrl(jsCommand);
		}

		// Re-runs the iframe overlay one second later because an image fading in can move iframes
		// and make the earlier overlay positions wrong. This runs even when mWebView is null.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				handleIframes(mWebView);
			}
		}, 1000);

	}

	private void startYoutubeStandAlonePlayer(String id, String url) {
        if (id == null || id.length() == 0) return;

        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), id);

        if (intent != null) {
        	//Sauvegarde de l'url pour l'ouvrir autrement si le lecteur echoue
			urlYoutubeVideoToRecover = url;
			// Stored in the arguments so the fallback URL survives recreation of the fragment
			// while the external player is in front.
			getArguments().putString(YOUTUBE_RECOVER, urlYoutubeVideoToRecover);

        	// Without an app able to handle the player intent, a service-missing dialog is shown
        	// instead of starting it.
        	if (canResolveIntent(intent)) {
				Utils.stopMediaPlayer();
                // Started from the activity, so the result reaches the activity first and only
                // gets here if the activity forwards it.
                getActivity().startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
        	} else {
        		YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
        	}
        }
    }

	private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

	private String getYoutubeId(String url){

		String youtubeId = null;

		if(url.contains(YOUTUBE_MARKER)){
			// Everything after the marker is taken as the id, including any later query
			// parameters; e.g. "...?goodbarberyoutube=1234&x=y" gives "1234&x=y". Only the first
			// occurrence is used.
			youtubeId = url.substring(url.indexOf(YOUTUBE_MARKER)+YOUTUBE_MARKER.length());
		}

		return youtubeId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQ_START_STANDALONE_PLAYER) {
	    	if (resultCode != Activity.RESULT_OK) {
	    		YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);

                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage =
                        String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }

                // If the player fails, the original link is opened through ACTION_VIEW as a
                // fallback.
                if(urlYoutubeVideoToRecover != null)
                	doActionView(urlYoutubeVideoToRecover);
	    	}
	    }

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onScroll(int oldY, int newY) {
		((ArticleDetailActivity) getActivity()).onScroll(oldY, newY);

	}

	/**
	 * Called by attached activity when an advert is shown successfully.
	 * Needed to re-draw the webview with adjusted padding top
	 */
	public void onAdRetrieved() {
		if (mWebView != null) {
			imagesRequested = false; //allow images to be fade in
			loadWV(navbarHeight + adviewHeight + (int) (mMarginTop * screenDensity));
		}
	}

	public void onAdNotRetrieved() {
		if (mWebView != null) {
			imagesRequested = false; //allow images to be fade in
			loadWV(navbarHeight + (int) (mMarginTop * screenDensity));
		}
		
	}

	@Override
	public void internalLinkNotFound(String url) {
		// As below, nothing is started once the fragment has left its activity
		if (isAdded())
			doActionView(url);

	}

	@Override
	public void internalLinkFound(GBItem item, int linkedSectionIndex) {

		// Ignored once the fragment has left its activity, because starting the activity needs a
		// live getActivity().
		if(isAdded()){

			//Appelé une fois l'url interne reconnue : ouvre le detail de l'element lié
			Intent i = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), linkedSectionIndex, new ArrayList<GBItem>(Arrays.asList(item)), 0);
			if(i != null){
				getActivity().startActivity(i);
				getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		}
	}


}
