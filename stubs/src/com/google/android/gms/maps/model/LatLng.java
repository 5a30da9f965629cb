package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK (which cannot be had here): a point of latitude and longitude
 * in degrees.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Unlike the Maps SDK, latitude is not clamped and longitude is not wrapped.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
