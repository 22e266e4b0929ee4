// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch (AMap's web service, unreachable here).
// It answers each query through its listener on the main thread, with code 1000, from the places in KnownPlaces: a
// point gets the nearest known place within the query's radius (an empty address if there is none); an address
// gets every known place whose address contains it, within the city if one is given.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.KnownPlaces;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";
	private static final int SUCCESS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		AMapLocation nearest = null;
		double best = query.getRadius();
		for (AMapLocation place : KnownPlaces.all()) {
			double d = KnownPlaces.distance(place, query.getPoint());
			if (d <= best) {
				best = d;
				nearest = place;
			}
		}
		final RegeocodeAddress address = nearest == null ? new RegeocodeAddress("", "", "", "", "")
				: new RegeocodeAddress(nearest.getAddress(), nearest.getProvince(), nearest.getCity(),
						nearest.getStreet(), nearest.getPoiName());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(address), SUCCESS);
				}
			}
		});
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		String name = query.getLocationName();
		String city = query.getCity();
		for (AMapLocation place : KnownPlaces.all()) {
			boolean inCity = TextUtils.isEmpty(city) || city.equals(place.getCity()) || city.equals(place.getCityCode())
					|| city.equals(place.getAdCode());
			if (inCity && !TextUtils.isEmpty(name) && place.getAddress().contains(name)) {
				found.add(new GeocodeAddress(new LatLonPoint(place.getLatitude(), place.getLongitude())));
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(found), SUCCESS);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
