package com.fentenix.telephony;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the cellular signal level (0 to 4, -1 while unknown). The level the phone listener has
 * read is taken over at each connectivity change.
 */
public final class SignalMonitor extends SignalStrengthReceiver {
	private static SignalMonitor monitor;
	private static volatile int level = -1;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Starts watching connectivity changes; later calls do nothing. */
	public static synchronized void start(Context context) {
		if (monitor == null) {
			ServiceLocator.init(context);
			monitor = new SignalMonitor();
			context.getApplicationContext().registerReceiver(monitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static int getLevel() {
		return level;
	}

	static void updateSignalLevel() {
		if (monitor != null) {
			level = monitor.signalLevel;
		}
	}

	@Override
	public void onConnectivityChanged() {
		handler.post(new SignalUpdateRunnable());
	}
}
