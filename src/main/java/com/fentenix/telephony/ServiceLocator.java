package com.fentenix.telephony;

import android.content.Context;

/**
 * Looks up system services through the application context given to init.
 */
final class ServiceLocator {
	private static Context context;

	static void init(Context c) {
		context = c.getApplicationContext();
	}

	/** The system service of this name, or null before init. */
	static Object getService(String name) {
		return context == null ? null : context.getSystemService(name);
	}
}
