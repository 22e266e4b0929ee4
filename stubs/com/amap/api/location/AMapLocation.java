// Stand-in for AMap's com.amap.api.location.AMapLocation: a GCJ-02 fix with the place it lies in.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;
	public static final int LOCATION_TYPE_GPS = 1;

	private String country = "";
	private String province = "";
	private String city = "";
	private String cityCode = "";
	private String district = "";
	private String adCode = "";
	private String street = "";
	private String streetNum = "";
	private String address = "";
	private String poiName = "";
	private int errorCode = LOCATION_SUCCESS;
	private String locationDetail = "";
	private int locationType = LOCATION_TYPE_GPS;
	private int satellites;

	public AMapLocation(String provider) {
		super(provider);
		setAddress("");
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNum() {
		return streetNum;
	}

	public String getAddress() {
		return address;
	}

	/** The address is also the "desc" extra, as AMap fills it. */
	public void setAddress(String address) {
		this.address = address;
		Bundle extras = new Bundle();
		extras.putString("desc", address);
		setExtras(extras);
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorCode == LOCATION_SUCCESS ? "success" : "location failed, error code " + errorCode;
	}

	public String getLocationDetail() {
		return locationDetail;
	}

	/**
	 * Every fix reports GPS here, as nothing sets the type, while AMap reports the kind of fix it
	 * made.
	 */
	public int getLocationType() {
		return locationType;
	}

	/**
	 * Always 0 in this stub, while AMap gives the number of satellites a GPS fix used.
	 */
	public int getSatellites() {
		return satellites;
	}

	public String toStr() {
		return toStr(1);
	}

	/** 1: the place and its coordinates; 2: the coordinates only; otherwise the whole fix. */
	public String toStr(int level) {
		String coords = "latitude=" + getLatitude() + "#longitude=" + getLongitude();
		if (level == 2) {
			return coords;
		}
		String place = "province=" + province + "#city=" + city + "#district=" + district + "#cityCode=" + cityCode
				+ "#adCode=" + adCode + "#address=" + address + "#" + coords;
		if (level == 1) {
			return place;
		}
		return place + "#provider=" + getProvider() + "#accuracy=" + getAccuracy() + "#errorCode=" + errorCode
				+ "#errorInfo=" + getErrorInfo() + "#locationType=" + locationType;
	}
}
