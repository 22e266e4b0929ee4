// Stand-in for Baidu's navigation SDK com.baidu.navisdk.adapter.BaiduNaviManager (a native engine that can't run here).
// init sets up the engine's folder under the given root and reports success if it can be made; launchNavigator,
// once inited, plans a route through two or more nodes and hands over to the navigator (onJumpToNavigator), else
// reports the planning failed. Callbacks come on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

public class BaiduNaviManager {
	private static BaiduNaviManager instance;
	private static boolean inited;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private BaiduNaviManager() {
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	/** Where the engine's native libraries lie; none are loaded here. */
	public void setNativeLibraryPath(String path) {
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener,
			Object ttsPlayerCallback) {
		File folder = new File(sdcardRootPath, appFolderName);
		final boolean ok = sdcardRootPath != null && (folder.isDirectory() || folder.mkdirs());
		inited = inited || ok;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				if (ok) {
					listener.initSuccess();
				} else {
					listener.initFailed();
				}
			}
		});
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps,
			final RoutePlanListener listener) {
		final boolean planned = inited && nodes != null && nodes.size() >= 2;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return planned;
	}

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}
}
