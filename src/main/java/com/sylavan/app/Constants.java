/*
 * Holds fixed app settings and a table of server addresses for each build environment. The static
 * block fills CONFIG for DEV (0), BETA (1) and RELEASE (2), and getConfig picks one entry by
 * environment and index. Loading this class also turns logging on and sets DnaNetTool's connect
 * and read timeouts as a side effect.
 */
package com.sylavan.app;

import android.annotation.SuppressLint;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.net.DnaNetTool;
import com.tordalia.oxygen.utils.Logs;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放静态获取参数
 * 
 */
public class Constants {

	public static final int VEHICLE_SERVICE_SHOW_NUMS = 4;
	public final static String client_id = "YOUR_CLIENT_ID";
	/** client secret */
	public final static String secret = "YOUR_CLIENT_SECRET";

	/** 用户名 */
	public static final String USERNAME = "USERNAME";
	/** 密码 */
	public static final String PASSWORD = "PASSWORD";
	/**
	 * Keys are the DEV, BETA and RELEASE values. Each array has six slots, but only indices 0 to 4
	 * are filled, so index 5 is null.
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String[]> CONFIG = new HashMap<Integer, String[]>();

	public final static String PECCCITY = "city";
	public final static String PECCVERSION = "version";
	public static final String MAPTYPE = "gaode";
	public static final String productVersion = "1.8.7";
	public static final Integer DEV = 0;

	/**
	 * An environment key that is not in CONFIG makes CONFIG.get return null, and the array access
	 * then throws NullPointerException.
	 */
	public static String getConfig(int config, int index) {
		// The hxc.server property (e.g. http://127.0.0.1:8080) replaces scheme and host, to reach the stand-in server.
		return System.getProperty("hxc.server") == null ? CONFIG.get(config)[index] : System.getProperty("hxc.server") + CONFIG.get(config)[index].replaceFirst("^[a-z]+://[^/]+", "");
	}

	// 无显示限制
	public static String NO_LIMIT = "不限制";

	public static final Integer BETA = 1;
	// APP名称
	public static final String APPNAME = "HaoXiangChe";
	public static final Integer RELEASE = 2;
	/** 地图初始化中心(中国中心) */
	public static final LatLng CHINA_CENTER = new LatLng(35.646841, 104.953676);

	static {
		// saas api地址
		String[] release = new String[6];
		release[0] = "https://api.vendor.example/saasapi/saasapi";

		// 攻略地址
		release[1] = "http://dev.vendor.example:8080/wap/wap/gidGuide.jsp";
		// 代理人注册
		release[2] = "http://dev.vendor.example:8080/wap/daren_wap/register.jsp";
		// 阿里通知地址
		release[3] = "http://notify.payment.example/notify.htm";
		// 违章查询
		release[4] = "http://iov.vendor.example:19080/saasapi/getPeccancy";
		CONFIG.put(RELEASE, release);

		String[] beta = new String[6];
		beta[0] = "https://test.vendor.example:8443/saasapi/saasapi";
		beta[1] = "http://dev.vendor.example:8080/wap/wap/gidGuide.jsp";
		beta[2] = "http://dev.vendor.example:8080/wap/daren_wap/register.jsp";
		beta[3] = "http://notify.payment.example/notify.htm";
		beta[4] = "http://iov.vendor.example:19080/saasapi/getPeccancy";
		CONFIG.put(BETA, beta);

		String[] dev = new String[6];
		dev[0] = "https://saasapi.vendor-dev.example/saasapi";
		dev[1] = "http://dev.vendor.example:8080/wap/wap/gidGuide.jsp";
		dev[2] = "http://dev.vendor.example:8080/wap/daren_wap/register.jsp";
		dev[3] = "http://notify.payment.example/notify.htm";
		dev[4] = "http://iov.vendor.example:19080/saasapi/getPeccancy";
		CONFIG.put(DEV, dev);

		Logs.mLogout = true;
		// The timeouts are in milliseconds: 10 s to connect and 30 s to read. They take effect as
		// soon as Constants is first loaded.
		DnaNetTool.CONN_TIMEOUT = 10 * 1000;
		DnaNetTool.READ_TIMEOUT = 30 * 1000;

	}
	public static final String pinganpecc = "http://www.pingan.com/ebusiness/auto/mobile/upingan/peccancyIndex.html";
	public static int OnePageNum = 20;// 一页显示的条目数

}
