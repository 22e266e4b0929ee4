// Stand-in for the RoadLens dash-camera SDK's com.sly.vdrsdk.VdrClient
// A connection to a dash camera that plays its live video. The video frames can't be decoded here, so a started
// video is an empty SurfaceView.
package com.sly.vdrsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public abstract class VdrClient {
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = -1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnLiveVideoListener listener;
	private boolean live;

	public void setOnLiveVideoListener(OnLiveVideoListener listener) {
		this.listener = listener;
	}

	/** Whether this client reaches the camera called target. */
	abstract boolean reaches(String target);

	public void startLiveVideo(final String target) {
		final boolean ok = reaches(target);
		live = live || ok;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				listener.onStartLiveVideoResult(ok ? RESULT_OK : RESULT_FAILED);
				if (ok) {
					listener.onLiveVideoStarted(new SurfaceView(SDKInitializer.context()));
				}
			}
		});
	}

	public void stopLiveVideo() {
		if (!live) {
			return;
		}
		live = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLiveVideoStopped();
				}
			}
		});
	}

	public interface OnLiveVideoListener {
		void onStartLiveVideoResult(int result);

		void onLiveVideoStarted(SurfaceView surfaceView);

		void onLocalVideoStarted(SurfaceView surfaceView);

		void onLiveVideoStopped();
	}
}
