package testsupport;

import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.sylavan.app.MyApplication;
import com.tordalia.oxygen.net.DnaHttpsClients;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Steps the screen tests share: sign in, act as another user through the app's own commands, place the device. */
public final class AppSteps {

    private AppSteps() {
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

    /** Sends a command built by the app's PackagePostData as this user; returns the answer's detail. */
    public static JSONObject as(String userId, String body) throws Exception {
        String me = MyApplication.userId;
        MyApplication.userId = userId;
        try {
            return post(body).optJSONObject("detail");
        } finally {
            MyApplication.userId = me;
        }
    }

    private static JSONObject post(String body) throws Exception {
        String[] answer = DnaHttpsClients.postResponse(MyApplication.APP_URL, body);
        JSONObject o = new JSONObject(answer[1]);
        if (o.optInt("result", -1) != 0) {
            throw new IllegalStateException(body + " -> " + o.optString("resultNote"));
        }
        return o;
    }

    /** Puts the device at this point (what the AMap location stand-in reports). */
    public static void at(double lat, double lng) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setAddress("北京市东城区东长安街");
        AMapLocationClient.setCurrentLocation(fix);
    }
}
