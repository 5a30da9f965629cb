/*
 * Holds the ad-unit settings read from the response's "config" section, with every value kept as a
 * string, the numeric ones included. LanneRoJSONParser fills it from each adUnit entry in turn, so
 * when several entries carry the same key the last one wins, and a key that never appears leaves
 * its field null.
 */
package com.lannero.android.publisher.http;

public class LanneRoAdConfig {

    private String mAdNumber;
    private String mRotationPeriod;
    private String mClosingBtnDelay;
    private String mBackground;
    private String mType;


    public String getmAdNumber() {
        return mAdNumber;
    }

    public void setmAdNumber(String adNumber) {
        this.mAdNumber = adNumber;
    }

    public String getmRotationPeriod() {
        return mRotationPeriod;
    }

    public void setmRotationPeriod(String rotationPeriod) {
        this.mRotationPeriod = rotationPeriod;
    }

    public String getmClosingBtnDelay() {
        return mClosingBtnDelay;
    }

    public void setmClosingBtnDelay(String closingBtnDelay) {
        this.mClosingBtnDelay = closingBtnDelay;
    }

    public String getmBackground() {
        return mBackground;
    }

    public void setmBackground(String background) {
        this.mBackground = background;
    }

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}
}
