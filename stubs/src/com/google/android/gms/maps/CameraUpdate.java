package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps SDK (which cannot be had here): where a camera move goes, a
 * centre and a zoom level.
 */
public final class CameraUpdate {

	final LatLng mTarget;
	final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
