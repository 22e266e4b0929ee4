/*
 * Builds the query text the payment checkout needs: transid "T1" gives "transid=T1&appid="
 * followed by APPID, with no encoding applied.
 */
package com.tordalia.rescuesos.utils;

/**
 * 支付参数：订单由服务器在支付平台下好，客户端只带上流水号和应用 ID 拉起收银台
 */
public class PayUtil {
	/** 支付平台分配的应用 ID */
	public static final String APPID = "YOUR_APP_ID";

	public static String getTransdata(String transid) {
		return "transid=" + transid + "&appid=" + APPID;
	}
}
