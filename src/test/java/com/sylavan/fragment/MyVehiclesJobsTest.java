/*
 * Robolectric tests of publishing, listing, editing and device-authenticating the signed-in user's
 * vehicles, checked against the test server. setUp signs in a new user, and that id in me owns the
 * seeded vehicles and scopes every mine() query. Most tests seed a vehicle, set its audit field on
 * the server, open the vehicle list from MainActivity's menu and act on its first row. The
 * add-vehicle tests step through AddVehicleActivity by clicking btn_next. Each started screen is
 * built by hand from the Intent the previous one recorded. Outcomes are read from toasts, views
 * and the server's copy of the vehicle.
 */
package com.sylavan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.sylavan.activity.AddVehicleActivity;
import com.sylavan.activity.EditMyVehicleActivity;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.VehicleAuthActivity;
import com.sylavan.activity.VehicleAuthServiceActivity;
import com.sylavan.activity.VehicleAuthWebActivity;
import com.sylavan.activity.VehicleListActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.model.ServiceTypeModel;
import com.tordalia.haoxiangche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;

import testsupport.AppSteps;
import testsupport.Servers;
import testsupport.Wait;

/** Publish my vehicle, manage my vehicles, edit one, authenticate one with a device; their rules. */
@RunWith(RobolectricTestRunner.class)
public class MyVehiclesJobsTest {

    /**
     * The signed-in user's id, set before each test and used as the owner of seeded vehicles.
     */
    private String me;

    @Before
    public void setUp() {
        me = AppSteps.signIn();
    }

    /** I publish a vehicle and the operator approves it; returns its idn. */
    private String publishApproved() throws Exception {
        // nextInt(89999) gives 0 to 89998, so the digits run from 10000 to 99998 and always number
        // five.
        String idn = AppSteps.vehicleBy(me, "300", "京B" + (10000 + new Random().nextInt(89999)), "好车", 39.9, 116.4, null);
        // The audit field goes to 1 on the server; a vehicle left without it shows 审核中 in the
        // list, as vehicleInReviewOffersRepublish checks.
        Servers.update("vehicles", idn, "audit", "1");
        return idn;
    }

    private JsonArray mine() {
        // The server's list of vehicles owned by me; the tests read entry 0 as the one vehicle
        // they made.
        return Servers.call("hxcGetMyServiceVehicle", "userId", me).getAsJsonObject("detail").getAsJsonArray("serviceVehicleList");
    }

    private static boolean toastIs(String text) {
        // If no toast was shown, equals is false rather than throwing, so a Wait.until on it
        // simply keeps failing.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** 我的车辆 from the main screen's menu; returns its list once the first row shows. */
    private GetMyVehicleFragment openMyVehicles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The action_home_ok menu item starts the vehicle list, and its Intent is replayed to
        // build VehicleListActivity.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_ok));
        Intent next = shadowOf(main).getNextStartedActivity();
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class, next).setup().get();
        final GetMyVehicleFragment f = (GetMyVehicleFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Returns only once the adapter exists and holds a row, so row() and longPress find a
        // child; the assert fails if that never happens.
        assertTrue(Wait.until(() -> f.mAdapter != null && f.mAdapter.getCount() > 0));
        return f;
    }

    private static View row(GetMyVehicleFragment f) {
        ListView lv = f.mPullContainer.getListView();
        // Lays out the rows so getChildAt works, then skips the header rows to reach the first
        // vehicle row.
        shadowOf(lv).populateItems();
        return lv.getChildAt(lv.getHeaderViewsCount());
    }

    private static void longPress(GetMyVehicleFragment f, int item) {
        ListView lv = f.mPullContainer.getListView();
        // Long-presses the first vehicle row at its position after the headers, then picks the
        // given item in the dialog. In these tests item 0 leads to editing and item 1 deletes.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(f), lv.getHeaderViewsCount(), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Picks a picture from the album through the app's photo dialog opened by this view. */
    private static void albumPhoto(AddVehicleActivity add, int viewId) throws Exception {
        add.findViewById(viewId).performClick();
        // The photo dialog's list id comes from another module's R class; item 1 starts the
        // pick-for-result.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(com.tordalia.rescuesos.R.id.listview);
        shadowOf(choices).performItemClick(1);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        File jpg = File.createTempFile("car", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick is answered with a 40 by 30 JPEG written to a temp file and passed back as a
        // file Uri with RESULT_OK.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
    }

    @Test
    public void publishCarWithPlateFromHome() throws Exception {
        // Saving the type locally gives the type grid a toggle tagged 300 to click.
        new ServiceTypeModel("300", "车分享", "", "").save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectHomeTab();
        main.findViewById(R.id.ll_joinhxc).performClick();
        final AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Wait.until(() -> true);
        add.findViewById(R.id.toggleGroup).findViewWithTag("300").performClick();
        add.findViewById(R.id.btn_next).performClick();
        Wait.until(() -> true);

        // Only the digits are typed; the stored plate gets 京A in front, as the final asserts show.
        String digits = String.valueOf(10000 + new Random().nextInt(89999));
        ((EditText) add.findViewById(R.id.fragment_addvehicle_two_licensePlateNo)).setText(digits);
        albumPhoto(add, R.id.fragment_addvehicle_two_image);
        final TextView photos = (TextView) add.findViewById(R.id.fragment_addvehicle_two_image_num);
        assertTrue(Wait.until(() -> "1".equals(photos.getText().toString())));
        add.findViewById(R.id.fragment_addvehicle_two_vehicle_model_rl).performClick();
        // The model picker is answered with a four-element array, and the model field then shows
        // its last element.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("vehicle", new String[]{"b1", "大众", "p1", "朗逸"}));
        assertEquals("朗逸", ((TextView) add.findViewById(R.id.fragment_addvehicle_two_vehicle_model)).getText().toString());
        ((EditText) add.findViewById(R.id.fragment_addvehicle_three_remarks_edittext)).setText("车况良好");
        add.findViewById(R.id.btn_next).performClick();
        Wait.until(() -> true);

        ((EditText) add.findViewById(R.id.fragment_addvehicle_three_name)).setText("张师傅");
        ((EditText) add.findViewById(R.id.fragment_addvehicle_three_call_one)).setText("13912345678");
        add.findViewById(R.id.btn_next).performClick();
        // With no licence photo, the third step stops at this toast.
        assertEquals("请上传行驶证", ShadowToast.getTextOfLatestToast());
        albumPhoto(add, R.id.fragment_addvehicle_three_image_running);
        final Dialog upload = ShadowDialog.getLatestDialog(); // the upload's progress, closed once stored
        assertTrue(Wait.until(() -> !upload.isShowing()));
        add.findViewById(R.id.btn_next).performClick();
        // Submitting finishes the activity; the server then holds one vehicle with the prefixed
        // plate, the remark as memo and one picture.
        assertTrue(Wait.until(() -> add.isFinishing()));
        assertEquals("您的车辆已提交审核，我们将尽快完成审核！", ShadowToast.getTextOfLatestToast());
        JsonObject v = mine().get(0).getAsJsonObject();
        assertEquals("京A" + digits, v.get("licensePlateNo").getAsString());
        assertEquals("车况良好", v.get("memo").getAsString());
        assertEquals(1, v.getAsJsonArray("vehiclePicUrlList").size());
    }

    @Test
    public void myVehicleGoesOfflineAndIsDeleted() throws Exception {
        publishApproved();
        GetMyVehicleFragment f = openMyVehicles();
        View row = row(f);
        assertTrue(((TextView) row.findViewById(R.id.lpno)).getText().toString().startsWith("京B"));
        // The online toggle must turn the server's online field to 0.
        row.findViewById(R.id.tb_online).performClick();
        assertTrue(Wait.until(() -> "0".equals(mine().get(0).getAsJsonObject().get("online").getAsString())));

        // Dialog item 1 deletes the vehicle; after the toast the server list is empty and txtNote
        // becomes visible.
        longPress(f, 1);
        assertTrue(Wait.until(() -> toastIs("删除成功")));
        assertEquals(0, mine().size());
        assertEquals(View.VISIBLE, f.txtNote.getVisibility());
    }

    @Test
    public void tappingTheOwnerHeaderOpensNoVehicle() throws Exception {
        publishApproved();
        GetMyVehicleFragment f = openMyVehicles();
        ListView lv = f.mPullContainer.getListView();
        shadowOf(lv).populateItems();
        // The last header sits just before the first vehicle row; clicking it must start no
        // activity.
        int header = lv.getHeaderViewsCount() - 1;
        lv.performItemClick(lv.getChildAt(header), header, 0);
        assertEquals(null, shadowOf(f.getActivity()).getNextStartedActivity());
    }

    @Test
    public void vehicleInReviewOffersRepublish() throws Exception {
        new ServiceTypeModel("300", "车分享", "", "").save();
        String plate = "京C" + (10000 + new Random().nextInt(89999));
        String idn = AppSteps.vehicleBy(me, "300", plate, "好车", 39.9, 116.4, null);
        // The vehicle stays unaudited but gains a picture list and a registration picture URL on
        // the server.
        Servers.update("vehicles", idn, "vehiclePicUrlList", Collections.singletonList(Servers.base() + "/car.jpg"),
                "registrationPicUrl", Servers.base() + "/licence.jpg");
        GetMyVehicleFragment f = openMyVehicles();
        assertEquals("审核中", ((TextView) row(f).findViewById(R.id.check)).getText().toString());
        ListView lv = f.mPullContainer.getListView();
        lv.performItemClick(row(f), lv.getHeaderViewsCount(), 0);
        // Clicking an in-review row shows a dialog; its negative button starts AddVehicleActivity
        // again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Wait.until(() -> shadowOf(f.getActivity()).peekNextStartedActivity() != null));
        Intent again = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(AddVehicleActivity.class.getName(), again.getComponent().getClassName());
        // 重新发布 through the three steps, configuration never opened: the old record goes, the same vehicle comes back
        final AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class, again).setup().get();
        Wait.until(() -> true);
        add.findViewById(R.id.toggleGroup).findViewWithTag("300").performClick();
        // Two next taps pass the type and vehicle steps unchanged; only the owner fields are
        // filled on the last step.
        for (int step = 0; step < 2; step++) {
            add.findViewById(R.id.btn_next).performClick();
            Wait.until(() -> true);
        }
        ((EditText) add.findViewById(R.id.fragment_addvehicle_three_name)).setText("张师傅");
        ((EditText) add.findViewById(R.id.fragment_addvehicle_three_call_one)).setText("13912345678");
        add.findViewById(R.id.btn_next).performClick();
        assertTrue(Wait.until(() -> add.isFinishing()));
        // After republishing, the list's first entry carries the same plate again.
        assertEquals(plate, mine().get(0).getAsJsonObject().get("licensePlateNo").getAsString());
    }

    @Test
    public void editMyVehicleSavesNewName() throws Exception {
        publishApproved();
        GetMyVehicleFragment f = openMyVehicles();
        longPress(f, 0);
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        EditMyVehicleActivity edit = Robolectric.buildActivity(EditMyVehicleActivity.class, next).setup().get();
        // The name field starts with 车主 followed by the plate, which begins with 京B.
        assertTrue(((EditText) edit.findViewById(R.id.name)).getText().toString().startsWith("车主京B"));
        ((EditText) edit.findViewById(R.id.name)).setText("李师傅");
        edit.findViewById(R.id.save).performClick();
        assertTrue(Wait.until(() -> toastIs("修改成功")));
        // The new owner name must reach the server after the 修改成功 toast.
        assertEquals("李师傅", mine().get(0).getAsJsonObject().get("ownerName").getAsString());
    }

    @Test
    public void editRejectsBadPhone() throws Exception {
        publishApproved();
        GetMyVehicleFragment f = openMyVehicles();
        longPress(f, 0);
        EditMyVehicleActivity edit = Robolectric.buildActivity(EditMyVehicleActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.phone)).setText("1391234");
        edit.findViewById(R.id.save).performClick();
        assertEquals("请输入11位正确手机号码", ShadowToast.getTextOfLatestToast());
    }

    /** From the list's header to the description page, then the bind screen with a scanned code. */
    private VehicleAuthActivity openAuth() throws Exception {
        GetMyVehicleFragment f = openMyVehicles();
        // The header must be visible and carry text before it is tapped.
        assertEquals(View.VISIBLE, f.head.getVisibility());
        assertTrue("the header says what a tap does", ((TextView) f.head.getChildAt(0)).getText().length() > 0);
        f.head.performClick();
        VehicleAuthWebActivity web = Robolectric.buildActivity(VehicleAuthWebActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        web.findViewById(R.id.btn_auth).performClick();
        // The description page's auth button starts the bind screen for a result, and the bind
        // screen is built from that request's Intent.
        return Robolectric.buildActivity(VehicleAuthActivity.class,
                shadowOf(web).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void scan(VehicleAuthActivity auth, String code) {
        auth.findViewById(R.id.btn_code).performClick();
        Intent scanIntent = shadowOf(auth).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        ((EditText) capture.findViewById(android.R.id.edit)).setText(code);
        capture.findViewById(android.R.id.button1).performClick();
        shadowOf(auth).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void bindScannedDeviceAuthenticatesVehicle() throws Exception {
        String idn = publishApproved();
        VehicleAuthActivity auth = openAuth();
        // The device code is DEV plus this vehicle's idn.
        scan(auth, "DEV" + idn);
        auth.findViewById(R.id.btn_auth).performClick();
        assertTrue(Wait.until(() -> toastIs("认证成功")));
        // After success, auth starts the contract screen and sets RESULT_OK for the page that
        // started it for a result.
        assertEquals(VehicleAuthServiceActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        JsonObject v = mine().get(0).getAsJsonObject();
        assertEquals("1", v.get("bindDevice").getAsString());
        // The server records the bind flag and the scanned device id on my vehicle.
        assertEquals("DEV" + idn, v.get("deviceId").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }

    @Test
    public void authenticatedVehicleShowsItsContract() throws Exception {
        // Seeded with a device id, which counts as bound without the bind flow, then given audit
        // 1.
        String idn = AppSteps.vehicleBy(me, "300", "京C" + (10000 + new Random().nextInt(89999)), "", 39.9, 116.4, "DEV" + new Random().nextInt(1000000));
        Servers.update("vehicles", idn, "audit", "1");
        GetMyVehicleFragment f = openMyVehicles();
        longPress(f, 0);
        EditMyVehicleActivity edit = Robolectric.buildActivity(EditMyVehicleActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        // The certificate row on the edit screen opens the contract screen.
        edit.findViewById(R.id.ll_cert).performClick();
        final VehicleAuthServiceActivity contract = Robolectric.buildActivity(VehicleAuthServiceActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        // The contract's term field must come to read 12月 once it has loaded.
        assertTrue(Wait.until(() -> "12月".equals(((TextView) contract.findViewById(R.id.txt_year)).getText().toString())));
    }

    @Test
    public void deviceBoundElsewhereIsRefused() throws Exception {
        String device = "DEV" + new Random().nextInt(1000000);
        // The same device id is first bound to another user's vehicle.
        AppSteps.vehicleBy(AppSteps.otherUser(), "300", "京D" + (10000 + new Random().nextInt(89999)), "", 39.9, 116.4, device);
        publishApproved();
        VehicleAuthActivity auth = openAuth();
        ((EditText) auth.findViewById(R.id.edit_code)).setText(device);
        auth.findViewById(R.id.btn_auth).performClick();
        assertTrue(Wait.until(() -> toastIs("该设备已绑定其他车辆")));
        // After the refusal toast, my vehicle keeps bindDevice 0.
        assertEquals("0", mine().get(0).getAsJsonObject().get("bindDevice").getAsString());
    }

    @Test
    public void atMostTwoServiceTypes() throws Exception {
        // Three types are offered, one more than can be selected.
        for (String[] t : new String[][]{{"300", "车分享"}, {"303", "二手车"}, {"501", "城市物流"}}) {
            new ServiceTypeModel(t[0], t[1], "", "").save();
        }
        AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        Wait.until(() -> true);
        View grid = add.findViewById(R.id.toggleGroup);
        for (String tag : new String[]{"300", "303", "501"}) {
            // Clicking all three in order leaves the first one unchecked, so only the last two
            // clicked stay selected.
            grid.findViewWithTag(tag).performClick();
        }
        assertTrue(!((RadioButton) grid.findViewWithTag("300")).isChecked());
        assertTrue(((RadioButton) grid.findViewWithTag("501")).isChecked());
        add.findViewById(R.id.btn_next).performClick();
        // The selection string joins the two kept types with a comma.
        assertEquals("303,501", add.getSelectVehicleStyleString());
    }

    @Test
    public void plateIsRequired() throws Exception {
        new ServiceTypeModel("300", "车分享", "", "").save();
        AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        Wait.until(() -> true);
        add.findViewById(R.id.toggleGroup).findViewWithTag("300").performClick();
        add.findViewById(R.id.btn_next).performClick();
        Wait.until(() -> true);
        // The second next tap comes with the plate box empty, so the plate check stops it with a
        // toast.
        add.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入正确车牌号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingFromMenuNeedsLogin() throws Exception {
        // Logged out before MainActivity is built, the add menu item must start login instead of
        // the publish flow.
        MyApplication.setLogin(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_add));
        assertEquals("com.sylavan.ui.login.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
