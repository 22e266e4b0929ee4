// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (analytics for Umeng's servers, unreachable here).
// Each event and page view goes to Android's log instead.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + ": " + label);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	/** Crash reports would go to Umeng; the stand-in never installs a handler, whatever is set. */
	public static void setCatchUncaughtExceptions(boolean enabled) {
	}
}
