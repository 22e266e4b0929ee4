/*
 * Takes the rescue server root from the RoadLens environment once, when the class loads. serverUrl
 * rewrites it on each getPlantRoot call, so the hxc.server property is read at call time.
 */
package com.tordalia.rescuesos;

/**
 * 救援模块配置：服务地址跟随 RoadLens 平台环境；设置系统属性 hxc.server（如 http://127.0.0.1:8080）
 * 时，所有地址的协议、主机和端口都换成它，路径保持不变。
 */
public class Constants {

	/** 地图默认缩放级别 */
	public static final float MAPZOOM = 15f;

	public static final PlatformEnvironment APP_ROADLENS_ENVIRONMENT = new PlatformEnvironment(
			com.tordalia.roadlens.Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot());

	public static class PlatformEnvironment {
		private final String plantRoot;

		PlatformEnvironment(String plantRoot) {
			this.plantRoot = plantRoot;
		}

		public String getPlantRoot() {
			return serverUrl(plantRoot);
		}
	}

	/** 例：hxc.server=http://127.0.0.1:8080 时 http://rescue.example/rescue-esb/service/api 变为 http://127.0.0.1:8080/rescue-esb/service/api */
	public static String serverUrl(String url) {
		String server = System.getProperty("hxc.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// With no "://" in the url, indexOf gives -1, so the host is taken to start at index 2.
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		String path = pathStart < 0 ? "" : url.substring(pathStart);
		// A trailing slash on the server is dropped because path already starts with one; a url
		// without a path yields the server alone.
		return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
	}

	/** 迪迪救援 SDK 在非正式环境下以调试模式运行 */
	public static boolean getDDSOSDebugModel() {
		return com.tordalia.roadlens.Constants.APP_ROADLENS_ENVIRONMENT != com.tordalia.roadlens.Constants.AppEnvironment.RELEASE;
	}
}
