/*
 * Sets up the app at process start and keeps process-wide state in static fields. Server addresses
 * are read from the RELEASE table in Constants when the class loads. onCreate then initialises
 * image loading, the application context, device ids, version, database models, location,
 * navigation preferences, payment, analytics, HTTPS defaults, OkHttp and the crash handler, and
 * starts the location service and a background login setup. Static helpers give a cached login
 * flag, a one-shot object handoff map and lazily created navigation preferences.
 */
package com.sylavan.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.oxygen.utils.log.L;
import com.tordalia.roadlens.RoadLensManager;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cookie.store.PersistentCookieStore;
import com.lzy.okhttputils.model.HttpParams;
import com.sylavan.activity.shake.NaviVehicleModel;
import com.sylavan.business.LoginBusinessHelper;
import com.sylavan.db.MessageDBHelper;
import com.sylavan.db.MessageInfo;
import com.sylavan.iappay.Payment;
import com.sylavan.map.LocationNetWork;
import com.sylavan.model.CarInfoTypeModel;
import com.sylavan.model.HisTypeModel;
import com.sylavan.model.HisVehicleModel;
import com.sylavan.model.SearchHistoryModel;
import com.sylavan.model.ServiceTypeModel;
import com.sylavan.pref.NavigatePrefenrence;
import com.sylavan.service.LocationService;
import com.sylavan.threesdk.umeng.UmengSdkHelper;
import com.sylavan.util.AndroidUtils;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyApplication extends MultiDexApplication {

	/** 软件集成环境控制 */
	public final static String sdk = android.os.Build.VERSION.SDK;
	public final static int CONFIG = Constants.RELEASE;
	/**
	 * Evaluated once when the class loads, so an hxc.server system property set later does not
	 * change these addresses.
	 */
	public static String APP_URL = Constants.getConfig(CONFIG, 0);
	public static String gidbuy_url = Constants.getConfig(CONFIG, 1);
	public static String driverRegister_url = Constants.getConfig(CONFIG, 2);
	public static String alipay_notic_url = Constants.getConfig(CONFIG, 3);
	public static String peccquery_url = Constants.getConfig(CONFIG, 4);
	public static String vehcileAuthDesc_url = "http://www.vendor.example/inside/hxc/index.html";// 个人认证、车辆认证说明页面
	public static final String deviceName = Build.MODEL;
	public static final String YinLianMode = "00";
	public String joinInfo;

	public static String userId, username, nickName, sex, ownerPhotoUrl,
			userphone, birthday, cityName, provinceName;
	public static String cityId, provinceId;
	/** 被封装的地图地址 */
	public static String curAdress, curCityName;

	private static Boolean isLogin;// 是否登录

	public static void setLogin(boolean login) {
		isLogin = login;
	}

	/**
	 * The first call derives the flag from the saved "name" and "pwd" in the default preferences,
	 * and both must be non-empty. Later calls return the cached value until setLogin changes it.
	 * Example: name "a" with an empty pwd caches false. APP_CONTEXT must already be set.
	 */
	public static boolean isLogin() {
		if(isLogin==null){
			String name = PreferenceManager.getDefaultSharedPreferences(APP_CONTEXT).getString("name", null);
			String pwd = PreferenceManager.getDefaultSharedPreferences(APP_CONTEXT).getString("pwd", null);
			if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(pwd)){
				isLogin=true;
			}else{
				isLogin=false;
			}
			
		}
		
		return isLogin;
	}

	public static Context APP_CONTEXT;
	/** 经度和维度、 */
	public static double curlat, curlng;
	public static String mac;
	/** 当前版本的数据库版本 */
	public static final int dbVersion = 103;
	public static final int messageVersion = 100;
	private static MyApplication instance;
	private static NavigatePrefenrence mNavigatePref;

	/**
	 * Only the model classes listed here are registered before ActiveAndroid.initialize.
	 */
	private void initActiveAndroid() {

		Configuration.Builder builder = new Configuration.Builder(this);

		/** 添加model类 **/
		builder.addModelClasses(NaviVehicleModel.class);
		builder.addModelClasses(HisTypeModel.class);
		builder.addModelClasses(HisVehicleModel.class);
		builder.addModelClasses(ServiceTypeModel.class);
		builder.addModelClass(SearchHistoryModel.class);
		builder.addModelClass(CarInfoTypeModel.class);

		ActiveAndroid.initialize(builder.create());

	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyApplication.instance = this;
		// CONFIG is fixed to RELEASE, so this always turns debug logging off in L.
		if (CONFIG == Constants.RELEASE)
			L.isDebug = false;
		ImageLoaderFactory.initImageLoader(getApplicationContext());
		// Must be set before isLogin or getPref is called, because both read it.
		APP_CONTEXT = getApplicationContext();
		MyApplication.imei = AndroidUtils.getIMEI(getApplicationContext());
		MyApplication.imsi = AndroidUtils.getIMSI(getApplicationContext());
		mac = getLocalMacAddress();
		initVersion();
		initActiveAndroid();
		locationNetWork = new LocationNetWork(getApplicationContext());
		locationNetWork.startLocation();
		mNavigatePref = new NavigatePrefenrence(NavigatePrefenrence.getSharedPreferences(this));

		RoadLensManager roadlens = RoadLensManager.getInstance(getApplicationContext());
		Payment p = new Payment();
		roadlens.initRoadLensPay(p);

		UmengSdkHelper.init(this);// 在友盟注册当前应用
		// This changes the HttpsURLConnection defaults, so it affects connections opened after
		// this call. OkHttp is set up next with its own 10 s connect, read and write timeouts.
		initHttps();

		// 使用okhttputils包网络请求框架初始化
		HttpParams headers = new HttpParams();

		OkHttpUtils.init(this);

		// cookie永久化
		OkHttpUtils.getInstance().debug("OkHttpUtils").setConnectTimeout(10 * 1000).setReadTimeOut(10 * 1000).setWriteTimeOut(10 * 1000).setCookieStore(new PersistentCookieStore())
				.addCommonParams(headers);// 设置超时时间

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 启动定位服务
		Intent intent = new Intent(getApplicationContext(), LocationService.class);
		startService(intent);
		// initMgc runs on its own thread, so onCreate returns without waiting for it.
		new Thread() {
			@Override
			public void run() {
				LoginBusinessHelper.initMgc( getApplicationContext());
			}
		}.start();
	}

	/**
	 * Installs a TLS socket factory backed by TrustAllManager as the HttpsURLConnection default.
	 * The old hostname verifier is captured before it is replaced, and the new verifier delegates
	 * to it. If creating or initialising the context throws, the exception is dropped and neither
	 * default changes.
	 */
	public static void initHttps() {

		SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("TLS");
			TrustManager[] tm = { new TrustAllManager() };
			sslContext.init(null, tm, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

				@Override
				public boolean verify(String hostname, SSLSession session) {
					return defaultVerifier.verify(hostname, session);
				}
			});
		} catch (Exception e) {
		}
	}

	public static MyApplication getInstance() {
		return MyApplication.instance;
	}

	/**
	 * Opens a new helper for each message and closes it after the insert.
	 */
	public void saveMessge(Context context, MessageInfo info) {
		MessageDBHelper dbHelper = new MessageDBHelper();
		dbHelper.open(context);
		dbHelper.insert(info);
		dbHelper.close();
	}

	public static String version;

	/**
	 * If the package lookup fails, version keeps its earlier value, which is null at start.
	 */
	public void initVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static String imei;
	public static String imsi;

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	LocationNetWork locationNetWork;
	public static int MAPZOOM = 17;
	public static int notificationNum = 0;// 当前通知的便签数量

	@Override
	public void onTerminate() {
		// ActiveAndroid is disposed first; location stops only if onCreate created the tracker.
		ActiveAndroid.dispose();
		// 停止定位服务
		if (locationNetWork != null)
			locationNetWork.stopLocation();
		super.onTerminate();
	}

	/**
	 * checkServerTrusted rejects a server chain unless its first certificate is within its
	 * validity dates and the platform's default trust store accepts the whole chain.
	 */
	public static class TrustAllManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

			try {
				// An empty chain also fails here, because chain[0] is out of range, and ends in
				// the same CertificateException.
				chain[0].checkValidity();
			} catch (Exception e) {
				throw new CertificateException("Certificate not valid or trusted."); // 不信任这个证书
			}
			// 再由系统信任库校验证书链
			systemTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		/**
		 * Builds a factory over the system default key store on every call and returns its first
		 * X509TrustManager. If there is none, or setup fails, a CertificateException rejects the
		 * server.
		 */
		private static X509TrustManager systemTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (Exception e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No system trust manager.");
		}
	}

	/**
	 * Hands objects between callers: getFromTransfer removes an entry when reading it, so a second
	 * read of the same name returns null. A name stored with a null value stays in the map, since
	 * null entries are not removed.
	 */
	private static Map<String, Object> transfer = new HashMap<String, Object>();

	public static void putToTransfer(String name, Object value) {
		transfer.put(name, value);
	}

	public static Object getFromTransfer(String name) {
		Object obj = transfer.get(name);
		if (obj != null) {
			transfer.remove(name);
		}
		return obj;
	}

	/**
	 * Normally created in onCreate; if it is still null, it is built from APP_CONTEXT, which must
	 * already be set.
	 */
	public static NavigatePrefenrence getPref() {
		if (mNavigatePref == null) {
			mNavigatePref = new NavigatePrefenrence(NavigatePrefenrence.getSharedPreferences(APP_CONTEXT));
		}
		return mNavigatePref;

	}
}
