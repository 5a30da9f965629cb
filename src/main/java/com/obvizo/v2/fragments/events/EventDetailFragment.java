/*
 * Shows one event's detail page: thumbnail, title, address, dates, an HTML description in a
 * WebView, and optional website, call and route actions with an embedded map, all styled from the
 * settings of one section. The constructor packs the ad flag, section index and event into the
 * arguments; onCreate reads them back with the pixel sizes, and onCreateView then builds and
 * styles every view. When the event has coordinates, addMap commits a nested EventMapFragment
 * whose onResume stores the GoogleMap and the user's live location on this page, and the route
 * button reads that location. Scroll changes go to the hosting EventDetailActivity, and the ad
 * callbacks reset the scroll view's top padding.
 */
package com.obvizo.v2.fragments.events;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.EventDetailActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.ObservableScrollView;
import com.obvizo.v2.views.ObservableWebView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.regex.Pattern;

/**
 * Display details of an event, date, address, description ...
 */
public class EventDetailFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback {

    /**
     * Log tag, also used by the nested EventMapFragment when no map is available.
     */
    static final String TAG = EventDetailFragment.class.getSimpleName();

    private static final String HAS_ADVIEW = "hasAdView";
    public static final String SECTION_INDEX_BUNDLE = "section_index";
    private static final String EVENT_BUNDLE = "event";

	static final int ID = R.layout.event_detail_fragment;

    private GBEvent mEvent;
    private ObservableScrollView scrollView;
    /**
     * Set by EventMapFragment.onResume; null until the map fragment has resumed with a ready map.
     */
    private GoogleMap mMap;
    /**
     * Key for every Settings and styling lookup on this page; read from the arguments in onCreate.
     */
    private int mSectionIndex;
    /**
     * When true, text gravity is set to the right and the HTML description is aligned right,
     * whatever the section's alignment setting says.
     */
    private boolean mIsRtl = false;

    /**
     * Pixel heights read in onCreate; the scroll view's top padding is navbarHeight, plus
     * adviewHeight while an ad is shown.
     */
    private int navbarHeight;
    private int adviewHeight;
    private boolean mHasAdView;

    /**
     * Written by the map's location listener; stays null until the map reports a position, and
     * until then the route button does nothing.
     */
    protected Location userLocation;

    /**
     * Empty constructor, used by Android when it creates the fragment again; the arguments then
     * come back in onCreate.
     */
    public EventDetailFragment() {
        super();
    }

    /**
     * Puts the values in the arguments bundle rather than in fields, so they come back through
     * recoverBundle after Android recreates the fragment with the empty constructor.
     */
    public EventDetailFragment(int sectionIndex, GBEvent event, boolean hasAdView) {
        super();
        Bundle args = new Bundle();
        args.putBoolean(HAS_ADVIEW, hasAdView);
        args.putInt(SECTION_INDEX_BUNDLE, sectionIndex);
        args.putParcelable(EVENT_BUNDLE, event);
        setArguments(args);
    }

    /**
     * A missing ad flag reads as false and a missing section index as 0, the Bundle defaults.
     */
    protected void recoverBundle(Bundle b) {
        mHasAdView = b.getBoolean(HAS_ADVIEW, false);
        mSectionIndex = b.getInt(SECTION_INDEX_BUNDLE);
        mEvent = b.getParcelable(EVENT_BUNDLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any lookup that uses mSectionIndex, including the RTL flag read on the
        // next line.
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionIndex);

        Resources res = this.getResources();
        // Stored so onAdRetrieved and onAdNotRetrieved can reset the padding without the
        // resources.
        navbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
        adviewHeight = res.getDimensionPixelSize(R.dimen.ad_view_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ID, container, false);

        scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);
        LinearLayout eventRoot = (LinearLayout) v.findViewById(R.id.event_detail_root);
        // The root gets the section's list color combined with its opacity; formatHtml applies the
        // same pair to the HTML body so both match.
        eventRoot.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionIndex)));

        scrollView.setOnScrollChangedCallback(this);

        Resources res = getResources();
        // Example: a 48 px navbar and a 50 px ad give a top padding of 98 px, or 48 px without an
        // ad.
        int paddingTop = (navbarHeight);
        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);
        paddingTop += mHasAdView ? adviewHeight : 0;

        scrollView.setPadding(0, paddingTop, 0, 0);
        // Without this, the content would be clipped at the padding edge instead of scrolling
        // under the navbar and ad area.
        scrollView.setClipToPadding(false);

        int margin = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
        View eventRlParent = v.findViewById(R.id.event_rl_parent);
        // The section's left margin is applied on the left, top and right, leaving the bottom at
        // 0.
        eventRlParent.setPadding(margin, margin, margin, 0);

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionIndex);
        v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        // The bottom border is hidden, so the bordered cell stays open at the bottom.
        v.findViewById(R.id.cell_border_bottom).setVisibility(View.GONE);

        ImageView icon = (ImageView) v.findViewById(R.id.event_icon);
        // The section's default thumbnail bitmap is handed to loadItemImage together with the
        // event's own thumbnail.
        Bitmap defaultIcon = DataManager.instance().getSettingsBitmap(
                Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionIndex));
        DataManager.instance().loadItemImage(mEvent.getThumbnail(), icon, defaultIcon);

        TextView title = (TextView) v.findViewById(R.id.event_title);
        title.setText(mEvent.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionIndex));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionIndex));
        title.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionIndex)));
        
        // One subtitle style is shared by the address, the dates and the website link.
        int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionIndex);
        int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionIndex);
        Typeface subtitleTypeface = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionIndex));

        TextView address = (TextView) v.findViewById(R.id.event_address);
        address.setText(mEvent.getAddress());
        address.setTextColor(subtitleColor);
        address.setTextSize(subtitleSize);
        address.setTypeface(subtitleTypeface);

        TextView dates = (TextView) v.findViewById(R.id.event_subtitle);
        dates.setText(mEvent.getDates());
        dates.setTextColor(subtitleColor);
        dates.setTextSize(subtitleSize);
        dates.setTypeface(subtitleTypeface);

        // One timeline style is shared by the description title and the map title.
        int sectionTitleColor = Settings.getGbsettingsSectionsTimelinefontColor(mSectionIndex);
        int sectionTitleSize = Settings.getGbsettingsSectionsTimelinefontSize(mSectionIndex);
        Typeface sectionTitleTf = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTimelinefontFonturl(mSectionIndex));

        TextView descriptionTitle = (TextView) v.findViewById(R.id.event_description_title);
        descriptionTitle.setText(Languages.getEventDescriptionTitle());
        descriptionTitle.setTextColor(sectionTitleColor);
        descriptionTitle.setTextSize(sectionTitleSize);
        descriptionTitle.setTypeface(sectionTitleTf);

        // The same drawable is reused as the map title background further down.
        Drawable descriptionDrawable = DataManager.getDefaultDrawable(
                Settings.getGbsettingsSectionsTimelinebackgroundimageImageurl(mSectionIndex),
                Settings.getGbsettingsSectionsTimelinebackgroundcolor(mSectionIndex));
        descriptionTitle.setBackgroundDrawable(descriptionDrawable);

        String content = mEvent.getContent();
        // The description WebView is filled and made visible only when the content is non-null and
        // non-empty.
        if (content != null && content.length() > 0) {
            WebView descriptionText = (WebView) v.findViewById(R.id.event_description_text);
            // Plain newlines would collapse in HTML, so each becomes a line break before the text
            // goes into the [CONTENT] slot of the template.
            content = content.replace("\n", "<br />");
            String html = formatHtml().replace("[CONTENT]", content);
            descriptionText.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            // A transparent WebView lets the section background set on the root show through.
            descriptionText.setBackgroundColor(Color.TRANSPARENT);
            descriptionText.setVisibility(View.VISIBLE);
        }

        String websiteUrl = mEvent.getUrl();
        // The link text is the localized label, not the URL; the click reads mEvent.getUrl() when
        // it happens and opens it with ACTION_VIEW.
        if (websiteUrl != null && websiteUrl.length() > 0) {
            TextView website = (TextView) v.findViewById(R.id.event_website);
            website.setText(Languages.getEventWebsite());
            website.setTextColor(subtitleColor);
            website.setTextSize(subtitleSize);
            website.setTypeface(subtitleTypeface);
            website.setVisibility(View.VISIBLE);

            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getUrl()));
                    startActivity(browserIntent);
                }
            });
        }

        String phoneNumber = mEvent.getPhoneNumber();
        if (phoneNumber != null && phoneNumber.length() > 0) {
            Button telBtn = (Button) v.findViewById(R.id.event_tel);
            telBtn.setText(phoneNumber);
            initButton(R.drawable.event_tel_icon, telBtn);
            telBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly, using the event's phone URL rather
                    // than the displayed number.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(mEvent.getPhoneNumberUrl()));
                    startActivity(callIntent);
                }
            });
        }

        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();
        // Both coordinates must be non-empty and differ from the literal "0"; for example "0.0"
        // passes this check, while "0" hides the route button, map title and map.
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 &&
                latitude.equals("0") == false && longitude.equals("0") == false) {

            Button tripBtn = (Button) v.findViewById(R.id.event_trip);
            tripBtn.setText(Languages.getEventInfostrip());
            initButton(R.drawable.event_trip_icon, tripBtn);
            tripBtn.setOnClickListener(new View.OnClickListener() {
                        
                @Override
                public void onClick(View v) {
                    if (userLocation != null) {
                        // The user's position and the event's coordinates fill, in that order, the
                        // four slots of the maps_route_url string resource.
                        String routeUrl = getString(R.string.maps_route_url,
                                String.valueOf(userLocation.getLatitude()),
                                String.valueOf(userLocation.getLongitude()),
                                mEvent.getLatitude(),
                                mEvent.getLongitude());
                        
                        GBLog.d(null, "!!! routeUrl = "+ routeUrl);
                        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(routeUrl.toString()));
                        startActivity(browseIntent);
                    }
                }
            });


            TextView mapTitle = (TextView) v.findViewById(R.id.event_map_title);
            mapTitle.setVisibility(View.VISIBLE);
            mapTitle.setText(Languages.getEventMapTitle());
            mapTitle.setTextColor(sectionTitleColor);
            mapTitle.setTextSize(sectionTitleSize);
            mapTitle.setTypeface(sectionTitleTf);
            mapTitle.setBackgroundDrawable(descriptionDrawable);
            if (mIsRtl) {
                mapTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.map_container);
            mapContainer.setVisibility(View.VISIBLE);

            // The map is square and spans the screen width minus the margin on each side; for
            // example 1080 − 2×20 gives 1040×1040 px.
            int mapSize = res.getDisplayMetrics().widthPixels - margin*2;
            mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mapSize, mapSize));

            addMap(mapContainer);
        }
        
        // RTL compatibility
        if (mIsRtl) {
            eventRoot.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            address.setGravity(Gravity.RIGHT);
            dates.setGravity(Gravity.RIGHT);
            descriptionTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        return v;
    }

    /**
     * Loads the raw HTML template and fills its [VIEWPORT], [FONT-FACE], [TEXTFONT], [FONTSIZE]
     * and [BACKGROUNDCOLOR] slots from the section settings; [CONTENT] is left for onCreateView to
     * fill.
     */
    private String formatHtml() {
        String mainHtml = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        // The viewport uses the device width and locks the scale at 1, so the description cannot
        // be zoomed.
        mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionIndex);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionIndex);
        String textAlign = mIsRtl ? "right" :
            Settings.getGbsettingsSectionDetailTextfontAlign(mSectionIndex);
        String textCssFont = Utils.fontCss(textFontName, Settings.getGbsettingsSectionDetailTextfontSize(mSectionIndex), textFontColor, textAlign);
        String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(
                Settings.getGbsettingsSectionDetailTextfontUrl(mSectionIndex)));
        mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n", textFontFaceCss));
        // The placeholder is quoted because replaceAll takes a regex and the square brackets would
        // otherwise form a character class.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"),
                Settings.getGbsettingsSectionDetailTextfontSize(mSectionIndex) + "px");

        int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex);
        float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionIndex);
        backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        // Matches the native root background from onCreateView, so the description blends with the
        // page.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));

        return mainHtml;
    }

    /**
     * Builds the button background from the bundled button bitmap with the section's texture or
     * color, tints the given icon with the section's icon color and puts it on the left, uses that
     * color for the text, and shows the button.
     */
    private void initButton(int iconResource, Button btn) {
        int backgroundColor = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionIndex);
        String backgroundUrl = Settings.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionIndex);

        Bitmap backgroundRessource = DataManager.instance().getBitmapFromResources(R.drawable.event_action_button);
        Bitmap backgroundTexture = DataManager.instance().getSettingsBitmap(backgroundUrl);

        Bitmap background = UiUtils.createTexturedOrColoredBitmap(backgroundRessource, backgroundTexture, backgroundColor);

        Resources res = this.getResources();
        btn.setBackgroundDrawable(new BitmapDrawable(res, background));

        int iconColor = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionIndex);
        
        Bitmap coloredIcon = UiUtils.createColoredBitmap(
                DataManager.instance().getBitmapFromResources(iconResource), iconColor);

        BitmapDrawable iconDrawable = new BitmapDrawable(res, coloredIcon);

        int iconW = res.getDimensionPixelSize(R.dimen.event_detail_icon_w);
        int iconH = res.getDimensionPixelSize(R.dimen.event_detail_icon_h);
        // Explicit bounds are required because setCompoundDrawables draws with the drawable's
        // bounds, which are empty until they are set.
        iconDrawable.setBounds(0, 0, iconW, iconH);

        btn.setCompoundDrawables(iconDrawable, null, null, null);
        btn.setVisibility(View.VISIBLE);
        btn.setTextColor(iconColor);
    }

    private void addMap(RelativeLayout mapContainer) {
        // The container gets an id derived from this page's hashCode so the transaction can target
        // it; the fragment tag uses the same number.
        mapContainer.setId(this.hashCode());
        EventMapFragment mapFragment = new EventMapFragment();
        // The page is set before commit so the map fragment's onResume finds it.
        mapFragment.mPage = this;

        // The map goes into the activity's fragment manager, not a child manager of this fragment.
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(mapContainer.getId(), mapFragment, "map" + this.hashCode());
        ft.commit();
    }


    @Override
    public void onScroll(int oldY, int newY) {
        // The cast assumes the host is an EventDetailActivity; any other host throws a
        // ClassCastException.
        EventDetailActivity activity = (EventDetailActivity) getActivity();
        activity.onScroll(oldY, newY);
    }

    public void onAdRetrieved() {
        // The null check covers ad callbacks that arrive before onCreateView has set scrollView.
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight + adviewHeight, 0, 0);
        }
    }

    public void onAdNotRetrieved() {
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }

    /**
     * Static, so that Android can create it again. It stores the map and user location on the
     * page of its event.
     */
    public static class EventMapFragment extends SupportMapFragment {

        /**
         * The page of the event; null in a map fragment that Android created again, which shows
         * nothing since the page adds a new map.
         */
        private EventDetailFragment mPage;

        /**
         * getMap can return null if the map is not ready; then only a warning is logged. Otherwise
         * it turns on the my-location layer, feeds location updates into page.userLocation, and
         * centers a titled marker on the event at zoom 14.
         */
        @Override
        public void onResume() {
            final EventDetailFragment page = mPage;
            if (page != null) {
                page.mMap = this.getMap();
            }
            if (page != null && page.mMap != null) {

                page.mMap.setMyLocationEnabled(true);

                page.mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                    @Override
                    public void onMyLocationChange(Location newLocation) {
                        page.userLocation = newLocation;
                    }
                });

                // Float.valueOf throws on text that is not a number; onCreateView only checked for
                // non-empty values that are not "0".
                float longitude = Float.valueOf(page.mEvent.getLongitude());
                float latitude = Float.valueOf(page.mEvent.getLatitude());
                String title = page.mEvent.getTitle();
                String address = page.mEvent.getAddress();
                LatLng POI = new LatLng(latitude, longitude);
                Marker marker = page.mMap.addMarker(new MarkerOptions().position(POI).title(title).snippet(address));
                // The info window is opened right away, so the title and address show without a
                // tap.
                marker.showInfoWindow();

                page.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(POI, 14));
            } else {
                GBLog.w(TAG, "Map is null");
            }
            super.onResume();
        }
    }

}
