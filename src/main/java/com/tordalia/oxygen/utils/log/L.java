package com.tordalia.oxygen.utils.log;

import android.util.Log;

/**
 * Debug log, on unless isDebug is cleared (release builds).
 */
public class L {
	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
