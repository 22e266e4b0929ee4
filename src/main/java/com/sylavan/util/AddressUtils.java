package com.sylavan.util;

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
 * Reverse-geocodes a moment's point (WGS-84) with AMap and writes the address into a TextView
 * once it arrives; on failure the view keeps its text.
 */
public class AddressUtils {

	/** The whole formatted address. */
	public static void getAddressByLatLonPoint(Context context, LatLonPoint point, TextView view) {
		search(context, point, view, false);
	}

	/** The short form: city and township, like the sAddr the app sends with a moment. */
	public static void getSimpleAddressByLatLonPoint2(Context context, LatLonPoint point, TextView view) {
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
					text = (address.getCity() == null ? "" : address.getCity()) + address.getTownship();
				}
				if (!TextUtils.isEmpty(text)) {
					view.setText(text);
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.GPS));
	}
}
