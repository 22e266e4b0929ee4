// Stand-in for the RoadLens dash-camera SDK's com.sly.vdrsdk.SDKInitializer: set up once with the app's context.
package com.sly.vdrsdk;

import android.content.Context;

public final class SDKInitializer {
	private static Context context;

	private SDKInitializer() {
	}

	public static void initialize(Context c, String key) {
		context = c.getApplicationContext();
	}

	static Context context() {
		if (context == null) {
			throw new IllegalStateException("SDKInitializer.initialize has not been called");
		}
		return context;
	}
}
