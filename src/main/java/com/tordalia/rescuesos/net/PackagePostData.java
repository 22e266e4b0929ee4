/*
 * Builds the JSON request strings for the rescue server. Each public method names a command and
 * its parameters, and a private pack wraps them as {"cmd":…,"params":{…}} and adds the device's
 * ANDROID_ID. intContext must run first so that mContext is set; before that, requests go out
 * without mobileId. Each builder returns the JSON text, or null when building it throws.
 */
package com.tordalia.rescuesos.net;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 救援接口的请求报文：{"cmd": 命令, "params": {...}}。每个请求都带上本机标识 mobileId，服务器据此
 * 归属订单；JSONObject.put 的值为 null 时该键不出现。
 */
public class PackagePostData {

	/**
	 * Static, so all builders share it; null until intContext runs.
	 */
	private static Context mContext;

	/** 进入救援模块前调用，保存应用 Context 以取本机标识 */
	public static void intContext(Context context) {
		// Stores the application context rather than the caller's, so an Activity passed in is not
		// held after it ends.
		mContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Adds mobileId to the caller's params object itself, then wraps it. Returns null if any put
	 * throws.
	 */
	private static String pack(String cmd, JSONObject params) {
		JSONObject root = new JSONObject();
		try {
			// Without a saved context the request has no mobileId key.
			if (mContext != null) {
				// ANDROID_ID is read anew through the content resolver on each call.
				params.put("mobileId", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
			}
			root.put("cmd", cmd);
			root.put("params", params);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** keysAndValues: 键, 值, 键, 值 ... */
	private static String pack(String cmd, String... keysAndValues) {
		JSONObject params = new JSONObject();
		try {
			// Walks the pairs: i is the key and i+1 the value. With an odd count the last key has
			// no value and is dropped; for example ("a","1","b") puts only a=1.
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				// A null key throws JSONException, and the whole request then becomes null.
				params.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return pack(cmd, params);
	}

	/** 救援项目列表 */
	public static String getRescueItemList() {
		// No pairs, so params holds only mobileId:
		// {"cmd":"getRescueItemList","params":{"mobileId":…}}.
		return pack("getRescueItemList");
	}

	/** 保险公司列表 */
	public static String getAllInsuranceCorpList() {
		// The command differs from the method name; the server sees insuranceCorpList.
		return pack("insuranceCorpList");
	}

	/** 该车是否有未完成订单 */
	public static String isExistIncompleteOrder(String vin, String lpo) {
		return pack("isExistIncompleteOrder", "vin", vin, "lpo", lpo);
	}

	/** 上传事故现场图片（Base64） */
	public static String saveFile(String fileContent) {
		// fileType is always sent as jpg, whatever the content is.
		return pack("saveFile", "fileContent", fileContent, "fileType", "jpg");
	}

	/** 救援计费下单 */
	public static String pay4callingRescue(String lpo, String vin, String reporterName, String reporterMobile, String itemId, String brandId, String vehicleProduct,
			String rescueAddress, String destination, String insuranceCompany, String policyNo, String invoiceId, String accidentImg1, String accidentImg2,
			String accidentImg3, String accidentImg4, String accidentDesc, String rescueCityName, String rescueProvinceName, String rescueAddrLon,
			String rescueAddrLat, String rescueCityCode, String rescueProvinceCode, String simpleDestination, String destinationAddrLon, String destinationAddrLat) {
		// Sends 26 string pairs in this order. Coordinates and codes go as strings, not numbers,
		// and a null argument drops its key.
		return pack("pay4callingRescue", "lpo", lpo, "vin", vin, "reporterName", reporterName, "reporterMobile", reporterMobile, "itemId", itemId,
				"brandId", brandId, "vehicleProduct", vehicleProduct, "rescueAddress", rescueAddress, "destination", destination,
				"insuranceCompany", insuranceCompany, "policyNo", policyNo, "invoiceId", invoiceId, "accidentImg1", accidentImg1,
				"accidentImg2", accidentImg2, "accidentImg3", accidentImg3, "accidentImg4", accidentImg4, "accidentDesc", accidentDesc,
				"rescueCityName", rescueCityName, "rescueProvinceName", rescueProvinceName, "rescueAddrLon", rescueAddrLon,
				"rescueAddrLat", rescueAddrLat, "rescueCityCode", rescueCityCode, "rescueProvinceCode", rescueProvinceCode,
				"simpleDestination", simpleDestination, "destinationAddrLon", destinationAddrLon, "destinationAddrLat", destinationAddrLat);
	}

	/** 订单详情 */
	public static String queryRescueOrderDetail(String orderId) {
		return pack("queryRescueOrderDetail", "orderId", orderId);
	}

	/** 本机的救援订单，分页 */
	public static String queryRescueOrderList(int pageNo) {
		// Built directly as a JSONObject so that pageNo and onePageNum go as numbers, not as the
		// strings the varargs form would make.
		JSONObject params = new JSONObject();
		try {
			params.put("pageNo", pageNo);
			// The page size is fixed at 20 orders. pageNo counts from 0, as RescueOrdersActivity
			// starts at 0.
			params.put("onePageNum", 20);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return pack("queryRescueOrderList", params);
	}

	/** 用户取消未支付订单 */
	public static String cancleOrderDetail(String recId) {
		// The command is cancelRescueOrderByUser, and the id goes under recId.
		return pack("cancelRescueOrderByUser", "recId", recId);
	}

	/** 保存发票信息，type 1 电子发票 2 纸质发票 */
	public static String saveInvoice(String orderId, String recId, String type, String invoiceHead, String mobilephone, String recipient, String address, String email) {
		// All eight fields go as strings. A field left null for one invoice type is left out
		// rather than sent empty.
		return pack("saveInvoice", "orderId", orderId, "recId", recId, "type", type, "invoiceHead", invoiceHead, "mobilephone", mobilephone,
				"recipient", recipient, "address", address, "email", email);
	}

	/** 热门品牌 */
	public static String getHotBrandInfo() {
		return pack("getHotBrandInfo");
	}

	/** 全部品牌 */
	public static String getBrandInfoV3(String vspId, String authId) {
		return pack("vehicleBrandInfoV3", "vspId", vspId, "authId", authId);
	}

	/** 品牌下的车系 */
	public static String vehicleProductNewList(String brandId) {
		// The V3 commands take the parent's id: brandId here, productId for styles.
		return pack("vehicleProductInfoV3", "brandId", brandId);
	}

	/** 车系下的车型 */
	public static String vehicleStyleNewList(String productId) {
		return pack("vehicleStyleInfoV3", "productId", productId);
	}

	/** 城市内的救援车辆 */
	public static String searchVehResources(String cityCode) {
		return pack("searchVehResources", "cityCode", cityCode);
	}

	/** 车辆最新位置 */
	public static String serviceObjsRealTrack(String objId) {
		return pack("serviceObjsRealTrack", "objId", objId);
	}
}
