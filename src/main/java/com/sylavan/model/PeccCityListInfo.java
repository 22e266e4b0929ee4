/*
 * Plain public-field holder for one city entry and its province.
 */
package com.sylavan.model;

public class PeccCityListInfo {
	public int ein;
	public int vin;
	public String provider;
	public int provinceId;
	public String provinceName;
	public String cityId;
	public String cityCode;
	public String cityName;
}
