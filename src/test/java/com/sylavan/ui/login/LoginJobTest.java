/*
 * Tests the start-up and login screens against the test server and provides helpers that
 * RegisterJobTest reuses. next waits for an activity start, and open clicks a view and builds the
 * screen it opened. user and signIn create and log in accounts, errorHint reads the error dialog,
 * and launchedBefore seeds preferences. The splash tests set the preference keys first, name and
 * pwd to lead the splash to the welcome screen, automatic sign-in, the profile step or the login
 * screen. The update test changes the server's version record and restores it in finally.
 */
package com.sylavan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.SplashActivity;
import com.sylavan.app.MyApplication;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import testsupport.Servers;
import testsupport.Wait;

/** Automatic sign-in at start, forced update, terms, log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /** The next screen the activity started (waiting for it), or null. */
    public static Intent next(final Activity from) throws Exception {
        // A one-slot array lets the anonymous Callable hand back the intent it found, since
        // captured locals must be final.
        final Intent[] next = new Intent[1];
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent from the shadow's queue, so the value
                // found on a poll is kept and returned rather than read again.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Clicks a view and builds the screen it opens from the intent the app sent. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) throws Exception {
        from.findViewById(viewId).performClick();
        Intent next = next(from);
        // Fails at once if the click opened a different screen than expected.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, so its views exist for
        // the caller.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A registered user; with a nickname and photo when complete. Returns the phone. */
    public static String user(String pwd, boolean complete) {
        // The returned id is used only to complete the profile.
        String phone = Servers.newPhone();
        String id = Servers.register(phone, pwd);
        if (complete) {
            // A nickname and photo make the profile complete; without them the splash sends the
            // user to the avatar and nickname step.
            Servers.call("hxcUpdateUserInfo", "userId", id, "ownerNickName", "老王", "ownerPhotoContent", "aGVsbG8=", "fileType", "jpg");
        }
        return phone;
    }

    /** Signs in as the app does and keeps the stored name and password; returns the userId. */
    public static String signIn(String phone, String pwd) {
        JsonObject d = Servers.call("hxcSignin", "userName", phone, "password", pwd).getAsJsonObject("detail");
        MyApplication.userId = d.get("userId").getAsString();
        MyApplication.username = phone;
        MyApplication.setLogin(true);
        // Also stores name and pwd under the preference keys the app reads, matching a real
        // sign-in.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("name", phone).putString("pwd", pwd).commit();
        return MyApplication.userId;
    }

    public static String errorHint() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was made or the latest one is closed. Otherwise returns the
        // text of that dialog's error view, which must exist or a NullPointerException follows.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.tv_error_txt)).getText().toString();
    }

    static void launchedBefore(String phone, String pwd) {
        // first=false skips the welcome screen, and the stored name and password are the ones the
        // splash signs in with.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first", false)
                .putString("name", phone).putString("pwd", pwd).commit();
    }

    @Test
    public void splashSignsInAutomatically() throws Exception {
        String phone = user("abc123", true);
        launchedBefore(phone, "abc123");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // next waits for the start, so the automatic sign-in has finished before login state and
        // nickname are checked.
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(MyApplication.isLogin());
        assertEquals("老王", MyApplication.nickName);
    }

    @Test
    public void splashAsksForAvatarAndNicknameWhenProfileIsIncomplete() throws Exception {
        String phone = user("abc123", false);
        launchedBefore(phone, "abc123");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = next(splash);
        assertEquals(AvatarNickNameActivity.class.getName(), next.getComponent().getClassName());
        // The password travels as an extra so the profile step has it for its own server calls.
        assertEquals("abc123", next.getStringExtra("pwd"));
    }

    @Test
    public void splashSendsToLoginWhenStoredPasswordFails() throws Exception {
        String phone = user("abc123", true);
        // The stored password differs from the registered one, so the automatic sign-in is
        // refused.
        launchedBefore(phone, "old999");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals("登录失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchShowsWelcome() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll advances the main looper clock by 100 ms, so delayed splash tasks run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return splash.isFinishing();
            }
        });
        assertEquals(WelcomeActivity.class.getName(), next(splash).getComponent().getClassName());
        // The preference defaults to true here, so the check passes only if the splash wrote
        // first=false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("first", true));
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsTheNewVersion() throws Exception {
        // Uploads a small file with type apk to get a server URL for the download.
        String apk = Servers.call("saveFile", "fileContent", "UEsDBA==", "fileType", "apk")
                .getAsJsonObject("detail").get("fileUrl").getAsString();
        // Version 9.9 with isForce 1 makes the splash show the forced update dialog.
        Servers.put("appVersion", "versionNum", "9.9", "downloadUrl", apk, "isForce", 1, "fileSize", "1");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Wait.until(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            });
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本，当前版本已停止使用，请更新后继续使用",
                    ((TextView) dialog.findViewById(R.id.of_alert_message)).getText().toString());
            // A forced update offers no cancel button.
            assertEquals(View.GONE, dialog.findViewById(R.id.of_alert_cancel).getVisibility());
            dialog.findViewById(R.id.of_alert_ok).performClick();
            // The install intent is looked for on the application's shadow, not an activity's.
            final Application app = RuntimeEnvironment.getApplication();
            final Intent[] install = new Intent[1];
            Wait.until(new Callable<Boolean>() {
                public Boolean call() {
                    install[0] = shadowOf(app).getNextStartedActivity();
                    return install[0] != null;
                }
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The dialog is still showing after the install starts.
            assertTrue(dialog.isShowing());
        } finally {
            // Puts the server's version record back to the app's own version, not forced, even
            // when the test fails, so other tests get no update prompt.
            Servers.put("appVersion", "versionNum", MyApplication.version, "downloadUrl", "", "isForce", 0, "fileSize", "0");
        }
    }

    @Test
    public void termsLinksOpenThePolicies() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView decl = (TextView) welcome.findViewById(R.id.tv_decl_content);
        Spanned text = (Spanned) decl.getText();
        String[] links = {"服务条款", "非歧视条款", "隐私政策"};
        String[] pages = {"HAOXIANGCHE_serviceitem.html", "HAOXIANGCHE_franditem.html", "HAOXIANGCHE_privacyitem.html"};
        for (int i = 0; i < links.length; i++) {
            // Finds where each link's text starts, and clicks the clickable span covering that
            // first character.
            int at = text.toString().indexOf(links[i]);
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(decl);
            Intent view = shadowOf(welcome).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Policy pages must come from the test server's base URL and end with the matching
            // page name.
            assertTrue(view.getDataString().startsWith(Servers.base()));
            assertTrue(view.getDataString().endsWith(pages[i]));
        }
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = user("abc123", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = open(welcome, R.id.btn_login, LoginActivity.class);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, "abc123");
        login.findViewById(R.id.iv_next).performClick();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // A successful login finishes the login screen and the welcome screen under it.
        assertTrue(login.isFinishing());
        assertTrue(welcome.isFinishing());
        // The password is kept in preferences for later automatic sign-in.
        assertEquals("abc123", PreferenceManager.getDefaultSharedPreferences(login).getString("pwd", null));
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        String phone = user("abc123", true);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, "abc999");
        login.findViewById(R.id.iv_next).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return errorHint() != null;
            }
        });
        assertEquals("密码错误", errorHint());
        // A refused sign-in starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The next button is visible again so the user can try once more.
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_next).getVisibility());
    }

    @Test
    public void emptyPasswordIsNotSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "13800000000");
        // No password is typed, so the hint appears straight away and no wait is needed.
        login.findViewById(R.id.iv_next).performClick();
        assertEquals("请输入密码", errorHint());
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_next).getVisibility());
    }
}
