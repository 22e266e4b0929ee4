/*
 * Reads a few string settings from the private "init_pre" SharedPreferences file and returns an
 * empty string when a setting is unset. The share URL is read on every call. The logo directory
 * and the two model strings are cached in static fields after their first non-empty read.
 */
package com.sylavan.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefenrenceUtils {
	public static String key_ShareUrl = "hxcAPPShareUrl";
	public static String key_LogoDirec = "vehicleLogoDirec";
	public static String key_messagemodle = "hxcmessagemodle";
	public static String key_sharemodle = "hxcsharemodle";
	public static String Name_pre = "init_pre";
	public static String vehicleLogoDirec;
	public static String messagemodle;
	public static String sharemodle;
	public static SharedPreferences getSharePre(Context context) {
		return context.getSharedPreferences(Name_pre, context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getSpEditor(Context context) {
		return getSharePre(context).edit();
	}

	/**
	 * Nothing is cached here, so a newly written share URL shows up on the next call.
	 */
	public static String getShareUrl(Context context) {
		String result;
		SharedPreferences sharePre = getSharePre(context);
		result = sharePre.getString(key_ShareUrl, "");

		return result;
	}

	public static String getLogoDirec(Context context) {
		// An empty result is not cached, so the file is read again on each call until a value
		// exists; once a value is cached, later writes to the file are not seen while the field
		// holds it.
		if (TextUtils.isEmpty(vehicleLogoDirec)) {
			SharedPreferences sharePre = getSharePre(context);
			vehicleLogoDirec = sharePre.getString(key_LogoDirec, "");
		}

		return vehicleLogoDirec;
	}
	public static String getMessageModle(Context context) {
		if (TextUtils.isEmpty(messagemodle)) {
			SharedPreferences sharePre = getSharePre(context);
			messagemodle = sharePre.getString(key_messagemodle, "");
		}
		
		return messagemodle;
	}
	public static String getShareModle(Context context) {
		if (TextUtils.isEmpty(sharemodle)) {
			SharedPreferences sharePre = getSharePre(context);
			sharemodle = sharePre.getString(key_sharemodle, "");
		}
		
		return sharemodle;
	}
}
