package com.sylavan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.sylavan.net.PackagePostData;
import com.tordalia.haoxiangche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import testsupport.AppSteps;
import testsupport.Servers;
import testsupport.Wait;

/** J37 manage my vehicles, J38 edit one, J39 authenticate one with a device; J36's rules. */
@RunWith(RobolectricTestRunner.class)
public class MyVehiclesJobsTest {

    private String me;

    @Before
    public void setUp() {
        me = AppSteps.signIn();
    }

    /** I publish a vehicle through the app's command and the operator approves it; returns its idn. */
    private String publishApproved() throws Exception {
        String plate = "京B" + (10000 + new Random().nextInt(89999));
        AppSteps.as(me, PackagePostData.hxcAddServiceVehicle("300", plate, "", "", "张师傅", "13912345678", "好车", "", "",
                "", "1", "5", new String[0], "", null, "", null));
        String idn = mine().get(0).getAsJsonObject().get("idn").getAsString();
        Servers.update("vehicles", idn, "audit", "1");
        return idn;
    }

    private JsonArray mine() {
        return Servers.call("hxcGetMyServiceVehicle", "userId", me).getAsJsonObject("detail").getAsJsonArray("serviceVehicleList");
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** 我的车辆 from the main screen's menu; returns its list once the first row shows. */
    private GetMyVehicleFragment openMyVehicles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_ok));
        Intent next = shadowOf(main).getNextStartedActivity();
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class, next).setup().get();
        final GetMyVehicleFragment f = (GetMyVehicleFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(Wait.until(() -> f.mAdapter != null && f.mAdapter.getCount() > 0));
        return f;
    }

    private static View row(GetMyVehicleFragment f) {
        ListView lv = f.mPullContainer.getListView();
        shadowOf(lv).populateItems();
        return lv.getChildAt(lv.getHeaderViewsCount());
    }

    private static void longPress(GetMyVehicleFragment f, int item) {
        ListView lv = f.mPullContainer.getListView();
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(f), lv.getHeaderViewsCount(), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void myVehicleGoesOfflineAndIsDeleted() throws Exception {
        publishApproved();
        GetMyVehicleFragment f = openMyVehicles();
        View row = row(f);
        assertTrue(((TextView) row.findViewById(R.id.lpno)).getText().toString().startsWith("京B"));
        row.findViewById(R.id.tb_online).performClick();
        assertTrue(Wait.until(() -> "0".equals(mine().get(0).getAsJsonObject().get("online").getAsString())));

        longPress(f, 1);
        assertTrue(Wait.until(() -> toastIs("删除成功")));
        assertEquals(0, mine().size());
        assertEquals(View.VISIBLE, f.txtNote.getVisibility());
    }

    @Test
    public void vehicleInReviewOffersRepublish() throws Exception {
        AppSteps.as(me, PackagePostData.hxcAddServiceVehicle("300", "京C" + (10000 + new Random().nextInt(89999)), "", "",
                "张师傅", "13912345678", "", "", "", "", "1", "5", new String[0], "", null, "", null));
        GetMyVehicleFragment f = openMyVehicles();
        assertEquals("审核中", ((TextView) row(f).findViewById(R.id.check)).getText().toString());
        ListView lv = f.mPullContainer.getListView();
        lv.performItemClick(row(f), lv.getHeaderViewsCount(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Wait.until(() -> shadowOf(f.getActivity()).peekNextStartedActivity() != null));
        assertEquals(AddVehicleActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editMyVehicleSavesNewName() throws Exception {
        publishApproved();
        GetMyVehicleFragment f = openMyVehicles();
        longPress(f, 0);
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        EditMyVehicleActivity edit = Robolectric.buildActivity(EditMyVehicleActivity.class, next).setup().get();
        assertEquals("张师傅", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("李师傅");
        edit.findViewById(R.id.save).performClick();
        assertTrue(Wait.until(() -> toastIs("修改成功")));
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
        assertEquals(View.VISIBLE, f.head.getVisibility());
        f.head.performClick();
        VehicleAuthWebActivity web = Robolectric.buildActivity(VehicleAuthWebActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        web.findViewById(R.id.btn_auth).performClick();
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
        scan(auth, "DEV" + idn);
        auth.findViewById(R.id.btn_auth).performClick();
        assertTrue(Wait.until(() -> toastIs("认证成功")));
        assertEquals(VehicleAuthServiceActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        JsonObject v = mine().get(0).getAsJsonObject();
        assertEquals("1", v.get("bindDevice").getAsString());
        assertEquals("DEV" + idn, v.get("deviceId").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }

    @Test
    public void deviceBoundElsewhereIsRefused() throws Exception {
        String other = AppSteps.otherUser();
        String plate = "京D" + (10000 + new Random().nextInt(89999));
        AppSteps.as(other, PackagePostData.hxcAddServiceVehicle("300", plate, "", "", "赵", "13912345670", "", "", "",
                "", "1", "5", new String[0], "", null, "", null));
        String theirs = Servers.call("hxcGetMyServiceVehicle", "userId", other).getAsJsonObject("detail")
                .getAsJsonArray("serviceVehicleList").get(0).getAsJsonObject().get("idn").getAsString();
        AppSteps.as(other, PackagePostData.hxcBindVehicleDevice(theirs, "1", "DEV" + theirs));
        publishApproved();
        VehicleAuthActivity auth = openAuth();
        ((EditText) auth.findViewById(R.id.edit_code)).setText("DEV" + theirs);
        auth.findViewById(R.id.btn_auth).performClick();
        assertTrue(Wait.until(() -> toastIs("该设备已绑定其他车辆")));
        assertEquals("0", mine().get(0).getAsJsonObject().get("bindDevice").getAsString());
    }

    @Test
    public void atMostTwoServiceTypes() throws Exception {
        for (String[] t : new String[][]{{"300", "车分享"}, {"303", "二手车"}, {"501", "城市物流"}}) {
            new ServiceTypeModel(t[0], t[1], "", "").save();
        }
        AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        Wait.until(() -> true);
        View grid = add.findViewById(R.id.toggleGroup);
        for (String tag : new String[]{"300", "303", "501"}) {
            grid.findViewWithTag(tag).performClick();
        }
        assertTrue(!((RadioButton) grid.findViewWithTag("300")).isChecked());
        assertTrue(((RadioButton) grid.findViewWithTag("501")).isChecked());
        add.findViewById(R.id.btn_next).performClick();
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
        add.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入正确车牌号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingFromMenuNeedsLogin() throws Exception {
        MyApplication.setLogin(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_add));
        assertEquals("com.sylavan.ui.login.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
