/*
 * Copies the position, address and status values of an AMapLocation into plain fields when it is
 * constructed, so the snapshot can be serialized and read later without the original location
 * object. The constructor is the only place that writes these fields, and the getters only return
 * them. The toStr variants and toString return strings built from the source object at capture
 * time, not at call time. On devices below API 17 or 18, the gated fields keep their Java defaults
 * of 0 and false, so callers cannot tell those values from real readings.
 */
package evvirel.commons.lbs.amap;

import android.annotation.TargetApi;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

import evvirel.commons.telephony.TelephonyMgr;

public class AMapLocationWrapper implements Serializable {

    /**
     * Fixed stream id: serialized snapshots are read back under this value, so changing it makes
     * earlier saved instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 获取位置信息的提供者.
     */
    private String  provider;

    /**
     * 获取当前的定位时间（单位：毫秒）
     * 
     * @return 毫秒数
     */
    private long    time;

    /**
     * 获取当前的定位时间距设备启动的时间（单位：纳秒）
     * <p>
     * API17新增
     * <p>
     * 如果在API17以前的版本使用会抛出java.lang.NoSuchMethodError
     * 
     * <pre>
     * if (android.os.Build.VERSION.SDK_INT >= 17) {
     *   location.getElapsedRealtimeNanos()
     * }
     * </pre>
     */
    private long    elapsedRealtimeNanos;

    /**
     * 获取位置的纬度
     * 
     * @see android.location.Location#getLatitude()
     * @return double
     */
    private double  latitude;

    /**
     * Get the longitude, in degrees.
     * 
     * @see android.location.Location#getLongitude()
     * @return double
     */
    private double  longitude;

    /**
     * 是否返回高度信息
     * 
     * @return boolean
     */
    private boolean hasAltitude;

    /**
     * 获取位置的高度信息（单位：米）
     * 
     * @return double
     */
    private double  altitude;

    /**
     * 是否返回速度的信息
     * 
     * @return boolean
     */
    private boolean hasSpeed;

    /**
     * 获取当前的行驶速度（单位：米/秒）
     * 
     * @return float
     */
    private float   speed;

    /**
     * 是否返回方向信息
     * 
     * @return boolean
     */
    private boolean hasBearing;

    /**
     * 获取当前的行驶方向
     * 
     * @return float
     */
    private float   bearing;

    /**
     * 是否精确度信息
     * 
     * @return boolean
     */
    private boolean hasAccuracy;

    /**
     * 获取当前的定位精度（单位：米）
     * 
     * @return float
     */
    private float   accuracy;

    /**
     * 判断当前的定位信息是否来自模拟位置服务
     * 
     * @return boolean
     * @see android.location.Location#isFromMockProvider()
     */
    private boolean isFromMockProvider;

    /**
     * 获取当前区域的编码
     */
    private String  adCode;

    /**
     * 获取地址信息
     */
    private String  address;

    /**
     * 获取当前城市名称
     */
    private String  city;

    /**
     * 获取当前城市的编码
     */
    private String  cityCode;

    /**
     * 获取当前位置关联的国家信息。
     */
    private String  country;

    /**
     * 获取当前区县名称
     */
    private String  district;

    /**
     * 获取定位失败返回的错误代码
     */
    private int     errorCode;

    /**
     * 获取定位失败返回的错误信息
     */
    private String  errorInfo;

    /**
     * 获取当前定位策略描述信息。
     */
    private String  locationDetail;

    /**
     * 获取当前定位结果的来源
     */
    private int     locationType;

    /**
     * 获取当前地址对应的poiName信息
     */
    private String  poiName;

    /**
     * 获取当前省份信息.
     */
    private String  province;

    /**
     * 获取卫星数量
     * 
     * @return int
     */
    private int     satellites;

    /**
     * 获取当前街道名称
     */
    private String  street;

    /**
     * 获取当前门牌号
     */
    private String  streetNum;

    /**
     * 将AMapLocation 对象转换成String
     */
    private String  toStr;
    /**
     * Hold location.toStr(1), toStr(2) and toStr(3) as they were at capture; toStr(int) picks one
     * of them by its argument.
     */
    private String  toStr1;
    private String  toStr2;
    private String  toStr3;

    /**
     * Captured text of location.toString(); toString() returns this rather than building new text.
     */
    private String  toString;

    /**
     * The annotation only tells lint that this method may use API 18 calls; the runtime version
     * checks below are what keep older devices from calling them.
     */
    @TargetApi(18)
    public AMapLocationWrapper(AMapLocation location) {
        // location must not be null; a null argument throws NullPointerException on this first
        // call, before any field is set.
        provider = location.getProvider();
        time = location.getTime();
        // Read once and reused for both version gates below.
        int api = TelephonyMgr.getSDKVersion();
        // Below API 17 this field stays 0, so a 0 from getElapsedRealtimeNanos() may mean "not
        // available" rather than a real reading.
        if (api >= 17) {
            elapsedRealtimeNanos = location.getElapsedRealtimeNanos();
        }

        latitude = location.getLatitude();
        longitude = location.getLongitude();
        hasAltitude = location.hasAltitude();
        // Altitude, speed, bearing and accuracy are copied whatever their has* flag says, so
        // readers must check the matching flag before trusting the value.
        altitude = location.getAltitude();
        hasSpeed = location.hasSpeed();
        speed = location.getSpeed();
        hasBearing = location.hasBearing();
        bearing = location.getBearing();
        hasAccuracy = location.hasAccuracy();
        accuracy = location.getAccuracy();
        // Below API 18 this stays false, so false does not prove that the fix came from a real
        // provider on those devices.
        if (api >= 18) {
            isFromMockProvider = location.isFromMockProvider();
        }

        adCode = location.getAdCode();
        address = location.getAddress();
        city = location.getCity();
        cityCode = location.getCityCode();
        country = location.getCountry();
        district = location.getDistrict();
        errorCode = location.getErrorCode();
        errorInfo = location.getErrorInfo();
        locationDetail = location.getLocationDetail();
        locationType = location.getLocationType();
        poiName = location.getPoiName();
        province = location.getProvince();
        satellites = location.getSatellites();
        street = location.getStreet();
        streetNum = location.getStreetNum();
        // Computed once here, so these strings describe the location as it was when the wrapper
        // was built.
        toStr = location.toStr();
        toStr1 = location.toStr(1);
        toStr2 = location.toStr(2);
        toStr3 = location.toStr(3);
        toString = location.toString();
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtimeNanos;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean hasBearing() {
        return hasBearing;
    }

    public float getBearing() {
        return bearing;
    }

    public boolean hasAccuracy() {
        return hasAccuracy;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public boolean isFromMockProvider() {
        return isFromMockProvider;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getProvince() {
        return province;
    }

    public int getSatellites() {
        return satellites;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String toStr() {
        return toStr;
    }

    /**
     * Maps 1, 2 and 3 to the stored strings; any other value, such as 0 or 4, throws
     * IllegalArgumentException instead of falling back to toStr().
     */
    public String toStr(int iT) {
        String str;
        if (iT == 1) {
            str = toStr1;
        } else if (iT == 2) {
            str = toStr2;
        } else if (iT == 3) {
            str = toStr3;
        } else {
            throw new IllegalArgumentException("parameter iT could be one of [1,2,3]");
        }
        return str;
    }

    @Override
    public String toString() {
        return toString;
    }
}
