/*
 * Entry point to the map module: inModule saves the caller's user id and application context in
 * static fields, then starts MyyMapActivity from the calling activity.
 */
package com.tordalia.myyAggregation.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.tordalia.myyAggregation.activity.MyyMapActivity;

public class ModuleManager {
	public static Context APP_CONTEXT;
	public static LatLng latLng;
	public static Double curlat, curlng;
	public static String userId;
	public static void inModule(Activity acti,String userId){
		ModuleManager.userId=userId;
		ModuleManager.APP_CONTEXT = acti.getApplicationContext();
		// The same application context also goes into MyApplication's static holder before the
		// activity starts.
		MyApplication.APP_CONTEXT = acti.getApplicationContext();
		Intent intent = new Intent(acti, MyyMapActivity.class);
		acti.startActivity(intent);
	}
}
