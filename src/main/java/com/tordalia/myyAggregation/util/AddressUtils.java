package com.tordalia.myyAggregation.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Reverse-geocodes a point (GCJ-02) with AMap and writes the address into a TextView once it
 * arrives. On failure the view keeps its text.
 */
public class AddressUtils {

	/** the whole formatted address **/
	public static void getAddressByLatLonPoint(Context context, LatLonPoint point, TextView view) {
		search(context, point, view, false);
	}

	/** the township (street) only, or the whole address when AMap gives none **/
	public static void getSimpleAddressByLatLonPoint(Context context, LatLonPoint point, TextView view) {
		search(context, point, view, true);
	}

	private static void search(Context context, LatLonPoint point, final TextView view, final boolean simple) {
		GeocodeSearch geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// 1000 is AMap's success code
				if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
					return;
				}
				RegeocodeAddress address = result.getRegeocodeAddress();
				String text = address.getFormatAddress();
				if (simple && !TextUtils.isEmpty(address.getTownship())) {
					text = address.getTownship();
				}
				if (!TextUtils.isEmpty(text)) {
					view.setText(text);
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(point, 200, "autonavi"));
	}
}
