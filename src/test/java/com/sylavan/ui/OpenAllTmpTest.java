package com.sylavan.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.sylavan.activity.*;
import com.sylavan.activity.choosephoto.ImageGridActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.GenericActivity;
import com.sylavan.bean.Action;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.fragment.vfg.CreateVfgFragment;
import com.sylavan.fragment.vfg.VfgDetailFragment;
import com.sylavan.listener.BNRoutePlanListener;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenAllTmpTest {
    List<String> fails = new ArrayList<>();

    void open(Class<? extends Activity> c, Intent i) {
        try {
            if (i == null) i = new Intent();
            i.setClass(RuntimeEnvironment.getApplication(), c);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            for (int k = 0; k < 20; k++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
            System.out.println("OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("FAIL " + c.getSimpleName() + " " + t);
            t.printStackTrace(System.out);
            fails.add(c.getSimpleName());
        }
    }

    Vehicle vehicle() {
        Vehicle v = new Vehicle();
        v.idn = "1"; v.ownerName = "张三"; v.licensePlateNo = "浙A12345"; v.mobilePhone = "13900000000";
        v.posLatitude = "30.2"; v.posLongitude = "120.1"; v.price = "100"; v.chargeType = "1";
        return v;
    }

    @Test
    public void addVehicleSteps() throws Exception {
        TabsJobsTest.signIn();
        new com.sylavan.model.ServiceTypeModel("204", "代驾", "", "").save();
        new com.sylavan.model.ServiceTypeModel("303", "二手车", "", "").save();
        AddVehicleActivity a = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View rb = a.findViewById(R.id.toggleGroup).findViewWithTag("204");
        System.out.println("RB " + rb);
        rb.performClick();
        a.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) a.findViewById(R.id.fragment_addvehicle_three_remarks_edittext)).setText("专业代驾");
        a.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("STEP3 name=" + a.findViewById(R.id.fragment_addvehicle_three_name));
        a.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        a.onBackPressed(); a.onBackPressed(); shadowOf(Looper.getMainLooper()).idle();
        System.out.println("BACK " + a.isFinishing());
    }

    @Test
    public void openAll() {
        TabsJobsTest.signIn();
        open(GuideHelpActivity.class, null);
        open(AddVehicleActivity.class, null);
        open(AdditionalServiceActivity.class, new Intent().putExtra("additionalServiceIds", "1,2"));
        List<String> urls = new ArrayList<>(); urls.add("http://127.0.0.1/x.jpg");
        MyApplication.putToTransfer("imageUrl", urls);
        open(VehicleImageManageActivity.class, null);
        MyApplication.putToTransfer("vehicle", vehicle());
        open(VehicleDetailActivty.class, null);
        open(VehicleListActivity.class, null);
        MyApplication.putToTransfer("vehicleStyle", new VehicleStyle("204", "代驾"));
        open(VehicleSpecialListActivity.class, null);
        MyApplication.putToTransfer("vehicleStyle", new VehicleStyle("300", "车分享"));
        open(VehicleMapActivity.class, null);
        MyApplication.putToTransfer("vehicleStyle", new VehicleStyle("300", "路眼"));
        open(VehicleRoadlensMapActivity.class, null);
        open(InsureWebActivity.class, new Intent().putExtra("title", "t").putExtra("url", "about:blank"));
        open(BNGuideActivity.class, new Intent().putExtra(BNRoutePlanListener.ROUTE_PLAN_NODE, new BNRoutePlanNode(120.1, 30.2, null, null, BNRoutePlanNode.CoordinateType.WGS84)));
        MyApplication.putToTransfer("dataList", new ArrayList<String>());
        open(ImageGridActivity.class, null);
        open(SearchAllActivity.class, null);
        open(RoadLenSearchActivity.class, null);
        open(YydhMessageListActivity.class, null);
        open(ShakeActivity.class, new Intent().putExtra("msgType", "50").putExtra("title", "摇摇导航"));
        open(MessageListActivity.class, new Intent().putExtra("msgType", "10").putExtra("title", "支付"));
        open(MessageActivity.class, null);
        Action a = new Action(); a.setClsName(VfgDetailFragment.class.getName());
        open(GenericActivity.class, new Intent().putExtra("EXTRA_ACTION", a).putExtra("EXTRA_TITLE_NAME", "x"));
        Action b = new Action(); b.setType("TYPE_CREATE_VFG");
        open(GenericActivity.class, new Intent().putExtra("EXTRA_ACTION", b).putExtra("EXTRA_TITLE_NAME", "x"));
        System.out.println("FAILS " + fails);
    }
}
