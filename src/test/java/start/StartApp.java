package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.sylavan.app.MyApplication;
import com.sylavan.net.PackagePostData;
import com.tordalia.oxygen.net.DnaHttpsClients;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import testsupport.Servers;

/**
 * Starts the app as Android would, against the stand-in server (hxc.server, set by testsupport as Robolectric
 * starts): the manifest's launcher, then every activity the app starts itself, printing each screen's texts.
 * -Dstart.login=true: a user registered through the app's own commands is stored as signed in;
 * -Dstart.login=bare: the same without avatar and nickname; otherwise: the first launch.
 * Not a test: run it alone, mvn -B -q test -Dtest=StartApp [-Dstart.login=true].
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final int QUIET_MS = 5000;

    /** The toasts counted and the dialog printed so far, across walks. */
    private static int toasts;
    private static Dialog dialog;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String login = System.getProperty("start.login", "false");
        System.out.println("server " + Servers.base() + ", app " + MyApplication.APP_URL);
        if (!"false".equals(login)) {
            storeLogin(app, !"bare".equals(login));
        }
        AMapLocation fix = new AMapLocation("gps"); // the device's position
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setAddress("北京市东城区东长安街");
        AMapLocationClient.setCurrentLocation(fix);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e3a91c07d2b4f68"); // the device's id
        ActivityController<? extends Activity> screen = walk(app,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        if (screen != null) {
            texts(screen.get().getWindow().getDecorView(), "   ");
        }
    }

    /**
     * Builds next's activity (if any), then every activity and service the app starts, printing each screen left
     * and every toast and dialog, until no screen has come for QUIET_MS; returns the screen shown last.
     */
    static ActivityController<? extends Activity> walk(Application app, Intent next,
            ActivityController<? extends Activity> screen) throws Exception {
        for (int quiet = 0; quiet < QUIET_MS; quiet += 100) {
            if (next != null && next.getComponent() == null) {
                System.out.println("-> " + next);
            } else if (next != null) {
                if (screen != null) {
                    leave(screen);
                }
                System.out.println("== " + next.getComponent().getClassName());
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup();
                quiet = 0;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != dialog && d.isShowing()) {
                dialog = d;
                System.out.println("   dialog:");
                texts(dialog.getWindow().getDecorView(), "     ");
            } else if (dialog != null && !dialog.isShowing()) {
                dialog = null;
                System.out.println("   dialog closed");
            }
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("-- service " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }

    /** The host's part when another screen comes up: print what this one shows, then pause, stop (and destroy). */
    static void leave(ActivityController<? extends Activity> screen) {
        texts(screen.get().getWindow().getDecorView(), "   ");
        screen.pause().stop();
        if (screen.get().isFinishing()) {
            screen.destroy();
        }
    }

    /** Prints the text of every TextView (button, edit box...) shown on screen, in view tree order. */
    static void texts(View v, String indent) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                System.out.println(indent + s.toString().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    /**
     * Registers a new user as RegisterActivity/SetPwdActivity do (SMS code, check, register) and, unless bare, gives
     * it avatar and nickname as AvatarNickNameActivity does; then stores phone and password where LoginActivity
     * does and marks the first launch as past, as SplashActivity does; returns the userId.
     */
    static String storeLogin(Application app, boolean profile) throws Exception {
        String phone = Servers.newPhone();
        String pwd = "abc123";
        post(PackagePostData.hxcSendVerifyCode(phone, "reg"));
        String code = Servers.smsCode(phone);
        post(PackagePostData.hxcVertifyCode(code, phone, phone));
        String userId = post(PackagePostData.hxcRegisterUser(phone, pwd, phone, "", "", "", code))
                .getJSONObject("detail").getString("userId");
        if (profile) {
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpg);
            post(PackagePostData.hxcUpdateUserInfo(userId, null, Base64.encodeToString(jpg.toByteArray(),
                    Base64.URL_SAFE | Base64.NO_WRAP), null, null, null, "车主" + phone.substring(7)));
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("name", phone).putString("pwd", pwd)
                .putBoolean("first", false).commit();
        System.out.println("stored login " + phone + " / " + pwd + " (userId " + userId + (profile ? ")" : ", no profile)"));
        return userId;
    }

    private static JSONObject post(String body) throws Exception {
        String[] answer = DnaHttpsClients.postResponse(MyApplication.APP_URL, body);
        JSONObject o = new JSONObject("0".equals(answer[0]) ? answer[1] : "{\"resultNote\":\"" + answer[0] + "\"}");
        if (o.optInt("result", -1) != 0) {
            throw new IllegalStateException(body + " -> " + o.optString("resultNote"));
        }
        return o;
    }
}
