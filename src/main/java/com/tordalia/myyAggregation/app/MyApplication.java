package com.tordalia.myyAggregation.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * What the module keeps application-wide. Inside the app it is no Application of its own:
 * ModuleManager.inModule sets APP_CONTEXT, and the device ids and TLS setup are the app's
 * (com.sylavan.app.MyApplication).
 */
public class MyApplication {
	public static Context APP_CONTEXT;
	public static String imei = com.sylavan.app.MyApplication.imei;
	public static String imsi = com.sylavan.app.MyApplication.imsi;

	/** where "imei" and "imsi" are kept when the app has none **/
	public static SharedPreferences getIMIPreference() {
		return PreferenceManager.getDefaultSharedPreferences(APP_CONTEXT);
	}

	public static void initHttps() {
		com.sylavan.app.MyApplication.initHttps();
	}
}
