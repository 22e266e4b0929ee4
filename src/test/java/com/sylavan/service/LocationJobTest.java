/*
 * Checks how device fixes reach the app's shared position fields and the server. A user's reported
 * position is read back only through a navigation task another user sends them: taskTo creates
 * such a task and reported() reads the receiver's current position from it. Fixes are set through
 * AppSteps.at or AMapLocationClient.setCurrentLocation, and the main looper is idled after each
 * start so the location callbacks run before the asserts. The fix persists beyond a test, so
 * @After returns it to the usual coordinates.
 */
package com.sylavan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.sylavan.activity.SplashActivity;
import com.sylavan.app.Global;
import com.sylavan.app.MyApplication;
import com.sylavan.map.LocationNetWork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import testsupport.AppSteps;
import testsupport.Servers;
import testsupport.Wait;

/** Location tracking (LocationService, LocationNetWork) and reporting (hxcSubmitMobileLocation). */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    /** Another user's navigation task to this user: through it the stand-in tells where this user was reported. */
    static String[] taskTo(String userId) {
        // The sender is a fresh user and the given user is the receiver, whose position the task
        // reports.
        String other = AppSteps.otherUser();
        String taskId = Servers.call("hxcStartVehicleNavigateTask", "userId", other, "address", "西湖",
                "sender", Collections.singletonMap("userId", other), "receiver", Collections.singletonMap("userId", userId))
                .getAsJsonObject("detail").get("taskId").getAsString();
        // Index 0 holds the sender's id and index 1 the task id, the order reported() reads them
        // in.
        return new String[] {other, taskId};
    }

    static JsonObject reported(String[] task) {
        // An empty latitude string here means no position has been reported for the receiver yet.
        return Servers.call("hxcNavigateTaskPosition", "userId", task[0], "taskId", task[1]).getAsJsonObject("detail")
                .getAsJsonObject("current").getAsJsonObject("receiver");
    }

    /** The device stand-in's fix outlives the test: leave it at a usual place for the tests after. */
    @After
    public void backToBeijing() {
        AppSteps.at(39.9087, 116.3975);
    }

    @Test
    public void autoLoginReportsThePhonesPosition() throws Exception {
        final String me = AppSteps.signIn();
        // Login is switched off and the first preference set false before the splash is built, so
        // the splash goes the automatic login route.
        MyApplication.setLogin(false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first", false).commit();
        AppSteps.at(30.2741, 120.1551);
        // Starting location once here loads the fix into MyApplication before the splash reports
        // it.
        new LocationNetWork(RuntimeEnvironment.getApplication()).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        final String[] task = taskTo(me);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the server holds a non-empty latitude for the receiver, then the reported
        // coordinates must match MyApplication's to within 1e-9.
        assertTrue(Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(reported(task).get("latitude").getAsString());
            }
        }));
        JsonObject pos = reported(task);
        assertEquals(MyApplication.curlat, pos.get("latitude").getAsDouble(), 1e-9);
        assertEquals(MyApplication.curlng, pos.get("longitude").getAsDouble(), 1e-9);
        assertEquals("北京市", MyApplication.curCityName);
    }

    @Test
    public void autoLoginWithoutAFixReportsNothing() throws Exception {
        String me = AppSteps.signIn();
        MyApplication.setLogin(false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first", false).commit();
        // With no current fix and both coordinates at 0, the splash must move on to its next
        // screen without reporting.
        AMapLocationClient.setCurrentLocation(null);
        MyApplication.curlat = 0;
        MyApplication.curlng = 0;
        String[] task = taskTo(me);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(splash).getNextStartedActivity() != null;
            }
        }));
        // An extra 500 ms lets any late report land before checking that latitude is still empty.
        AppSteps.pause(500);
        assertEquals("", reported(task).get("latitude").getAsString());
    }

    @Test
    public void locationServiceKeepsGlobalPositionInBothDatums() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Skips other services the application started until the LocationService intent comes up.
        while (!LocationService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // The service is created and started with that intent, flags 0 and start id 1, before the
        // fix is set.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        AppSteps.at(30.2741, 120.1551);
        shadowOf(Looper.getMainLooper()).idle();
        // Global keeps the GCJ-02 latitude as given; the WGS84 copy must differ from it by more
        // than 1e-4 but less than 0.01 degrees.
        assertEquals(30.2741, Global.curGcj02Lat, 1e-9);
        assertEquals("北京市", Global.curCity);
        // WGS84 lies a few hundred metres off AMap's GCJ-02 in China
        assertTrue(Math.abs(Global.curWgs84Lat - 30.2741) > 1e-4 && Math.abs(Global.curWgs84Lat - 30.2741) < 0.01);
    }

    @Test
    public void fixWithoutCityKeepsTheKnownCity() {
        // The city is cleared, then filled by the first fix; the second fix carries no city and
        // must not overwrite it.
        MyApplication.curCityName = null;
        AppSteps.at(30.2741, 120.1551);
        new LocationNetWork(RuntimeEnvironment.getApplication()).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // A GPS fix carrying only coordinates; curlat must still move to about 31.23.
        AMapLocation noCity = new AMapLocation("gps");
        noCity.setLatitude(31.2304);
        noCity.setLongitude(121.4737);
        AMapLocationClient.setCurrentLocation(noCity);
        new LocationNetWork(RuntimeEnvironment.getApplication()).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市", MyApplication.curCityName);
        assertEquals(31.23, MyApplication.curlat, 0.01);
    }

    @Test
    public void failedFixKeepsTheKnownPosition() {
        AppSteps.at(30.2741, 120.1551);
        new LocationNetWork(RuntimeEnvironment.getApplication()).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        AMapLocation failed = new AMapLocation("lbs");
        // A fix with a non-zero error code must leave curlat at the earlier 30.27.
        failed.setErrorCode(12);
        AMapLocationClient.setCurrentLocation(failed);
        new LocationNetWork(RuntimeEnvironment.getApplication()).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.27, MyApplication.curlat, 0.01);
    }
}
