/*
 * Robolectric tests for the camera's storage card tab, the settings list and its flow record, the
 * Wi-Fi password form, and buying glance packages. setUp makes a new user with a device and an
 * object id for each test. cameraWithAPhoto joins the camera hotspot, logs in through the careyes
 * API, keeps the user in UserManager and sets RoadLensHomeFragment.isConnectRoadlens. photosOnCard
 * asks the camera how many photos its card holds, so expected counts come from the camera rather
 * than being fixed. isConnectRoadlens is static, so the test that needs it off sets it to false
 * itself.
 */
package com.tordalia.roadlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavan.iappay.Payment;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.CareyesCameraCmd;
import com.tordalia.roadlens.entity.CareyesCycleStorageCard;
import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.entity.PayInfo;
import com.tordalia.roadlens.entity.StorageCard;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import testsupport.Servers;

/** The camera's card, the settings and the glance packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoadLensCardAndSettingsTest {

	private Application app;
	private CarUnit carunit;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		RoadLensTestSupport.startModule(app);
		String[] user = RoadLensTestSupport.newUserWithDevice();
		carunit = new CarUnit();
		carunit.userId = user[0];
		carunit.deviceId = user[1];
		// The third id from newUserWithDevice; only the flow record test uses it, as the key of
		// the record it puts.
		carunit.objId = user[2];
	}

	private static int rows(GenericVerticalActivity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		// Returns 0 while the list view is missing or has no adapter, so waitFor can poll it
		// before the tab loads.
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The home panel logged in to the camera on its hotspot, and the camera took a photo. */
	private String cameraWithAPhoto() throws Exception {
		RoadLensTestSupport.joinCameraWifi(app);
		Map<String, String> login = new HashMap<String, String>();
		login.put("deviceId", carunit.deviceId);
		// The user from the login answer is stored in UserManager; its token signs the take and
		// count requests that follow.
		UserManager.setUser(app, NetManager.doCareyesPost("/careyes/login", login, CareyesUser.class));
		// The storage card tab needs this flag; without it the tab only shows a toast asking to
		// connect, as a later test checks.
		RoadLensHomeFragment.isConnectRoadlens = true;
		Map<String, String> take = new HashMap<String, String>();
		take.put("token", UserManager.getUser(app).getToken());
		take.put("action", "0");
		// Returns the task id; the callers ignore it and only read the card afterwards.
		return NetManager.doCareyesPost("/careyes/take_task", take, CareyesCameraCmd.class).task_id;
	}

	/** How many photos (category "0") the camera's card holds. */
	private int photosOnCard() throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		query.put("token", UserManager.getUser(app).getToken());
		// Returns the count of the first entry whose category is "0", or 0 when the card lists no
		// such entry.
		for (StorageCard card : NetManager.doCareyesPost("/careyes/media_count", query, CareyesCycleStorageCard.class).result) {
			if ("0".equals(card.fileCategory)) {
				return card.count;
			}
		}
		return 0;
	}

	@Test
	public void theStorageCardTabCountsTheCardsFilesByCategory() throws Exception {
		cameraWithAPhoto();
		final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_PHOTO, carunit);
		((RadioGroup) activity.findViewById(R.id.rgRoadlens)).check(2);
		// Waits for at least one category row; the count is checked against a fresh media_count
		// answer below.
		RoadLensTestSupport.waitFor(() -> rows(activity, R.id.lv_storagecard) > 0);
		ListView list = (ListView) activity.findViewById(R.id.lv_storagecard);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("手机拍摄", ((TextView) row.findViewById(R.id.tv_downloaded_category_name)).getText().toString());
		// The expected text is the camera's own count, so the test holds whatever the card already
		// held.
		assertEquals(String.valueOf(photosOnCard()), ((TextView) row.findViewById(R.id.tv_downloaded_category_count)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Constants.TYPE_FRAGMENT_RECORDED, next.getStringExtra("TYPE"));
		// Tapping the category opens the recorded screen, and the card entry travels as DATA.
		assertEquals("0", ((StorageCard) next.getSerializableExtra("DATA")).fileCategory);
	}

	@Test
	public void aCategoryOfTheCardListsItsFilesByDay() throws Exception {
		cameraWithAPhoto();
		StorageCard card = new StorageCard();
		card.fileCategory = "0";
		card.count = 1;
		// The card entry is built by hand with the same fields the storage card tab passes on.
		final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_RECORDED, card);
		RoadLensTestSupport.waitFor(() -> rows(activity, R.id.lv_recorded) == 1);
		ListView list = (ListView) activity.findViewById(R.id.lv_recorded);
		android.widget.GridView grid = (android.widget.GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.mgv_record);
		// Exactly one day row is expected, and its grid must hold every photo on the card.
		assertEquals(photosOnCard(), grid.getAdapter().getCount());
	}

	@Test
	public void withoutTheCameraTheStorageCardAsksToConnect() throws Exception {
		// Cleared explicitly, since an earlier test in the same run may have left it true.
		RoadLensHomeFragment.isConnectRoadlens = false;
		final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_PHOTO, carunit);
		((RadioGroup) activity.findViewById(R.id.rgRoadlens)).check(2);
		RoadLensTestSupport.waitFor(() -> "请先连接设备".equals(ShadowToast.getTextOfLatestToast()));
		// No category rows appear while the camera is not connected.
		assertEquals(0, rows(activity, R.id.lv_storagecard));
	}

	@Test
	public void theSettingsButtonOpensTheSettingsWhoseRowsOpenTheirScreens() throws Exception {
		RoadLensHomeFragment home = new RoadLensHomeFragment();
		home.setSerializable(carunit);
		// The settings button is tapped on the hosted fragment; the settings screen is then built
		// from the intent it started.
		RoadLensTestSupport.host(home).findViewById(R.id.set_btn).performClick();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Constants.TYPE_FRAGMENT_SETTING, settings.getStringExtra("TYPE"));
		GenericVerticalActivity activity = org.robolectric.Robolectric.buildActivity(GenericVerticalActivity.class, settings).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_roadlens);
		// Rows are tapped by position (5 here, 2 below), so a reordered settings list breaks this
		// test.
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
		Intent glance = shadowOf(activity).getNextStartedActivity();
		assertEquals(Constants.TYPE_FRAGMENT_GLANCE_PKG, glance.getStringExtra("TYPE"));
		// The glance packages screen gets the user id as DATA, not the car unit.
		assertEquals(carunit.userId, glance.getSerializableExtra("DATA"));

		// 流量使用记录: the month's use of this car's data-flow contract
		Servers.put("fluxRecord", "objId", carunit.objId, "recYear", "2026", "recMonth", "12", "usedFlux", "120", "remainderFlux", "904",
				"maxFlux", "1024");
		// Row 2 opens the flow record, which must list the one month put above.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		final GenericVerticalActivity record = org.robolectric.Robolectric.buildActivity(GenericVerticalActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		RoadLensTestSupport.waitFor(() -> rows(record, R.id.lv_roadlens) == 1);
		ListView months = (ListView) record.findViewById(R.id.lv_roadlens);
		// The text is built from usedFlux and remainderFlux; maxFlux (1024) does not appear in it.
		assertEquals("已用120M / 剩余904M", ((TextView) months.getAdapter().getView(0, null, months).findViewById(R.id.tv_item_value)).getText().toString());
	}

	@Test
	public void aNewWifiPasswordMustBeTypedTwiceAlike() {
		// An empty CareyesUser is stored so that the form has a user when it opens.
		UserManager.setUser(app, new CareyesUser());
		GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_CHANGEPASSWORD, carunit);
		((EditText) activity.findViewById(R.id.et_wifi_pwd)).setText("abcd1234");
		((EditText) activity.findViewById(R.id.et_wifi_pwd_confirm)).setText("abcd1235");
		activity.findViewById(R.id.btn_wifi_pwd_save).performClick();
		// The two entries differ only in their last character, abcd1234 against abcd1235.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theGlancePackagesShowWithTheGlancesLeftAndOpenThePayment() throws Exception {
		String packageId = "G" + System.nanoTime();
		Servers.put("glancePkg", "packageId", packageId, "packageName", "瞄一眼10次", "price", "9.9", "count", 10);
		// The header is expected to show the user's 4 glances left, not the package's count of 10.
		Servers.update("users", carunit.userId, "takealookCount", 4);
		final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_GLANCE_PKG, carunit.userId);
		final TextView header = (TextView) activity.findViewById(R.id.tv_roadlens_header);
		RoadLensTestSupport.waitFor(() -> "剩余瞄一眼次数：4".equals(header.getText().toString()) && rows(activity, R.id.lv_roadlens) > 0);
		ListView list = (ListView) activity.findViewById(R.id.lv_roadlens);
		// The last row is tapped, and the assertions expect it to be the package put above.
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(Constants.TYPE_FRAGMENT_PAY, pay.getStringExtra("TYPE"));
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("DATA");
		assertEquals(packageId, payInfo.packageId);
		assertEquals(9.9, payInfo.price, 0.001);
		// Before any payment, the PayInfo handed to the pay screen carries no payment system id.
		assertTrue(payInfo.paymentSystemId == null);
	}

	@Test
	public void aGlancePackageTheBillingRefusesStaysUnpaid() throws Exception {
		// what com.sylavan.app.MyApplication does at start
		RoadLensManager.getInstance(app).initRoadLensPay(new Payment());
		String packageId = "G" + System.nanoTime();
		Servers.put("glancePkg", "packageId", packageId, "packageName", "瞄一眼5次", "price", "4.9", "count", 5);
		PayInfo payInfo = new PayInfo();
		payInfo.payCategory = Constants.PayCategory.PAY_TYPE_GLANCE_PKG;
		payInfo.packageId = packageId;
		payInfo.packageName = "瞄一眼5次";
		payInfo.price = 4.9;
		payInfo.buyerId = carunit.userId;
		final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_PAY, payInfo);
		// The price 4.9 is shown with two decimals, as 4.90.
		assertEquals("价格：4.90元", ((TextView) activity.findViewById(R.id.tv_pay_price)).getText().toString());
		activity.findViewById(R.id.btn_pay).performClick();
		// The button is enabled again once the attempt ends, so this waits for the failure.
		RoadLensTestSupport.waitFor(() -> activity.findViewById(R.id.btn_pay).isEnabled());
		assertEquals("支付失败：支付服务不可用，未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		// The user's glance count on the server stays at "0", so the refused payment added no
		// glances.
		assertEquals("0", Servers.call("roadlenUserResource", "userId", carunit.userId).getAsJsonObject("detail").get("takealookCount").getAsString());
	}
}
