/*
 * Process-wide singleton around an AMap location client. startLocation builds a fresh client that
 * reports to this object every DEFAULT_INTERVAL milliseconds. Each successful fix saves the city
 * through Utils and becomes lastEvent, which is posted on the default EventBus. It is also handed
 * to the optional location listener, and the city-change listener fires only when the city differs
 * from the cached one. A failed fix only notifies the location listener with zeros. The getters
 * fall back to Utils' saved city, a fixed province or 0 when no fix has arrived yet.
 */
package com.tordalia.rescuesos.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordalia.rescuesos.event.MyLocUpdateEvent;
import com.tordalia.rescuesos.utils.Utils;

import de.greenrobot.event.EventBus;

public class LocManager implements AMapLocationListener {
	private static final String TAG = "LocManager";
	private Context mContext;
	/**
	 * Created on the first getInstance call and reused afterwards, whatever context later callers
	 * pass.
	 */
	private static LocManager instance;
	private String cityName;
	private String province;
	private String address;
	/**
	 * Most recent successful fix; it is null until the first one, and it backs acceptLastEvent and
	 * the coordinate getters.
	 */
	private MyLocUpdateEvent lastEvent;
	/**
	 * 60000 ms, so at most one fix per minute while the client runs.
	 */
	public  static final int  DEFAULT_INTERVAL = 60000;

	private boolean upload = true;
	private LocationListenner mlocationListenner;

	private LocationChangeListenner mlocationChangeListenner;
	private AMapLocationClientOption mLocationOption;
	public AMapLocationClient mLocationClient = null;
	
	

	public static interface LocationListenner {
		void onLocation(Double lat, Double lng, String city, String addrStr);
	}

	public static interface LocationChangeListenner {
		void cityChange(String city);
	}

	public LocManager(Context context) {
		mContext = context;
	}

	public static LocManager getInstance(Context context) {
		if (instance == null) {
			synchronized (LocManager.class) {
				// Checked again inside the lock so that two threads passing the first check
				// together create only one instance, built from the application context rather
				// than the caller's.
				if (instance == null)
					instance = new LocManager(context.getApplicationContext());
			}
		}
		return instance;
	}
	public void startLocation(){
		// Any previous client is destroyed first, so repeated calls never leave two clients
		// delivering fixes to this listener.
		destroyLocation();
		//初始化定位
				mLocationClient = new AMapLocationClient(mContext);
				//设置定位回调监听
				mLocationClient.setLocationListener(this);
				//初始化定位参数
				mLocationOption = new AMapLocationClientOption();
				//设置定位间隔,单位毫秒
				mLocationOption.setInterval(DEFAULT_INTERVAL);
				//设置定位参数
				mLocationClient.setLocationOption(mLocationOption);
				//启动定位
				mLocationClient.startLocation();
	}

	public void setLocationChangeListenner(LocationChangeListenner locationChangeListenner) {
		mlocationChangeListenner = locationChangeListenner;
	}

	public boolean acceptLastEvent() {
		if (null != lastEvent) {
			// Re-posts the last fix so a subscriber registered after it can get the current
			// position; the return value tells whether anything was posted.
			EventBus.getDefault().post(lastEvent);
		}
		return null != lastEvent;
	}

	public String getCityName() {

		// Before any fix, for example right after a restart, falls back to the city Utils saved on
		// an earlier fix.
		return TextUtils.isEmpty(cityName) ? Utils.getCurrentCityName(mContext) : cityName;
	}

	public String getProvince() {
		// Fixed default province used until a fix reports a new city.
		return TextUtils.isEmpty(province) ? "江苏省" : province;
	}

	public String getAddress() {
		// Null until the first successful fix.
		return address;
	}

	public void setLocationListenner(final LocationListenner listenner) {
		mlocationListenner = listenner;
	}

	public void removeLocationListener() {
		mlocationListenner = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Double lat, lng;
		// Only error code 0 counts as a fix; a null location or any other code goes to the else
		// branch.
		if (null != amapLocation && amapLocation.getErrorCode() == 0) {
			lat = amapLocation.getLatitude();
			lng = amapLocation.getLongitude();
			String targetCity = amapLocation.getCity();
			String targetProvince = amapLocation.getProvince();
			// Saved on every fix, before the change check below.
			Utils.setCurrentCityName(targetCity, mContext);
			address = amapLocation.getAddress();
			
			lastEvent = MyLocUpdateEvent.createBy(lat, lng);
			lastEvent.setCity(targetCity);
			if (upload) {
				upload = false;
			}
			Log.i(TAG, "onReceiveLocation:" + lastEvent);
			// Posted on every fix, even when the city has not changed.
			EventBus.getDefault().post(lastEvent);

			// Example: with cityName "A", a fix in "A" does nothing here, while a fix in "B"
			// stores "B" and its province and calls cityChange once; a null city leaves the cache
			// untouched.
			if (targetCity != null && !targetCity.equals(cityName)) {
				cityName = targetCity;
				province = targetProvince;
				if (mlocationChangeListenner != null) {
					mlocationChangeListenner.cityChange(targetCity);
				}
			}
			if (mlocationListenner != null) {
				mlocationListenner.onLocation(lat, lng, targetCity, address);
			}
			
			
		}else{
			if (mlocationListenner != null) {
				// Failure sends (0.0, 0.0) with empty strings and leaves lastEvent, address and
				// the cache unchanged, with no EventBus post, so listeners must treat (0, 0) as
				// "no fix".
				mlocationListenner.onLocation(0.0, 0.0, "", "");
			}
		}
		
	}
	public void destroyLocation(){
		// Does nothing when no client exists; clearing both fields lets startLocation build fresh
		// ones.
		if (null != mLocationClient) {
			mLocationClient.onDestroy();
			mLocationClient = null;
			mLocationOption = null;
		}
	}

	public Double getMyLatitude() {
		// Returns 0 until the first successful fix.
		return lastEvent != null ? lastEvent.getLat() : 0;
	}

	public Double getMyLongitude() {
		return lastEvent != null ? lastEvent.getLon() : 0;
	}

}
