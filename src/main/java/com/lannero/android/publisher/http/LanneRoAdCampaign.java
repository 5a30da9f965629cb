package com.lannero.android.publisher.http;

import java.util.List;

/**
 * Result of LanneRoJSONParser.parseJSONResult; any field stays null when its part of the
 * response is missing or fails to parse.
 */
public class LanneRoAdCampaign {

    /**
     * Null when the promotion list could not be parsed; LanneRoManager then starts no thread.
     */
    private List<LanneRoAdObject> mAds;
    private LanneRoAdConfig mConfig;
    private boolean mRequestNewAd;
    private String mRotationEffect;

    public LanneRoAdConfig getConfig() {
        return mConfig;
    }

    public void setConfig(LanneRoAdConfig config) {
        this.mConfig = config;
    }

    public boolean isRequestNewAd() {
        return mRequestNewAd;
    }

    public void setRequestNewAd(boolean requestNewAd) {
        this.mRequestNewAd = requestNewAd;
    }

    public String getRotationEffect() {
        return mRotationEffect;
    }

    public void setRotationEffect(String rotationEffect) {
        this.mRotationEffect = rotationEffect;
    }

    public List<LanneRoAdObject> getAds() {
        return mAds;
    }

    public void setAds(List<LanneRoAdObject> ads) {
        this.mAds = ads;
    }
}
