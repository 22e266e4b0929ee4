package com.tordalia.roadlens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sly.vdrsdk.VdrClientManager;
import com.tordalia.roadlens.fragment.BaseFragment;
import com.tordalia.roadlens.manager.DataBaseOpenHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.concurrent.Callable;

import testsupport.Servers;

/** What the RoadLens tests share: the host starting the module, a user with a bound dash camera, its Wi-Fi. */
public final class RoadLensTestSupport {

	/** The camera's address on its own hotspot, as DHCP hands it out (the loopback here, never contacted). */
	static final String CAMERA_IP = "127.0.0.1";

	private RoadLensTestSupport() {
	}

	/**
	 * What com.sylavan.app.MyApplication does at start: RoadLensManager.getInstance(context) sets up the
	 * network, database, downloads and image loader. The singletons a previous test left are dropped first.
	 */
	static RoadLensManager startModule(Application app) throws Exception {
		Field helper = DataBaseOpenHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((DataBaseOpenHelper) helper.get(null)).close();
			helper.set(null, null);
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		RoadLensManager.getInstance(app).exitRoadLens();
		return RoadLensManager.getInstance(app);
	}

	/** A new user whose car carries a dash camera that is online; returns {userId, deviceId, the car's id}. */
	static String[] newUserWithDevice() {
		String userId = Servers.register(Servers.newPhone(), "abc12345");
		String deviceId = "D" + System.nanoTime();
		Servers.call("hxcAddServiceVehicle", "userId", userId, "serviceTypes", "300", "licensePlateNo", "");
		JsonObject vehicle = Servers.call("hxcGetMyServiceVehicle", "userId", userId).getAsJsonObject("detail")
				.getAsJsonArray("serviceVehicleList").get(0).getAsJsonObject();
		Servers.call("hxcBindVehicleDevice", "userId", userId, "serviceVehicleId", vehicle.get("idn").getAsString(), "deviceId", deviceId);
		return new String[] { userId, deviceId, vehicle.get("idn").getAsString() };
	}

	/** A file the camera uploaded to the cloud (type "1" picture, "2" video; bussinessType "2" = collision). */
	static String putResource(String userId, String deviceId, String type, String bussinessType, String date, String time) {
		String resourceId = "R" + System.nanoTime();
		String ext = "1".equals(type) ? "jpg" : "mp4";
		String url = Servers.call("saveFile", "fileContent", Base64.getEncoder().encodeToString(("file " + resourceId).getBytes()), "fileType", ext)
				.getAsJsonObject("detail").get("fileUrl").getAsString();
		Servers.put("resource", "resourceId", resourceId, "deviceId", deviceId, "userId", userId, "type", type, "fileType", "",
				"bussinessType", bussinessType, "eventType", "0", "fileName", resourceId + "." + ext, "date", date, "time", time,
				"location", "南京市中山路", "posLatitude", "32.06", "posLongitude", "118.79", "fileSize", "2048",
				"playUrl", url, "thumbImageUrl", "");
		return resourceId;
	}

	/** The phone is on the dash camera's hotspot, and the camera answers its video calls there. */
	public static void joinCameraWifi(Application app) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("\"迪纳路眼-8A21\"");
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007F;
		shadowOf(wm).setDhcpInfo(dhcp);
		VdrClientManager.setCameraPresent(CAMERA_IP, 5060);
	}

	/** A RoadLens screen as BaseFragment.startVerticalActivity opens it. */
	static GenericVerticalActivity open(String type, Serializable data) {
		Intent intent = new Intent().putExtra("TITLE", "").putExtra("TYPE", type);
		if (data != null) {
			intent.putExtra("DATA", data);
		}
		return Robolectric.buildActivity(GenericVerticalActivity.class, intent).setup().get();
	}

	/** A fragment that no screen of the module hosts by itself, shown in a RoadLens screen. */
	static GenericVerticalActivity host(BaseFragment fragment) {
		GenericVerticalActivity activity = open("", null);
		activity.getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
		return activity;
	}

	static Fragment shown(GenericVerticalActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Runs the main looper until the condition holds (answers arrive from worker threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}
}
