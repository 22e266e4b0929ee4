package com.tordalia.oxygen.utils;

import android.util.Log;

/**
 * Log switch of the oxygen code: nothing is written until mLogout is set.
 */
public class Logs {
	public static boolean mLogout = false;

	public static void d(String tag, String msg) {
		if (mLogout) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (mLogout) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (mLogout) {
			Log.w(tag, String.valueOf(msg));
		}
	}
}
