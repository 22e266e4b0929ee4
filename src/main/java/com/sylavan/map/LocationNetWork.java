/*
 * Gets the device position once through the AMap location client and stores it in static fields of
 * MyApplication. startLocation sets up and starts the client with mListener. The first successful
 * callback converts the coordinates, stores them, and calls stopLocation. stopLocation destroys
 * the client and clears the reference, so the next startLocation builds a new one.
 */
package com.sylavan.map;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.oxygen.utils.Logs;
import com.sylavan.app.MyApplication;

public class LocationNetWork {
	private static String TAG = "LocationNetWork";

	private Context mContext;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	/**
	 * The client is built here so it exists before the first start; after a stop, startLocation
	 * rebuilds it.
	 */
	public LocationNetWork(Context context) {
		this.mContext = context;
		mlocationClient = new AMapLocationClient(context);
	}

	/**
	 * ======================= 高德地图定位获取经纬度==
	 **/

	private AMapLocationListener mListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {

			// Only a non-null result with error code 0 is used; a failed fix leaves the client
			// running, so it tries again on the next 10 s interval.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				LocationConvert.GeoPoint fGeo = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(
						amapLocation.getLatitude(), amapLocation
								.getLongitude()));
				// City and address are updated together and only when a city is present, while
				// coordinates are stored on every good fix.
				if (!TextUtils.isEmpty(amapLocation.getCity())) {
					MyApplication.curCityName = amapLocation.getCity();
					MyApplication.curAdress = amapLocation.getAddress();
				}
				MyApplication.curlat = fGeo.lat;
				MyApplication.curlng = fGeo.lng;

				// Stopping after the first good fix makes this a one-shot lookup, though the
				// option asks for repeated updates.
				stopLocation();
			}
		}
	};
	/** 开始定位 */
	public void startLocation() {
		Logs.d(TAG, "startLocation==========");
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(mContext);
		}
		mLocationOption = new AMapLocationClientOption();
		mlocationClient.setLocationListener(mListener);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setInterval(1000 * 10);
		
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
	}

	/** 停止定位 */
	public void stopLocation() {
		Logs.d(TAG, "stopLocation=========");
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Nulling the reference makes a second stop do nothing and lets startLocation build a new
		// client.
		mlocationClient = null;
	}

}
