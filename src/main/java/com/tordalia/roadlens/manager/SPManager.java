/*
 * Stores and clears the current device id in the shared preferences file "roadlens".
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the device the RoadLens screens work on (set by RoadLensHomeFragment).
 */
public final class SPManager {

    /**
     * UserManager uses the same file name, so both classes share one preferences file under
     * separate keys.
     */
    private static final String PREFS = "roadlens";
    private static final String KEY_DEVICE_ID = "deviceId";

    private SPManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        // Returns "" rather than null when no device id was ever set or it was removed.
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static void delDeviceId(Context context) {
        prefs(context).edit().remove(KEY_DEVICE_ID).apply();
    }
}
