// Stand-in for the DiDi rescue-dispatch library's com.jsecode.didilibrary.utils.Logger
// Writes to Android's log under a tag (a string, or the class name of the object given).
package com.jsecode.didilibrary.utils;

import android.util.Log;

public final class Logger {
	private Logger() {
	}

	public static void d(Object tag, String msg) {
		Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), String.valueOf(msg));
	}
}
