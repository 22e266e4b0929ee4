package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.sylavan.app.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensTestSupport;
import com.tordalia.roadlens.entity.CarUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import testsupport.AppSteps;
import testsupport.Servers;

/**
 * Hosts the RoadLens dash-camera panel, which no screen of the app opens, in RoadLensHostActivity, against the
 * stand-in server: a user with a stored login and one vehicle bound to a dash camera, the phone on the camera's
 * Wi-Fi. Then, as StartApp does, it follows every screen the panel starts, printing each one's texts, toasts and
 * dialogs, and drives the panel: settings and their data-flow record, a photo taken by the camera, the album, and the photo opened from it.
 * Not a test: run it alone, mvn -B -q test -Dtest=StartRoadLens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoadLens {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("server " + Servers.base() + ", app " + MyApplication.APP_URL);
        CarUnit car = new CarUnit();
        car.userId = StartApp.storeLogin(app, true);
        car.deviceId = "D" + System.currentTimeMillis();
        car.objId = AppSteps.vehicleBy(car.userId, "300", "京A8A213", "", 39.9087, 116.3975, car.deviceId);
        System.out.println("vehicle " + car.objId + " published and bound to dash camera " + car.deviceId);
        LocalDate today = LocalDate.now(); // the operator's record of the camera's data use this month
        Servers.put("fluxRecord", "objId", car.objId, "recYear", "" + today.getYear(), "recMonth", "" + today.getMonthValue(),
                "usedFlux", "120", "remainderFlux", "904", "maxFlux", "1024");
        RoadLensTestSupport.joinCameraWifi(app);
        ActivityController<? extends Activity> panel = StartApp.walk(app,
                new Intent(app, RoadLensHostActivity.class).putExtra("DATA", car), null);
        panel.get().findViewById(R.id.set_btn).performClick();
        ActivityController<? extends Activity> settings = StartApp.walk(app, null, panel);
        ListView rows = (ListView) settings.get().findViewById(R.id.lv_roadlens);
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        back(StartApp.walk(app, null, settings), settings);
        back(settings, panel);
        panel.get().findViewById(R.id.btn_video_portrait_camerca).performClick();
        StartApp.walk(app, null, panel);
        panel.get().findViewById(R.id.album_btn).performClick();
        ActivityController<? extends Activity> album = StartApp.walk(app, null, panel);
        ListView days = (ListView) album.get().findViewById(R.id.lv_downloaded);
        GridView files = (GridView) days.getChildAt(0).findViewById(R.id.mgv_record);
        files.performItemClick(files.getChildAt(0), 0, 0);
        ActivityController<? extends Activity> video = StartApp.walk(app, null, album);
        StartApp.texts(video.get().getWindow().getDecorView(), "   ");
    }

    /** Back from the screen on top to the panel: the top one is printed and finished, the panel shown again. */
    private static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> panel) {
        top.get().onBackPressed();
        StartApp.leave(top);
        System.out.println("== back to " + panel.get().getClass().getName());
        panel.restart().resume();
    }
}
