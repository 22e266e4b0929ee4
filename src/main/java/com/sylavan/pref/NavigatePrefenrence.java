/*
 * Keeps an in-memory copy of one navigation task's stored strings: task id, start time, start and
 * end coordinates, status, state word, icon type, vehicle details and receiving user. The
 * constructor registers the object as a change listener on the given preferences, then loads every
 * field. After that, any change to that preferences file reloads all fields at once.
 */
package com.sylavan.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.oxygen.utils.Logs;

public class NavigatePrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {
	private final SharedPreferences prefs;
	public String TAG = getClass().getSimpleName();
	public String taskId;//任务唯一标示，发起和接收任务 有这个值
	public String startTime;
	public String spLatitude;
	public String spLongitude;
	public String epLatitude;
	public String epLongitude;
	public String currentStatus;
	public String currentStateWord;
	public String iconType;
	public String vehicleId;
	public String vehiclePhone;
	public String vehiclePhoneD;
	public String recvUserId;

	public NavigatePrefenrence(SharedPreferences _prefs) {
		this.prefs = _prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	public static SharedPreferences getSharedPreferences(Context ctxt) {
		return (PreferenceManager.getDefaultSharedPreferences(ctxt));
	}

	/**
	 * Missing keys fall back to "0" for the time, coordinates and status, to "" for the text
	 * fields, and to null for recvUserId alone. Key spelling differs from the field names, for
	 * example "splatitude", so writers must use these exact keys.
	 */
	private void loadPrefs(SharedPreferences prefs) {
		taskId = prefs.getString("taskId", "");
		startTime = prefs.getString("startTime", "0");
		spLatitude = prefs.getString("splatitude", "0");
		spLongitude = prefs.getString("splongitude", "0");
		epLatitude = prefs.getString("eplatitude", "0");
		epLongitude = prefs.getString("eplongitude", "0");
		currentStateWord = prefs.getString("currentStateWord", "");
		currentStatus = prefs.getString("currentStatus", "0");
		iconType = prefs.getString("icontype", "");
		vehicleId = prefs.getString("vehicleId", "");
		vehiclePhone = prefs.getString("vehiclephone", "");
		vehiclePhoneD = prefs.getString("vehiclephoned", "");
		recvUserId = prefs.getString("recvUserId", null);
	}

	/**
	 * The key is only logged. Every field is reread from the passed preferences, whatever changed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Logs.i(TAG, "onSharedPreferenceChanged(): " + key);
		loadPrefs(sharedPreferences);
	}

}
