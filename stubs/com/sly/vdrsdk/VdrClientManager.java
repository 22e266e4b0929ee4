// Stand-in for the RoadLens dash-camera SDK's com.sly.vdrsdk.VdrClientManager
// Starts the mode that reaches a camera. Wi-Fi AP mode connects to the camera at the server address set with
// setWifiApServerInfo, if a camera is there: which camera is present is set on the stand-in with setCameraPresent
// (by tests, or at start), as a device in reach would be. Monet (internet) mode needs the vendor's relay server,
// which can't be reached, so its login fails.
package com.sly.vdrsdk;

import android.os.Handler;
import android.os.Looper;

public class VdrClientManager {
	public static final int LOGIN_FAILED = -1;
	private static VdrClientManager instance;
	private static String serverIp;
	private static int serverPort;
	private static String presentCamera;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnVdrClientModeListener modeListener;
	private VdrClient client;

	private VdrClientManager() {
	}

	public static synchronized VdrClientManager getInstance() {
		if (instance == null) {
			instance = new VdrClientManager();
		}
		return instance;
	}

	/** The dash camera in reach on its hotspot (null: none). */
	public static void setCameraPresent(String ip, int port) {
		presentCamera = ip == null ? null : ip + ":" + port;
	}

	public static void setWifiApServerInfo(String ip, int port) {
		serverIp = ip;
		serverPort = port;
	}

	public void setOnVdrClientModeListener(OnVdrClientModeListener listener) {
		modeListener = listener;
	}

	/** The client of the mode that has started, null before any has. */
	public VdrClient getClientInstance() {
		return client;
	}

	public void startWifiApMode() {
		final boolean found = serverIp != null && (serverIp + ":" + serverPort).equals(presentCamera);
		final WifiApClient wifi = found ? new WifiApClient(serverIp, serverPort) : null;
		if (found) {
			client = wifi;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (modeListener == null) {
					return;
				}
				if (found) {
					modeListener.onWifiApModeStart(wifi);
				} else {
					modeListener.onWifiApModeStop();
				}
			}
		});
	}

	/** The result goes to the mode listener if it also listens for logins. */
	public void monetModeLogin(String user, String password) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (modeListener instanceof OnMonetModeLoginListener) {
					((OnMonetModeLoginListener) modeListener).onMonetModeLoginResult(LOGIN_FAILED,
							"relay server unreachable");
				}
			}
		});
	}

	public interface OnVdrClientModeListener {
		void onMonetModeStart(MonetClient client);

		void onMonetModeStop();

		void onWifiApModeStart(WifiApClient client);

		void onWifiApModeStop();
	}

	public interface OnMonetModeLoginListener {
		void onMonetModeLoginResult(int result, String reason);

		void onMonetModeLogoutResult(int result, String reason);
	}
}
