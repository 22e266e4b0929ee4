package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.sylavan.app.MyApplication;
import com.sylavan.net.PackagePostData;
import com.tordalia.oxygen.net.DnaHttpsClients;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the screen tests share: sign in, act as another user through the app's own commands, place the device. */
public final class AppSteps {

    private AppSteps() {
    }

    /**
     * Like Wait.until, but the main looper's clock moves on with real time too, so delayed posts, animations and
     * layout passes run (about 10 s at most); returns whether the condition holds.
     */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets this much time pass for the app (real and main looper time). */
    public static void pause(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** Registers a new user and stores it as signed in, as LoginActivity does; returns its userId. */
    public static String signIn() {
        String phone = Servers.newPhone();
        String userId = Servers.register(phone, "abc123");
        MyApplication.userId = userId;
        MyApplication.username = phone;
        MyApplication.setLogin(true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("name", phone).putString("pwd", "abc123").commit();
        return userId;
    }

    /** A second registered user's id. */
    public static String otherUser() {
        return Servers.register(Servers.newPhone(), "abc123");
    }

    /** Builds a command with the app's PackagePostData while this user is the app's user, sends it; returns the answer's detail. */
    public static JSONObject as(String userId, Callable<String> body) throws Exception {
        String me = MyApplication.userId;
        MyApplication.userId = userId;
        try {
            return post(body.call()).optJSONObject("detail");
        } finally {
            MyApplication.userId = me;
        }
    }

    /** Sends a command the app's PackagePostData built, with this user as its userId; returns the answer's detail. */
    public static JSONObject as(String userId, String body) throws Exception {
        JSONObject o = new JSONObject(body);
        if (o.optJSONObject("params") != null && o.getJSONObject("params").has("userId")) {
            o.getJSONObject("params").put("userId", userId);
        }
        return post(o.toString()).optJSONObject("detail");
    }

    private static JSONObject post(String body) throws Exception {
        String[] answer = DnaHttpsClients.postResponse(MyApplication.APP_URL, body);
        JSONObject o = new JSONObject(answer[1]);
        if (o.optInt("result", -1) != 0) {
            throw new IllegalStateException(body + " -> " + o.optString("resultNote"));
        }
        return o;
    }

    /**
     * This user publishes a vehicle of one service type (e.g. "300") at a point, as AddVehicleActivity does; returns
     * its id. With a deviceId it is then bound to that RoadLens dash camera, as VehicleAuthActivity does.
     */
    public static String vehicleBy(final String userId, final String serviceType, final String plate, final String memo,
                                   final double lat, final double lng, String deviceId) throws Exception {
        final double curLat = MyApplication.curlat, curLng = MyApplication.curlng;
        MyApplication.curlat = lat;
        MyApplication.curlng = lng;
        try {
            as(userId, () -> PackagePostData.hxcAddServiceVehicle(serviceType, plate, "", "", "车主" + plate, "13800000000", memo,
                    "", "", "", "1", "100", new String[0], "", null, "", null));
        } finally {
            MyApplication.curlat = curLat;
            MyApplication.curlng = curLng;
        }
        JSONArray mine = as(userId, () -> PackagePostData.hxcGetMyServiceVehicle(userId)).getJSONArray("serviceVehicleList");
        final String idn = mine.getJSONObject(mine.length() - 1).getString("idn");
        if (deviceId != null) {
            as(userId, () -> PackagePostData.hxcBindVehicleDevice(idn, "1", deviceId));
        }
        return idn;
    }

    /** Puts the device at this point (what the AMap location stand-in reports) and runs the services the app started. */
    public static void at(double lat, double lng) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setAddress("北京市东城区东长安街");
        AMapLocationClient.setCurrentLocation(fix);
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
