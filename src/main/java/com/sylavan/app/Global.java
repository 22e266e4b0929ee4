/*
 * Holds the latest location fix, address parts and update-check values in public static fields
 * that any class can read or overwrite. Nothing here assigns them, so until other code does, the
 * strings are null, the coordinates and location type are 0, and hxcNewVersion is empty.
 */
package com.sylavan.app;

public class Global {

	/** 当前地址 */
	public static String curAddress;
	/** 当前大区id */
	public static String curAdCode;
	/** 当前City CityCode*/
	public static String curCity;
	public static String curCityCode;
	
	public static String curProvince;
	public static String curDistrict;
	public static String curStreet;
	public static String curCountry;
	/** 全球定位系统（Global Positioning System） */
	public static double curWgs84Lng, curWgs84Lat;
	/** 国测局坐标，或称为火星坐标 */
	public static double curGcj02Lng, curGcj02Lat;
	/** 上次定位的具体供应商 */
	public static String curProvider;
	/** 上次定位的定位类型 */
	public static int curLocationType;
	/** 版本更新 */
	public static String hxcNewVersion = "";// 服务器上最新版本号
	public static String hxcApkDownloadUrl = "http://203.0.113.31/download.sj.qq.com/upload/connAssitantDownload/upload/MobileAssistant_1.apk?mkey=5865dfa971471a80&f=1b58&c=0&p=.apk";// 下载新版本的url
}
