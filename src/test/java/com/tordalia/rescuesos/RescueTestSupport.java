package com.tordalia.rescuesos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.KnownPlaces;
import com.google.gson.JsonObject;
import com.sylavan.activity.MainActivity;
import com.tordalia.rescuesos.bean.BrandBean;
import com.tordalia.rescuesos.bean.RescueItemBean;
import com.tordalia.rescuesos.bean.RescueOrderBean;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.activity.CallingRescueInformationActivity;
import com.tordalia.rescuesos.ui.activity.CarSelectActivity;
import com.tordalia.rescuesos.ui.activity.RescueMainActivity;
import com.tordalia.rescuesos.ui.activity.RescueOrdersActivity;
import com.tordalia.rescuesos.ui.widget.TabRescuePageIndicator;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import testsupport.Servers;

/** What the rescue tests share: the device entering the module, orders placed by it, waiting for answers. */
final class RescueTestSupport {
	static final String DEVICE = "rescue-test-device";

	private RescueTestSupport() {
	}

	/** The main app hands its context to the module before opening it (NearbyFragment); this device's id owns the orders. */
	static void enterModule(Application app) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		PackagePostData.intContext(app);
	}

	/** The phone stands at this place in Nanjing (a known address for the geocoder); returns the fix. */
	static AMapLocation standInNanjing() {
		return standAt(32.0603, 118.7969, "江苏省", "南京市", "江苏省南京市玄武区中山东路1号");
	}

	/** The phone stands at this known place. */
	static AMapLocation standAt(double lat, double lng, String province, String city, String address) {
		AMapLocation fix = new AMapLocation("gps");
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setProvince(province);
		fix.setCity(city);
		fix.setAddress(address);
		KnownPlaces.add(fix);
		AMapLocationClient.setCurrentLocation(fix);
		return fix;
	}

	/**
	 * The main app opens on its nearby tab, whose rescue flag (iv_ddjy_flag) waits for a fix, hands the module the context and
	 * opens the rescue map; there the user reads the safety notice and picks this item from the list that follows.
	 */
	static RescueMainActivity openMapAndChoose(final Application app, String itemName) throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		final MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> nearbyTab(host) != null && nearbyTab(host).getView() != null);
		nearbyTab(host).getView().findViewById(R.id.iv_ddjy_flag).performClick();
		RescueMainActivity main = Robolectric.buildActivity(RescueMainActivity.class, started(host, RescueMainActivity.class)).setup().get();
		main.onWindowFocusChanged(true);
		final TabRescuePageIndicator tabs = (TabRescuePageIndicator) main.findViewById(R.id.indicator);
		waitFor(() -> tabs.getTabSize() > 0);
		final Dialog warn = ShadowDialog.getLatestDialog();
		warn.findViewById(R.id.sos_warn_ok).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != warn);
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sos_dialog_list);
		int position = 0;
		while (!itemName.equals(((RescueItemBean.DetailBean.ListBean) items.getAdapter().getItem(position)).itemName)) {
			position++;
		}
		items.performItemClick(null, position, position);
		waitFor(() -> true);
		return main;
	}

	/**
	 * The request form as the user fills it: from the map (a new item, in Nanjing) "complete the information", then
	 * plate, reporter, a brand picked from the brand list, and the terms accepted. Not yet sent.
	 */
	static CallingRescueInformationActivity fillRequest(Application app, String plate) throws Exception {
		standInNanjing();
		String item = "换电瓶" + System.nanoTime();
		rescueItem(item, "0", "200");
		Servers.put("brand", "id", "B-VW", "name", "大众", "logoPath", "", "sortTag", "D");
		RescueMainActivity main = openMapAndChoose(app, item);
		main.findViewById(R.id.tv_complete_message).performClick();
		CallingRescueInformationActivity form = Robolectric.buildActivity(CallingRescueInformationActivity.class,
				started(main, CallingRescueInformationActivity.class)).setup().get();
		((EditText) form.findViewById(R.id.lpo_et)).setText(plate);
		((EditText) form.findViewById(R.id.reporterName_et)).setText("张三");
		((EditText) form.findViewById(R.id.reporterMobile_et)).setText("13912345678");
		form.findViewById(R.id.brand_tv).performClick();
		Intent pick = started(form, CarSelectActivity.class);
		CarSelectActivity brands = Robolectric.buildActivity(CarSelectActivity.class, pick).setup().get();
		pickBrand(brands, "大众");
		shadowOf(form).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		((CheckBox) form.findViewById(R.id.terms_of_service)).setChecked(true);
		return form;
	}

	/** Taps this brand in the car picker's brand list once it has loaded. */
	static void pickBrand(CarSelectActivity picker, String brand) throws Exception {
		final ListView list = (ListView) picker.findViewById(R.id.indexstickylistview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int position = 0;
		while (!brand.equals(((BrandBean.BrandInfo) list.getAdapter().getItem(position)).name)) {
			position++;
		}
		list.performItemClick(null, position, position);
	}

	private static Fragment nearbyTab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + MainActivity.TAB_NEARBY);
	}

	/** Clicks the order with this recId in my order list once it has loaded. */
	static void clickOrder(final ListView list, String recId) throws Exception {
		waitFor(() -> list.getAdapter().getCount() > 0);
		int position = 0;
		while (!recId.equals(((RescueOrderBean.Detail) list.getAdapter().getItem(position)).recId)) {
			position++;
		}
		list.performItemClick(null, position, position);
	}

	/** Opens my order list and taps this order once it has loaded; returns the intent of the screen it opens. */
	static Intent openFromMyOrders(String recId, Class<?> screen) throws Exception {
		RescueOrdersActivity orders = Robolectric.buildActivity(RescueOrdersActivity.class).setup().get();
		clickOrder((ListView) orders.findViewById(R.id.sos_orders_list), recId);
		return started(orders, screen);
	}

	/** The vendor's rescue item list; returns the item's recId. */
	static String rescueItem(String name, String rescueType, String price) {
		String recId = "I" + System.nanoTime();
		Servers.put("rescueItem", "recId", recId, "itemName", name, "rescueType", rescueType, "itemPrice", price, "itemDesc", "");
		return recId;
	}

	/** A plate no order has used yet. */
	static String newPlate() {
		return "苏A" + String.format("%05d", (int) (System.nanoTime() % 100000));
	}

	/** This device places an order as SureRescueOrderActivity does; returns its detail (orderId, transId). */
	static JsonObject placeOrder(String itemId, String lpo) {
		JsonObject answer = Servers.call("pay4callingRescue", "lpo", lpo, "vin", "", "reporterName", "张三", "reporterMobile", "13900000000",
				"itemId", itemId, "brandId", "", "vehicleProduct", "9座以下小客车", "rescueAddress", "南京市玄武区中山路1号", "rescueCityName", "南京市",
				"rescueProvinceName", "江苏省", "rescueAddrLon", "118.79", "rescueAddrLat", "32.06", "mobileId", DEVICE);
		return answer.getAsJsonObject("detail");
	}

	/** Waits for the first activity started for this class (other screens the app opens meanwhile are skipped). */
	static Intent started(Activity from, final Class<?> cls) throws Exception {
		return started(from, cls.getName(), null);
	}

	/** Waits for the first activity started with this action. */
	static Intent startedAction(Activity from, String action) throws Exception {
		return started(from, null, action);
	}

	private static Intent started(final Activity from, final String className, final String action) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = startedSoFar(from, className, action)) != null);
		return found[0];
	}

	/** The first activity started so far for this class (or with this action); the ones before it are skipped. */
	private static Intent startedSoFar(Activity from, String className, String action) {
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
			if (className != null ? i.getComponent() != null && className.equals(i.getComponent().getClassName()) : action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	/** Whether, so far, any activity was started for this class. */
	static boolean wasStarted(Activity from, Class<?> cls) {
		return startedSoFar(from, cls.getName(), null) != null;
	}

	/**
	 * Lets the app's clock run on, a second each round (its timed posts, such as polls, run; answers arrive between
	 * rounds), until an activity is started for this class; returns it, or null if none was within 200 rounds.
	 */
	static Intent startedWhileClockRuns(Activity from, Class<?> cls) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent found = startedSoFar(from, cls.getName(), null);
			if (found != null) {
				return found;
			}
			Thread.sleep(25);
		}
		return null;
	}

	/** Runs the main looper until the condition holds (network answers arrive from worker threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}
}
