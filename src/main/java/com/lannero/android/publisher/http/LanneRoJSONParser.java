/*
 * Turns the ad server's JSON text into a LanneRoAdCampaign. The optional "config" section fills
 * one LanneRoAdConfig, and each "promotion" entry becomes a LanneRoAdObject holding its image URL,
 * click URL and mob tag. Failures are caught in layers: a broken adUnit entry still lets the ads
 * parse, while a missing "promotion" array leaves both the config and the ads null.
 */
package com.lannero.android.publisher.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanneRoJSONParser {

    private static final String RESPONSE_PROMO = "promotion";
    private static final String RESPONSE_CFG = "config";
    private static final String URL_TO_FORWARD = "click";
    private static final String URL_BANNER = "banner";
    private static final String URL_INTERSTITIAL = "interstitial";

    private static final String AD_UNIT = "adUnit";
    private static final String AD_TYPE = "type";
    private static final String ROTATION_PERIOD = "rotationPeriodInSeconds";
    private static final String CLOSING_BTN_DELAY = "closingButtonDelayInSeconds";
    private static final String BG_COLOR = "backgroundColor";

    /**
     * Defaults used when a config key is present but holds JSON null; an absent key leaves the
     * config field null instead.
     */
    private static String backgroundColor = "#000000";
    private static String closingBtnDelay = "3";
    private static String rotationPeriod = "4";

    /**
     * Never returns null; on failure the caller gets a campaign whose failed part is left unset.
     */
    static LanneRoAdCampaign parseJSONResult(String result) {
        LanneRoAdCampaign mobCampaign = new LanneRoAdCampaign();
        List<LanneRoAdObject> ads = new ArrayList<LanneRoAdObject>();
        LanneRoAdConfig config = new LanneRoAdConfig();
        try {

            JSONObject response = new JSONObject(result);
            // Read before the config, so a response without "promotion" throws straight to the
            // outer catch and the config is skipped too.
            final JSONArray entries = response.getJSONArray(RESPONSE_PROMO);

            if (response.has(RESPONSE_CFG)) {
                // This lookup sits outside the inner try, so a "config" without an "adUnit" array
                // throws to the outer catch and the ads are skipped as well.
                final JSONArray adunits = response.getJSONObject(RESPONSE_CFG).getJSONArray(AD_UNIT);
                try {
                    for (int i = 0; i < adunits.length(); i++) {
                        JSONObject parameters = adunits.getJSONObject(i);

                        if (parameters.has(AD_TYPE))
                            config.setType(parameters.getString(AD_TYPE));

                        if (parameters.has(ROTATION_PERIOD))
                            if (parameters.isNull(ROTATION_PERIOD))
                                config.setmRotationPeriod(rotationPeriod);
                            else
                                config.setmRotationPeriod(parameters.getString(ROTATION_PERIOD));

                        if (parameters.has(CLOSING_BTN_DELAY))
                            if (parameters.isNull(CLOSING_BTN_DELAY))
                                config.setmClosingBtnDelay(closingBtnDelay);
                            else
                                config.setmClosingBtnDelay(parameters.getString(CLOSING_BTN_DELAY));

                        if (parameters.has(BG_COLOR))
                            if (parameters.isNull(BG_COLOR))
                                config.setmBackground(backgroundColor);
                            else
                                config.setmBackground(parameters.getString(BG_COLOR));

                    }
                    // Reached only if every adUnit entry parsed; one bad entry leaves the
                    // campaign's config null.
                    mobCampaign.setConfig(config);
                } catch (Exception exc) {
                    Log.e("LanneRoSDK", exc.getMessage());
                }

            }
            try {
                for (int i = 0; i < entries.length(); i++) {
                    LanneRoAdObject ad = new LanneRoAdObject();
                    JSONObject entry = entries.getJSONObject(i);
                    if (entry.has(URL_INTERSTITIAL))
                		ad.setImageURL(entry.getString(URL_INTERSTITIAL));
                    // Checked after "interstitial", so an entry that has both keys keeps the
                    // banner URL.
                    if (entry.has(URL_BANNER))
                		ad.setImageURL(entry.getString(URL_BANNER));
                    // getString throws when "click" is missing, which ends the whole loop; setAds
                    // below is then never reached, so the entries already parsed are lost as well.
                    ad.setRedirectURL(entry.getString(URL_TO_FORWARD));
                    // The advertiser package name is never set here, so the installed-app filter
                    // in LanneRoManager sees null for parsed ads.
                    ad.setMobTag(ad.extractMobTag(ad.getRedirectURL()));
                    ads.add(ad);
                }
                mobCampaign.setAds(ads);

            } catch (Exception exc) {
                // Some exceptions carry no message, and a null message cannot be logged
                Log.e("LanneRoSDK", exc.toString());
            }


        } catch (JSONException e) {
            // JSON errors from outside the two inner blocks end here, and the partly filled
            // campaign is still returned.
            e.printStackTrace();
        }

        return mobCampaign;
    }
}
