// Stand-in for AMap's com.amap.api.location.AMapLocationClient (the device's positioning, which can't run here).
// The device's current fix is set on the stand-in with setCurrentLocation (by tests, or at start); every started
// client reports it to its listener on the main thread when it starts and whenever a new fix is set. Without a fix
// nothing is reported, as with a device that has no position yet. setCurrentLocation(null) also forgets every
// started client, so a test can begin from a fresh device.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
	private static AMapLocation current;
	private static final List<AMapLocationClient> STARTED = new ArrayList<AMapLocationClient>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
	}

	/** Sets the device's current fix and reports it to every started client; null resets the device. */
	public static void setCurrentLocation(AMapLocation fix) {
		current = fix;
		if (fix == null) {
			STARTED.clear();
		} else {
			for (AMapLocationClient client : new ArrayList<AMapLocationClient>(STARTED)) {
				client.report(fix);
			}
		}
	}

	public AMapLocation getLastKnownLocation() {
		return current;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (!STARTED.contains(this)) {
			STARTED.add(this);
		}
		if (current != null) {
			report(current);
		}
	}

	public void stopLocation() {
		STARTED.remove(this);
		handler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void report(final AMapLocation fix) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!STARTED.contains(AMapLocationClient.this)) {
					return;
				}
				// A single-fix client stops after its first report.
				if (option.isOnceLocation()) {
					stopLocation();
				}
				if (listener != null) {
					listener.onLocationChanged(fix);
				}
			}
		});
	}
}
