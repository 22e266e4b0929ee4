/*
 * Builds the JSON request bodies for the road-condition and service-vehicle commands. Each method
 * wraps its arguments as {"cmd": name, "params": {...}} and returns the serialised string, or null
 * if org.json throws JSONException. The params object is attached to the outer object before it is
 * filled. This works because the outer object holds a reference to it, and toString at the end
 * serialises the filled params.
 */
package com.tordalia.myyAggregation.net;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.app.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PackagePostData {

	/**
	 * 车辆实时路况
	 */
	public static String roadlenIndexMapResourceList(String phone, String lpno, String posLongitude, String posLatitude, String mapZoomLevel, String screenWidth, String screenHeight, String areaTopRightLongitude, String areaTopRightLatitude, String areaBottomLeftLongitude, String areaBottomLeftLatitude, int vehicleTakelook, int converge, int convergeResource) {
		JSONObject outMostJsonObject = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			outMostJsonObject.put("cmd", "roadlenIndexMapResourceList");
			outMostJsonObject.put("params", paramsObject);
			// With org.json, putting a null value removes the key, so a null String argument
			// simply leaves its field out of params.
			paramsObject.put("phone", phone);
			paramsObject.put("lpno", lpno);
			paramsObject.put("posLongitude", posLongitude);
			paramsObject.put("posLatitude", posLatitude);
			paramsObject.put("mapZoomLevel", mapZoomLevel);
			paramsObject.put("screenWidth", screenWidth);
			paramsObject.put("screenHeight", screenHeight);
			paramsObject.put("areaTopRightLongitude", areaTopRightLongitude);
			paramsObject.put("areaTopRightLatitude", areaTopRightLatitude);
			paramsObject.put("areaBottomLeftLongitude", areaBottomLeftLongitude);
			paramsObject.put("areaBottomLeftLatitude", areaBottomLeftLatitude);
			paramsObject.put("vehicleTakelook", vehicleTakelook);//0车辆列表，1道路视野，2地图视野，3服务车辆附带道路视野，4OBDI道路视野5个人用户。默认无道路视野，只有在模式中带这个参数，其他模式都无道路视野
			paramsObject.put("converge", converge);
			paramsObject.put("convergeResource", convergeResource);// 聚合资源是否和RoadLens车辆相关(0 不相关，1 相关)
			return outMostJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 车辆详情页实时路况
	 */
	public static String roadlenIndexMapResourceList4MyyDesc(int distance,
			int queryResource, String longitude, String latitude,
			String mapZoomLevel, String screenWidth, String screenHeight,
			int vehicleTakelook,int converge) {
		JSONObject outMostJsonObject = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			// This sends the same command as roadlenIndexMapResourceList. Instead of the phone,
			// plate number and corners of the visible area, it uses a single longitude/latitude
			// with distance and queryResource.
			outMostJsonObject.put("cmd", "roadlenIndexMapResourceList");
			outMostJsonObject.put("params", paramsObject);
			paramsObject.put("distance", distance);
			paramsObject.put("queryResource", queryResource);
			paramsObject.put("longitude", longitude);
			paramsObject.put("latitude", latitude);
			paramsObject.put("mapZoomLevel", mapZoomLevel);
			paramsObject.put("screenWidth", screenWidth);
			paramsObject.put("screenHeight", screenHeight);
			paramsObject.put("vehicleTakelook", vehicleTakelook);// 0车辆列表，1道路视野，2地图视野，3服务车辆附带道路视野，4OBDI道路视野5个人用户。默认无道路视野，只有在模式中带这个参数，其他模式都无道路视野
			paramsObject.put("converge", converge);
			return outMostJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String hxcRoadLensFindServiceVehicleListByPoint(String userId, String keyword, String keywordType, String posLongitude, String posLatitude, String roadlenDevice) {
		JSONObject outMostJsonObject = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			// The command name differs from this method's name; findRoadLensVehicleLocationByPoint
			// sends the same command with paging and device identity.
			outMostJsonObject.put("cmd", "hxcFindServiceVehicleListByPoint");
			outMostJsonObject.put("params", paramsObject);
			paramsObject.put("userId", userId);
			paramsObject.put("keyword", keyword);
			paramsObject.put("keywordType", keywordType);
			paramsObject.put("posLongitude", posLongitude);
			paramsObject.put("posLatitude", posLatitude);
			paramsObject.put("roadlenDevice", roadlenDevice);// 1 是roadlens设备，2是OBDI设备，默认是空，显示所有设备，
			// shareRoadlenDevice and deviceOnline are fixed at 1 here, not taken from arguments.
			paramsObject.put("shareRoadlenDevice", 1);//即，如果傳1，查询共享的所有灵犀设备，不带出有OBDI的设备信息；如果傳0，查询不共享的灵犀设备；
			paramsObject.put("deviceOnline", 1);//0不判断，1在线判断
			return outMostJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String findRoadLensVehicleLocationByPoint(String latitude, String longitude, String serviceType, String distance, int pagesNo, int onePageNum, String online) {
		JSONObject outMostJsonObject = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			outMostJsonObject.put("cmd", "hxcFindServiceVehicleListByPoint");
			outMostJsonObject.put("params", paramsObject);
			// imei and imsi are read from preferences only while imei is null; a missing entry
			// becomes "", which is non-null, so preferences are not read again.
			if (MyApplication.imei == null) {
				SharedPreferences sharedPreferences = MyApplication.getIMIPreference();
				MyApplication.imei = sharedPreferences.getString("imei", "");
				MyApplication.imsi = sharedPreferences.getString("imsi", "");
			}
			paramsObject.put("mobileId", MyApplication.imei);
			// ModuleManager.userId is read at call time, so the caller needs it set before
			// building this body.
			paramsObject.put("userId", ModuleManager.userId);// 用户ID
			paramsObject.put("mapType", "gaode");
			paramsObject.put("pageNo", pagesNo);
			paramsObject.put("onePageNum", onePageNum);
			paramsObject.put("posLatitude", latitude);
			paramsObject.put("posLongitude", longitude);
			paramsObject.put("serviceType", serviceType);
			paramsObject.put("distance", distance);
			// nearby follows distance: a null or "" distance sends nearby 0, and any other value
			// sends 1; for example, distance "5000" sends nearby 1. A null distance is also
			// dropped by the put above.
			if(TextUtils.isEmpty(distance)){
				paramsObject.put("nearby", 0);
			}else{
				paramsObject.put("nearby", 1);//是否考虑距离问题
			}
			// online is added only when it is non-empty, so otherwise the request carries no
			// online key.
			if(!TextUtils.isEmpty(online)){
				paramsObject.put("online", online);
			}
			// Unlike hxcRoadLensFindServiceVehicleListByPoint, where roadlenDevice is an argument,
			// it is fixed at 1 here.
			paramsObject.put("roadlenDevice", 1);//域控设备
			paramsObject.put("shareRoadlenDevice", 1);//只查询分享的域控设备，0不分享，1分享。
			paramsObject.put("deviceOnline", 1);//是否需要判断设备在线状态
			return outMostJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
