// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress: the address found at a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;
	private final String province;
	private final String city;
	private final String township;
	private final String building;

	RegeocodeAddress(String formatAddress, String province, String city, String township,
			String building) {
		this.formatAddress = formatAddress;
		this.province = province;
		this.city = city;
		this.township = township;
		this.building = building;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getTownship() {
		return township;
	}

	public String getBuilding() {
		return building;
	}
}
