// Stand-in for Umeng's com.umeng.socialize.utils.Log: the share SDK's logger, writing to Android's log.
package com.umeng.socialize.utils;

public final class Log {
	private Log() {
	}

	public static void e(String tag, String msg, Exception e) {
		android.util.Log.e(tag, msg, e);
	}
}
