package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Google Maps SDK (which cannot be had here): a fragment whose view is a plain
 * grey view in place of a map; its GoogleMap records markers and camera.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.LTGRAY);
		mMap = new GoogleMap(getActivity());
		return view;
	}

	@Override
	public void onDestroyView() {
		if (mMap != null) {
			mMap.setMyLocationEnabled(false);
		}
		super.onDestroyView();
	}

	/**
	 * The map, null until the fragment's view is created.
	 */
	public final GoogleMap getMap() {
		return mMap;
	}
}
