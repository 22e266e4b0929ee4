// Stand-in for AMap's com.amap.api.maps.SupportMapFragment: a support Fragment whose view is a MapView.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private MapView mapView;

	private MapView mapView() {
		if (mapView == null) {
			mapView = new MapView(getActivity());
		}
		return mapView;
	}

	public AMap getMap() {
		return mapView().getMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView view = mapView();
		view.onCreate(savedInstanceState);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView().onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView().onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}
}
