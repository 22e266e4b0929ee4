/*
 * Runs one-shot forward and reverse geocoding through the AMap search SDK. Each static entry point
 * creates a fresh helper and stores its inputs and callback in fields. It then attaches the helper
 * as the search listener via init and starts an asynchronous query. The SDK later calls
 * onGeocodeSearched or onRegeocodeSearched, which pass the first result to the stored listener.
 * init must run before getLatlon or getAddress, since both use geocoderSearch. An error code or an
 * empty result is only logged, and the listener is not called.
 */
package com.sylavan.util.map;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sylavan.app.MyApplication;

public class GeocoderHelper  implements GeocodeSearch.OnGeocodeSearchListener{
	private GeocodeSearch geocoderSearch;
    private String name;
    private String citycode;
	private GeoListener geoListener;

	/**
	 * Receives the first geocode match together with the latitude and longitude read from that
	 * match's point.
	 */
	public static interface GeoListener {
		void onGeoFinish(GeocodeAddress geocodeAddress, double gcj02lat, double gcj02lng);
	}
	public static interface RegeoListener {
	void 	onRegeoFinish(RegeocodeAddress geocodeAddress, String address);
	}

	private RegeoListener regeoListener;
	private static final String TAG = GeocoderHelper.class.getSimpleName();
	private double gcj02Lat;
	private double gcj02Lng;
	

	/**
	 * Instances come only from geocoder and reGeocoder, each of which sets the fields its query
	 * reads before starting it.
	 */
	private GeocoderHelper() {

	}

	public static void geocoder(String name, String citycode, GeoListener geoListener) {
		GeocoderHelper helper = new GeocoderHelper();
		helper.name = name;
		helper.citycode = citycode;
		helper.geoListener = geoListener;
		helper.init(MyApplication.APP_CONTEXT);
		helper.getLatlon();
	}
	
	public static void reGeocoder(double gcj02Lat,double gcj02Lng,RegeoListener regeoListener) {
		GeocoderHelper helper = new GeocoderHelper();
		helper.gcj02Lat = gcj02Lat;
		helper.gcj02Lng = gcj02Lng;
		helper.regeoListener = regeoListener;
		helper.init(MyApplication.APP_CONTEXT);
		helper.getAddress();
	}

	private void init(Context context) {
		 geocoderSearch = new GeocodeSearch(context);
		 geocoderSearch.setOnGeocodeSearchListener(this);
	}


	public void getLatlon() {
		GeocodeQuery query = new GeocodeQuery(name, citycode);
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}
	
	public void getAddress() {
		// Searches within 200 metres of the point, with coordinates given in the
		// GeocodeSearch.AMAP system.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(gcj02Lat, gcj02Lng), 200,
		GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}


	@Override
	public void onGeocodeSearched(GeocodeResult geoResult, int rCode) {
		// 1000 is the SDK's success code; any other value is logged and dropped.
		if (rCode == 1000) {
			if (geoResult != null && geoResult.getGeocodeAddressList() != null
					&& geoResult.getGeocodeAddressList().size() > 0) {
				// Only the first of possibly several matches is reported.
				GeocodeAddress address = geoResult.getGeocodeAddressList()
						.get(0);
				if (geoListener!=null) {
					geoListener.onGeoFinish(address, address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
				}
			} else {
				Log.e(TAG, "地理编码失败，没有结果");
			}
		} else  {
			Log.e(TAG, "地理编码失败，rCode="+rCode);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult reGeoResult, int rCode) {
		if (rCode == 1000) {
			// A result with no formatted address counts as no result and is only logged.
			if (reGeoResult != null && reGeoResult.getRegeocodeAddress() != null
					&& reGeoResult.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName =  reGeoResult.getRegeocodeAddress().getFormatAddress()
							;
				if (regeoListener!=null) {
					regeoListener.onRegeoFinish(reGeoResult.getRegeocodeAddress(), addressName);
				}
			} else {
				Log.e(TAG, "逆地理编码失败，没有结果");
			}
		} else {
			Log.e(TAG, "逆地理编码失败，rCode="+rCode);
		}
		
	}
}
