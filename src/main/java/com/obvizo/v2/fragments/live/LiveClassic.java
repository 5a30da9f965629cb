/*
 * Shows a live-stream section: a styled title and player while the live is on, and an HTML off
 * description in a WebView while it is off. Settings come either from a properties map (the plugin
 * constructor) or from per-section Settings, and both constructors write them into the fragment's
 * arguments through saveBundle, which recoverBundle reads back when the fragment is rebuilt.
 * onCreateView inflates one of four layouts, styles it and loads the off description, whose images
 * are fetched separately and faded in through JavaScript when imageRetrieved fires. Between
 * onResume and onPause a Timer re-evaluates the schedule every minute on the handler's thread,
 * swaps which views are visible, and calls the subclass's stopPlaying while the live is off.
 */
package com.obvizo.v2.fragments.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.CryptoHelper;
import com.obvizo.v2.utils.CustomWebChromeClient;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Live player fragment showing a title, a player and an off description
 * depending on the live scheduling
 *
 */
public abstract class LiveClassic extends SimpleNavbarFragment implements IDataManager.ImageListener {
    /**
     * The TAG constant of the class
     */
    private static final String TAG = LiveClassic.class.getSimpleName();
    /**
     * onCreateView picks one of these four layouts from mIsLivePlus and mPlayerColor; any player
     * color other than LIGHT gets the dark variant.
     */
    private static final int ID_DARK = R.layout.live_fragment_dark;
    private static final int ID_LIGHT = R.layout.live_fragment_light;
    private static final int ID_DARK_PLUS = R.layout.live_plus_fragment_dark;
    private static final int ID_LIGHT_PLUS = R.layout.live_plus_fragment_light;
    
    /**
     * Passed as the third argument of the fadeIn script call that imageRetrieved sends to the
     * WebView.
     */
    private static int FADE_IN_TIME = 100;
    
    //Those are saved and retrieved
    private int mMarginBottom;
    /**
     * Once a constructor has run, mMarginTop already includes the navbar height, and that sum is
     * what saveBundle stores, so a restored fragment does not add the navbar height again.
     */
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginLeft;
    /**
     * True only for the properties-based constructor; it decides whether the back button shows and
     * whether recoverBundle re-reads the player color and schedule from Settings.
     */
    protected boolean mIsFromPlugin;
    protected boolean mIsLivePlus = false;
    /**
     * The background color and opacity are merged by UiUtils.addOpacity into the color of the
     * border container.
     */
    private int mListBackgroundColor;
    private float mListBackgroundOpacity;
    private int mBorderColor;
    protected int mTitleColor;
    protected int mTitleSize;
    protected String mTitlefont;
    protected String mTitleFontName;  
    private String mLiveTitle;
    private String mLiveOffDescription;
    /**
     * When false the off description is HTML-escaped before display, so any markup in it shows as
     * text.
     */
    private boolean mLiveOffDescriptionEnabled;
    
    //Those are not saved and are directly retrieved from Settings
    SettingsConstants.PlayerColor mPlayerColor;
    
    /**
     * Views of the live layout
     */
    private RelativeLayout borderContainer;
    /**
     * These views stay null until onCreateView runs, which is why imageRetrieved checks
     * liveDescription before using it.
     */
    private WebView liveDescription;
    private TextView title;
    private View livePlayer;
    protected ProgressBar loadingIndicator;
    protected ImageButton playButton;
    
    //Scheduling
    private boolean mSchedulingEnabled;
    /**
     * Times are read as "hour:minute" strings split on the colon, and dates use the yyyy-MM-dd
     * form expected by the SINGLE case. None of these fields goes into the bundle; recoverBundle
     * re-reads them from Settings for sections that do not come from a plugin.
     */
    private String mStartDate;
    private String mStartTime;
    private String mEndDate;
    private String mEndTime;
    private SettingsConstants.ScheduleFrequency mSchedulingFrequency;
    /**
     * Each entry is compared with Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
     */
    private String[] mSchedulingDayweek;
    private int mSchedulingDaymonth;
    
    /**
     * The timer of the schedule checks, made in onResume and cancelled in onPause.
     */
    Timer updateLiveTimer;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment, and every schedule check runs on that thread.
     */
    Handler updateLiveHandler = new Handler();
    
    /**
     * Group 1 is the opening of the img tag up to src=", group 2 the URL and group 3 the closing
     * quote; the lazy quantifiers stop at the first src attribute and the first closing quote
     * after it.
     */
    private final String IMG_SRC_PATTERN = "(<img.*?src=\")(.+?)(\")";
    /**
     * Empty constructor, required for Android to be able to create again the fragment
     */
    public LiveClassic() {
        super();
        // recoverBundle skips a null bundle, so in that case the fields keep their defaults.
        recoverBundle(getArguments());
    }
    
    /**
     * Creates a new instance of the <b>LiveClassic</b>
     * Does not need a type of section, and the margins are set from the given properties.
     * @param pSectionIndex The index of the section
     * @param pProperties The properties used to create the page
     * @param isLivePlus Wether it's a plus or not
     */
    public LiveClassic(int pSectionIndex, Properties pProperties, boolean isLivePlus) {
        super(pSectionIndex, -1);
        mIsLivePlus = isLivePlus;
        // The value returned goes through Integer.parseInt, so a non-integer string throws
        // NumberFormatException out of the constructor.
        mMarginLeft = Integer.parseInt(Utils.getValidSectionProperty(pProperties.getProperty("margin-left"), "0"));
        mMarginTop = Integer.parseInt(Utils.getValidSectionProperty(pProperties.getProperty("margin-top"), "0"));
        mMarginRight = Integer.parseInt(Utils.getValidSectionProperty(pProperties.getProperty("margin-right"), "0"));
        mMarginBottom = Integer.parseInt(Utils.getValidSectionProperty(pProperties.getProperty("margin-bottom"), "0"));
        // When playerType is absent the light player is used.
        mPlayerColor = Settings.getPlayerColorWithString(pProperties.getProperty("playerType", "light"));
        mIsFromPlugin = true;
                    
        // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on
        // anything it cannot parse; the default is opaque white.
        mListBackgroundColor = Color.parseColor(Utils.getValidSectionProperty(pProperties.getProperty("listBackgroundColor"), "#FFFFFFFF"));
        mListBackgroundOpacity = Float.parseFloat(Utils.getValidSectionProperty(pProperties.getProperty("listBackgroundOpacity"), "1.0"));
        mBorderColor = Color.parseColor(Utils.getValidSectionProperty(pProperties.getProperty("borderColor"), "#FFFFFFFF"));
        mTitleColor = Color.parseColor(Utils.getValidSectionProperty(pProperties.getProperty("titleColor"), "#000000"));
        mTitleSize = Integer.parseInt(Utils.getValidSectionProperty(pProperties.getProperty("titleSize"), "16"));
        mTitlefont = pProperties.getProperty("titleFont");
        mTitleFontName  = pProperties.getProperty("titleFontName");
        mLiveTitle = pProperties.getProperty("liveTitle");
        mLiveOffDescription = pProperties.getProperty("liveOffDescription");
        String isHtmlEnabledString = pProperties.getProperty("liveOffDescriptionHtmlEnabled", "false");
        // Only the exact strings "true" or "1" allow HTML; values such as "TRUE" or "yes" leave
        // the description escaped.
        mLiveOffDescriptionEnabled = isHtmlEnabledString.contentEquals("true") || isHtmlEnabledString.contentEquals("1");
        
        // scheduling
        mSchedulingEnabled = false;
        
        // Take Navbar into account
        mMarginTop += GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navbar_height);
        
        // Only the fields listed in saveBundle survive; the schedule and the player color are not
        // written to the bundle.
        saveBundle();
    }
    
    /**
     * Creates a new instance of the <b>LiveClassic</b>
     * @param pSectionIndex The index of the section
     */
    public LiveClassic(int pSectionIndex, boolean isLivePlus) {
        super(pSectionIndex, -1);     
        mIsLivePlus = isLivePlus;
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionIndex, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(pSectionIndex, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(pSectionIndex, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(pSectionIndex, true);
        mPlayerColor = Settings.getGbsettingsSectionsPlayerMaincolor(pSectionIndex);
        mListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(pSectionIndex);
        mListBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(pSectionIndex);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(pSectionIndex);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(pSectionIndex);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(pSectionIndex);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(pSectionIndex);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(pSectionIndex);
        mLiveTitle = Settings.getGbsettingsSectionsLivetitle(pSectionIndex);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(pSectionIndex);
        mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(pSectionIndex);
        
        // scheduling
        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(pSectionIndex);
        // Every schedule field is loaded whether or not scheduling is enabled; checkIfLiveIsOn
        // reads them only when it is.
        mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(pSectionIndex);
        mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(pSectionIndex);
        mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(pSectionIndex);
        mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(pSectionIndex);
        mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(pSectionIndex);
        mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(pSectionIndex);
        mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(pSectionIndex);
                
        // Take Navbar into account
        mMarginTop += GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navbar_height);
        
        saveBundle();
    }

    /**
     * Recovers the datamember from the bundle to preserve them upon kill of the app
     * @param bundle the bundle to recover from
     * @see Fragment#setArguments(Bundle)
     */
    @Override
    protected void recoverBundle(Bundle bundle) {
        // Every key read here must match the one written in saveBundle; the defaults apply only
        // when a key is absent.
        super.recoverBundle(bundle);
        
        if (bundle != null) {
            mMarginBottom = bundle.getInt("margin-bottom");
            mMarginTop = bundle.getInt("margin-top");
            mMarginRight = bundle.getInt("margin-right");
            mMarginLeft = bundle.getInt("margin-left");
            // The key keeps the capital L of "isLivePLus" to match the key written in saveBundle.
            mIsLivePlus = bundle.getBoolean("isLivePLus", false);
            mIsFromPlugin = bundle.getBoolean("isFromPlugin", false);
            // A missing color defaults to 0, which is fully transparent.
            mListBackgroundColor = bundle.getInt("listBackgroundColor", 0);
            mListBackgroundOpacity = bundle.getFloat("listBackgroundOpacity", 1.f);
            mBorderColor = bundle.getInt("borderColor", 0);
            mTitlefont = bundle.getString("titleFont");
            mTitleSize = bundle.getInt("titleSize", 16);
            mTitleColor = bundle.getInt("titleColor", Color.BLACK);
            mTitleFontName = bundle.getString("titleFontName");
            mLiveTitle = bundle.getString("liveTitle");
            mLiveOffDescription = bundle.getString("liveOffDescription"); 
            mLiveOffDescriptionEnabled = bundle.getBoolean("liveOffDescriptionHtmlEnabled", false);
            
            // Sections built from Settings reload their player color and schedule, using the
            // mSectionIndex held by the superclass, because saveBundle never stores them.
            if (!mIsFromPlugin) {
            	mPlayerColor = Settings.getGbsettingsSectionsPlayerMaincolor(mSectionIndex);

            	mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionIndex);
                mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionIndex);
                mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionIndex);
                mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionIndex);
                mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionIndex);
                mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionIndex);
                mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionIndex);
                mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionIndex);
			}
            
        }
    }
    
    protected void saveBundle() {
        // The key set written here is the one recoverBundle reads back.
        Bundle bundle = createOrGetBundle();
        bundle.putInt("margin-bottom", mMarginBottom);
        bundle.putInt("margin-top", mMarginTop);
        bundle.putInt("margin-left", mMarginLeft);
        bundle.putInt("margin-right", mMarginRight);
        bundle.putBoolean("isLivePLus", mIsLivePlus);
        bundle.putBoolean("isFromPlugin", mIsFromPlugin);
        bundle.putInt("listBackgroundColor", mListBackgroundColor);
        bundle.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
        bundle.putInt("borderColor", mBorderColor);
        bundle.putString("titleFont", mTitlefont);
        bundle.putInt("titleSize", mTitleSize);
        bundle.putInt("titleColor", mTitleColor);
        bundle.putString("titleFontName", mTitleFontName);
        bundle.putString("liveTitle", mLiveTitle);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putBoolean("liveOffDescriptionHtmlEnabled", mLiveOffDescriptionEnabled);
        
        // Both constructors call this, so the arguments are set before the fragment is attached.
        setArguments(bundle);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        
        // The back button is shown only for plugin sections.
        showBackButton(mIsFromPlugin);
        
        // The padding applies the configured margins, with the navbar height already added to the
        // top margin.
        getContentView().setPadding(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);

        // The chosen layout is inflated into the content view, so the findViewById calls below,
        // made through v, find its views.
        if (mIsLivePlus) {
            inflater.inflate(mPlayerColor == SettingsConstants.PlayerColor.LIGHT ? ID_LIGHT_PLUS : ID_DARK_PLUS, getContentView());
        } else {
            inflater.inflate(mPlayerColor == SettingsConstants.PlayerColor.LIGHT ? ID_LIGHT : ID_DARK, getContentView()); 
        }
        
        // Each of these views is used without a null check, so every one of the four layouts must
        // contain these ids.
        borderContainer = (RelativeLayout) v.findViewById(R.id.border_container);
        borderContainer.setBackgroundColor(UiUtils.addOpacity(mListBackgroundColor, mListBackgroundOpacity));
        
        View cellBorderTop = v.findViewById(R.id.cell_border_top);
        cellBorderTop.setBackgroundColor(mBorderColor);
        
        View cellBorderLeft = v.findViewById(R.id.cell_border_left);
        cellBorderLeft.setBackgroundColor(mBorderColor);
        
        View cellBorderRight = v.findViewById(R.id.cell_border_right);
        cellBorderRight.setBackgroundColor(mBorderColor);
        
        View cellBorderBottom = v.findViewById(R.id.cell_border_bottom);
        cellBorderBottom.setBackgroundColor(mBorderColor);
        
        title = (TextView) v.findViewById(R.id.live_title);
        title.setTextColor(mTitleColor);
        title.setTextSize(mTitleSize);
        // The typeface is looked up by the title font URL, not by its name.
        title.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        title.setText(mLiveTitle);
        
        playButton = (ImageButton) v.findViewById(R.id.live_player_play_button);
        loadingIndicator = (ProgressBar)v.findViewById(R.id.live_player_loading_indicator);
        liveDescription = (WebView) v.findViewById(R.id.live_off_description);
        liveDescription.setWebChromeClient(new CustomWebChromeClient());
        // JavaScript must stay enabled for the fadeIn call that imageRetrieved makes once an image
        // has been downloaded.
        liveDescription.getSettings().setJavaScriptEnabled(true);
        liveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The transparent background lets the border container's color show behind the
        // description.
        liveDescription.setBackgroundColor(Color.TRANSPARENT);
        if (Utils.hasHoneycomb_API11()) {
            liveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        livePlayer = v.findViewById(R.id.live_player);
        
        // The play button hands control to the subclass's startPlaying.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaying();
            }
        });
        // With a null base URL, images are not fetched from their original address;
        // formatOffDescription has already replaced each image URL with its digest so the image
        // can be filled in later.
        liveDescription.loadDataWithBaseURL(null, formatOffDescription(), "text/html", "UTF-8", null);
            
        return v;
    }
    
    /**
     * Apply html transformation to the plain off description text
     * @return the html page to load, or an empty string if there is no description
     */
    private String formatOffDescription() {
        String content = mLiveOffDescription;
        String result;
        
        // escapeHtml4 returns null for null input, so the null check below still applies. Escaping
        // also turns < and " into entities, so an escaped description never matches the img
        // pattern. For example, <b>Off</b> is shown literally as that text.
        if (!mLiveOffDescriptionEnabled) content = StringEscapeUtils.escapeHtml4(content);
        
        if (content == null) {
            result = "";
        } else {
            // The raw template carries the placeholders [VIEWPORT], [FONT-FACE], [TITLEFONT] and
            // [CONTENT], which are filled in below.
            String html = DataManager.instance().getStringFromResources(R.raw.live_html);
            
            //viewport
            html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
            
            String cssFont = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
            String fontFaceCss = Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont));
            html = html.replace("[FONT-FACE]", String.format("%s\n", fontFaceCss));
            // Pattern.quote makes the bracketed placeholder match literally instead of as a regex
            // character class.
            html = html.replaceAll(Pattern.quote("[TITLEFONT]"), cssFont);
            //CONTENT
            Pattern regexp_img_src = Pattern.compile(IMG_SRC_PATTERN, Pattern.MULTILINE | Pattern.DOTALL);
            // The matcher scans the original content even though content is reassigned in the
            // loop, so each img tag is found once.
            Matcher matcher = regexp_img_src.matcher(content);
            while (matcher.find()) {
                String img_src = matcher.group(0);
                String url = matcher.group(2);
                String digest = CryptoHelper.toMD5(url);

                // This fragment is passed as the listener, so the result arrives through
                // imageRetrieved.
                DataManager.instance().getItemPhoto(digest, url, this, -1, -1);
                content = content.replaceFirst(Pattern.quote(img_src), Matcher.quoteReplacement(img_src + " id=\"" + digest + "\""))
                        .replaceFirst(Pattern.quote(url), Matcher.quoteReplacement(digest));
            }
            // The content replaces the [CONTENT] placeholder, and the full page is logged before
            // it is returned.
            result = html.replace("[CONTENT]", content); 
            GBLog.bigString(TAG, new StringBuilder(result));
        }
        return result;
    }

    @Override
    public void imageRetrieved(String photoId, String absoluteUrl) {
        GBLog.i(TAG, "Image retrieved " + absoluteUrl);
        // The download can finish before the view exists or after it has been torn down; the null
        // check drops the call when there is no WebView.
        if (liveDescription != null) {
            //js fade in
	        String javaScriptCall = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);",
                    photoId, "file://"+absoluteUrl, FADE_IN_TIME, -1);
	        // The page's fadeIn function receives the digest id, the local file URL, the fade time
	        // and -1.
	        GBLog.d(TAG, "Load image in Webview : " + javaScriptCall);
	        liveDescription.loadUrl(javaScriptCall);
        }
    }
    
    /**
     * startPlaying runs on a play-button tap; stopPlaying runs on each schedule check that finds
     * the live off, which means once a minute for as long as it stays off.
     */
    protected abstract void startPlaying();
    protected abstract void stopPlaying();
    
    /**
     * Checks the time frame in which this live is on or off
     * @return true if it is On, false otherwise
     */
    private boolean isDateBetween(Calendar now, int startHour, int startMin, int endHour, int endMin) {
        // Cloning leaves now untouched, and start and end keep today's date with only the time of
        // day replaced.
        Calendar start = (Calendar)now.clone();
        Calendar end = (Calendar)now.clone();
        
        start.set(Calendar.HOUR_OF_DAY, startHour);
        start.set(Calendar.MINUTE, startMin);
        start.set(Calendar.SECOND, 0);
        
        end.set(Calendar.HOUR_OF_DAY, endHour);
        end.set(Calendar.MINUTE, endMin);
        end.set(Calendar.SECOND, 0);
        GBLog.d(TAG, String.format("Now %s Start %s End %s", now, start, end));
        // A window whose start is after its end crosses midnight: before its end it began the
        // day before, else it ends the next day. With start 22:00 and end 02:00, now at 23:30 and
        // now at 01:00 are on.
        if (start.after(end)) {
            if (now.before(end)) {
                start.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        
        // Both bounds are exclusive, and the clones keep now's milliseconds. An equal start and
        // end, such as 09:00 to 09:00, therefore never counts as on.
        return now.after(start) && now.before(end);
    }
    
    private void checkIfLiveIsOn() {
        // Without scheduling the live always counts as on.
        boolean isLiveOn = true;
        
        if (mSchedulingEnabled) {
            // The times are split on the colon for every frequency, SINGLE included; a value
            // without a colon throws ArrayIndexOutOfBoundsException and a non-numeric part throws
            // NumberFormatException.
            int startHour = Integer.valueOf(mStartTime.split(":")[0]);
            int startMin = Integer.valueOf(mStartTime.split(":")[1]);
            int endHour = Integer.valueOf(mEndTime.split(":")[0]);
            int endMin = Integer.valueOf(mEndTime.split(":")[1]);
            
            Calendar now = Calendar.getInstance();
            
            switch (mSchedulingFrequency) {
                case SINGLE:
                    // The date and time strings are joined with a space and parsed in the default
                    // locale, for example "2021-03-05 22:00".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    
                    // now was created before these calendars, so if a parse fails the unparsed
                    // calendar holds a moment no earlier than now; an unparsed start therefore
                    // leaves the live off.
                    try {
                        start.setTime(sdf.parse(String.format("%s %s", mStartDate, mStartTime)));
                        end.setTime(sdf.parse(String.format("%s %s", mEndDate, mEndTime)));
                    } catch (ParseException e) {
                        GBLog.e(TAG, "problem parsing date", e);
                    }
                    // An end earlier than the start is moved one day later, so a start at 22:00
                    // and an end at 02:00 on the same date runs until 02:00 the next day.
                    if (start.after(end)) {
                        end.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    
                    isLiveOn = now.after(start) && now.before(end);
                    break;
                case DAILY:
                	isLiveOn = isDateBetween(now, startHour, startMin, endHour, endMin);
                    break;
                case WEEKLY:
                    // The day test uses the current date. For a window that crosses midnight, the
                    // hours after midnight count only when the following day is also listed.
                    int today = now.get(Calendar.DAY_OF_WEEK);
                    isLiveOn = false;
                    
                    for (String dayToCheck : mSchedulingDayweek) {
                        
                        GBLog.d(TAG, dayToCheck + " " + today);
                        // Integer.valueOf throws NumberFormatException on an entry that is not a
                        // number; the loop stops at the first matching day.
                        if (Integer.valueOf(dayToCheck) == today) {
                            isLiveOn = isDateBetween(now, startHour, startMin, endHour, endMin);
                            break;
                        }
                    }
                    break;
                case MONTHLY:
                    GBLog.d(TAG, "Day month " + mSchedulingDaymonth + " " + now.get(Calendar.DAY_OF_MONTH));
                    // The day of the month must equal mSchedulingDaymonth exactly, so a day such
                    // as 31 never matches in shorter months.
                    isLiveOn = (now.get(Calendar.DAY_OF_MONTH) == mSchedulingDaymonth) 
                            && isDateBetween(now, startHour, startMin, endHour, endMin);
                    break;
            }
        }
        
        // INVISIBLE hides a view but keeps its space in the layout, so the player and the
        // description swap places without the layout shifting.
        if (isLiveOn) {
            livePlayer.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            liveDescription.setVisibility(View.INVISIBLE);
        } else {
            livePlayer.setVisibility(View.INVISIBLE);
            title.setVisibility(View.INVISIBLE);
            liveDescription.setVisibility(View.VISIBLE);
            
            // stopPlaying is called on every check that finds the live off, not only on the change
            // from on to off.
            stopPlaying();
        }
    }
    
    @Override
    public void onResume() {
        // The first check runs at once, then every 60000 ms, until onPause. The timer thread only
        // posts to the handler, so checkIfLiveIsOn and its view changes run on the thread that
        // created the handler.
        updateLiveTimer = new Timer();
        updateLiveTimer.schedule(new TimerTask() {
            public void run() {
                // The posted check touches views that exist only after onCreateView, which in the
                // fragment lifecycle comes before onResume.
                updateLiveHandler.post(new Runnable() {
                    public void run() {
                        checkIfLiveIsOn();
                    }
                });
            }
        }, 0, 60000L);  // execute in every 1min
        
    	super.onResume();
    }

    @Override
    public void onPause() {
        // No check runs on a screen in the background, nor stops the playback
        updateLiveTimer.cancel();
        // Cancelling the timer does not remove a check that is already posted, so this removal
        // keeps any queued check from running after the pause.
        updateLiveHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
