package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK (which cannot be had here): a marker added to a map, which
 * records whether its info window (title and snippet) is shown.
 */
public final class Marker {

	private final MarkerOptions mOptions;
	private boolean mInfoWindowShown;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}

	public void showInfoWindow() {
		mInfoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}

	public String getTitle() {
		return mOptions.getTitle();
	}

	public String getSnippet() {
		return mOptions.getSnippet();
	}
}
