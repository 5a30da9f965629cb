package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK (which cannot be had here). No map is drawn: the map is a
 * plain view, and this records the markers added and where the camera was moved. With my
 * location enabled, the device's GPS locations (LocationManager) go to the location listener.
 */
public final class GoogleMap {

	private static final String TAG = "GoogleMap";

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final Context mContext;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private LatLng mCameraTarget;
	private float mCameraZoom;
	private OnMyLocationChangeListener mMyLocationListener;

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (mMyLocationListener != null) {
				mMyLocationListener.onMyLocationChange(location);
			}
		}
	};

	GoogleMap(Context context) {
		mContext = context;
	}

	public void setMyLocationEnabled(boolean enabled) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			if (enabled) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener, Looper.getMainLooper());
			} else {
				manager.removeUpdates(mLocationListener);
			}
		} catch (RuntimeException e) {
			// No location permission or no GPS: the map shows no location
			Log.w(TAG, "My location not available: " + e);
		}
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		mMyLocationListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		mCameraTarget = update.mTarget;
		mCameraZoom = update.mZoom;
	}

	/**
	 * The markers added, oldest first.
	 */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	/**
	 * The centre of the camera, null before the first move.
	 */
	public LatLng getCameraTarget() {
		return mCameraTarget;
	}

	public float getCameraZoom() {
		return mCameraZoom;
	}
}
