/*
 * Runs as an unbound service that asks the AMap client for continuous high-accuracy fixes every 60
 * seconds and copies each successful fix into static fields of Global. Every start command builds
 * a fresh client and destroys any previous one first, so repeated starts leave a single client
 * delivering fixes. Each fix stores the GCJ-02 latitude and longitude, the address parts that pass
 * the emptiness check, the provider, the location type, and a WGS-84 pair converted from the
 * GCJ-02 pair.
 */
package com.sylavan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.app.Global;
import com.sylavan.util.StringUtil;

public class LocationService extends Service implements AMapLocationListener {

    private static final String TAG = LocationService.class.getSimpleName();

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request, including a repeated one, restarts location from a new client.
        startLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only the client is released; the Global values keep the last fix after the service stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void startLocation() {
        // 初始化client
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置为持续定位
        locationOption.setOnceLocation(false);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位间隔
        locationOption.setInterval(60000);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 开始定位
        locationClient.startLocation();
    }

    /**
     * Called by the AMap client for each fix. On success the coordinates are always copied. Each
     * address string is copied only when StringUtil.isNoEmpty returns true, so a rejected part
     * keeps the previous fix's value rather than being cleared.
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // A null or failed result leaves every Global value unchanged.
        if (loc != null && loc.getErrorCode() == 0) {
            // 获取到了定位结果，更新本地值
            Global.curGcj02Lat = loc.getLatitude();
            Global.curGcj02Lng = loc.getLongitude();

            if (StringUtil.isNoEmpty(loc.getAdCode())) {
                Global.curAdCode = loc.getAdCode();
            }

            if (StringUtil.isNoEmpty(loc.getAddress())) {
                Global.curAddress = loc.getAddress();
            }

            if (StringUtil.isNoEmpty(loc.getCity())) {
                Global.curCity = loc.getCity();
            }

            if (StringUtil.isNoEmpty(loc.getCityCode())) {
                Global.curCityCode = loc.getCityCode();
            }

            if (StringUtil.isNoEmpty(loc.getCountry())) {
                Global.curCountry = loc.getCountry();
            }

            if (StringUtil.isNoEmpty(loc.getDistrict())) {
                Global.curDistrict = loc.getDistrict();
            }

            if (StringUtil.isNoEmpty(loc.getProvince())) {
                Global.curProvince = loc.getProvince();
            }

            if (StringUtil.isNoEmpty(loc.getStreet())) {
                Global.curStreet = loc.getStreet();
            }

            if (StringUtil.isNoEmpty(loc.getProvider())) {
                Global.curProvider = loc.getProvider();
            }

            // Copied on every successful fix, unlike the strings above.
            Global.curLocationType = loc.getLocationType();

            // 使用自己的坐标转换
            try {
                // If the conversion throws, the WGS-84 pair keeps the previous fix's values while
                // the GCJ-02 pair has already been updated, so the two pairs can come from
                // different fixes.
                LocationConvert.GeoPoint fGeo = new LocationConvert.GeoPoint(loc.getLatitude(),
                        loc.getLongitude());
                LocationConvert.GeoPoint fGeo1 = LocationConvert.gcj02ToWgs84(fGeo);
                Global.curWgs84Lat = fGeo1.lat;
                Global.curWgs84Lng = fGeo1.lng;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG,
                    "更新用户位置，lat=" + Global.curGcj02Lat + ",lng=" + Global.curGcj02Lng);
        } else {
            // 获取定位结果失败
            Log.d(TAG, "更新用户位置失败，AMapLocation对象为null");
        }

    }
}
