// Stand-in for the place data behind AMap's search web service, which can't be reached here
// The places the geocoder and POI search know are the device's current fix and those added with add (by tests, or
// at start).
package com.amap.api.services.core;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import java.util.ArrayList;
import java.util.List;

public final class KnownPlaces {
	private static final List<AMapLocation> ADDED = new ArrayList<AMapLocation>();

	private KnownPlaces() {
	}

	public static void add(AMapLocation place) {
		ADDED.add(place);
	}

	/** Forgets every added place. */
	public static void clear() {
		ADDED.clear();
	}

	public static List<AMapLocation> all() {
		List<AMapLocation> all = new ArrayList<AMapLocation>(ADDED);
		AMapLocation fix = new AMapLocationClient(null).getLastKnownLocation();
		if (fix != null && !all.contains(fix)) {
			all.add(fix);
		}
		return all;
	}

	/** Great-circle distance in metres between a place and a point. */
	public static double distance(AMapLocation place, LatLonPoint point) {
		float[] result = new float[1];
		android.location.Location.distanceBetween(place.getLatitude(), place.getLongitude(), point.getLatitude(),
				point.getLongitude(), result);
		return result[0];
	}
}
