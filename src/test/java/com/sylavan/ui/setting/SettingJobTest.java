/*
 * Drives the settings screen and the screens its rows open through Robolectric, against a live
 * test server reached via Servers. Each test checks toasts, started intents, stored preferences
 * and server state. Most tests start from settings(), which creates and signs in a user and
 * records its phone in the static field that signIn(pwd) reuses, so settings() has to run first in
 * those tests. Results are read back both from the UI and from the server, through a fresh sign-in
 * or the user's base record, so each change is checked end to end.
 */
package com.sylavan.ui.setting;

import static com.sylavan.ui.login.LoginJobTest.next;
import static com.sylavan.ui.login.LoginJobTest.open;
import static com.sylavan.ui.login.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sylavan.activity.AboutUsActivity;
import com.sylavan.activity.ChangePassActivity;
import com.sylavan.activity.CommonWebActivity;
import com.sylavan.activity.MineJobTest;
import com.sylavan.activity.OptionsActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.model.PrefenrenceUtils;
import com.sylavan.ui.login.LoginJobTest;
import com.sylavan.ui.login.WelcomeActivity;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import testsupport.Servers;
import testsupport.Wait;

/**
 * The settings hub (reached from the Mine tab) and its rows: change password, log out, common
 * setting, feedback, about us.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * Phone number of the user made by the latest settings() call. It is static and overwritten by
     * each test, and signIn(pwd) signs in with it, so it only means something after settings() has
     * run.
     */
    static String phone;

    /** A signed-in user's settings screen, opened from a plain SettingActivity (the Mine tab's row has its own test). */
    static SettingActivity settings() {
        // Creates a user whose password is abc123; the password tests below rely on that value as
        // the old password.
        phone = LoginJobTest.user("abc123", true);
        LoginJobTest.signIn(phone, "abc123");
        // Built with no Intent, unlike the Mine-tab path that settingsFromMineTabShareTheApp
        // covers.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Waits for the latest toast to read the given text, then asserts it, so a toast shown after a
     * network reply is caught and a wrong one is reported with both texts.
     */
    static void toastSays(final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static int signIn(String pwd) {
        // Signs in afresh on the server with the stored phone and returns the result code. The
        // tests read 0 as the password being accepted, e.g. 0 for abc456 after a change, and 0 for
        // abc123 when a change was refused.
        return Servers.call("hxcSignin", "userName", phone, "password", pwd).get("result").getAsInt();
    }

    @Test
    public void settingsFromMineTabShareTheApp() throws Exception {
        Intent open = MineJobTest.mineRow(R.id.rl_setting);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // Stores the share link before the tap, since the shared text is expected to equal this
        // stored value.
        PrefenrenceUtils.getSpEditor(setting).putString(PrefenrenceUtils.key_ShareUrl, Servers.base() + "/share/app").commit();
        setting.findViewById(R.id.rl_share).performClick();
        // The share goes out as a chooser, and the real share Intent rides inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Servers.base() + "/share/app", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void changePassword() throws Exception {
        ChangePassActivity change = open(settings(), R.id.rl_modify_pwd, ChangePassActivity.class);
        type(change, R.id.et_old_pwd, "abc123");
        type(change, R.id.et_new_pwd, "abc456");
        type(change, R.id.et_confirm_pwd, "abc456");
        change.findViewById(R.id.btn_submit).performClick();
        // Waits because the success toast only follows the server reply.
        toastSays("修改成功");
        assertTrue(change.isFinishing());
        // The locally stored password must follow the change, not only the server's copy.
        assertEquals("abc456", PreferenceManager.getDefaultSharedPreferences(change).getString("pwd", null));
        assertEquals(0, signIn("abc456"));
    }

    @Test
    public void wrongOldPasswordIsReported() throws Exception {
        ChangePassActivity change = open(settings(), R.id.rl_modify_pwd, ChangePassActivity.class);
        type(change, R.id.et_old_pwd, "abc999");
        type(change, R.id.et_new_pwd, "abc456");
        type(change, R.id.et_confirm_pwd, "abc456");
        change.findViewById(R.id.btn_submit).performClick();
        toastSays("原密码错误");
        assertFalse(change.isFinishing());
        // The old password still signs in, which shows the server kept it.
        assertEquals(0, signIn("abc123"));
    }

    @Test
    public void mismatchedNewPasswordsAreNotSent() throws Exception {
        ChangePassActivity change = open(settings(), R.id.rl_modify_pwd, ChangePassActivity.class);
        type(change, R.id.et_old_pwd, "abc123");
        type(change, R.id.et_new_pwd, "abc456");
        type(change, R.id.et_confirm_pwd, "abc457");
        change.findViewById(R.id.btn_submit).performClick();
        // Read without waiting, so the mismatch toast must appear during the click itself; the
        // sign-in below shows the password stayed abc123.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, signIn("abc123"));
    }

    @Test
    public void logOut() throws Exception {
        SettingActivity setting = settings();
        setting.findViewById(R.id.btn_exit).performClick();
        // next(setting) gives the Intent the logout started, and it must target the welcome
        // screen.
        assertEquals(WelcomeActivity.class.getName(), next(setting).getComponent().getClassName());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.isLogin());
        assertNull(MyApplication.userId);
        // The stored password is blanked to the empty string, not removed, since a missing key
        // would return the null default here.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(setting).getString("pwd", null));
    }

    @Test
    public void autoPostGlancesSwitchFollowsAndSetsTheServer() throws Exception {
        final CommonSettingActivity common = open(settings(), R.id.rl_common, CommonSettingActivity.class);
        final CompoundButton sw = (CompoundButton) common.findViewById(R.id.sb_myy_auto_send);
        // Waits for the switch to settle unchecked, matching the off flag the server reports
        // below.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return !sw.isChecked();
            }
        });
        // Extra real-time pause so a late reply that would flip the switch on has time to land
        // before the assertion.
        Thread.sleep(300);
        assertFalse(sw.isChecked());
        assertEquals(0, miaoPost());
        // Tapping must write the flag back, moving the server's miaoPost value from 0 to 1.
        sw.performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return miaoPost() == 1;
            }
        });
        assertEquals(1, miaoPost());
    }

    static int miaoPost() {
        // Reads detail.userBase.miaoPost for the signed-in MyApplication.userId; the tests use 0
        // for off and 1 for on.
        return Servers.call("hxcGetUserBase", "userId", MyApplication.userId).getAsJsonObject("detail")
                .getAsJsonObject("userBase").get("miaoPost").getAsInt();
    }

    @Test
    public void sendFeedback() throws Exception {
        OptionsActivity options = open(settings(), R.id.rl_feedback, OptionsActivity.class);
        type(options, R.id.et_options, "地图加载有点慢");
        options.findViewById(R.id.opt_submit).performClick();
        toastSays("提交成功");
        assertTrue(options.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        OptionsActivity options = open(settings(), R.id.rl_feedback, OptionsActivity.class);
        options.findViewById(R.id.opt_submit).performClick();
        // Read straight after the click, so empty input must be refused during the click without
        // waiting for any server reply.
        assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
        assertFalse(options.isFinishing());
    }

    @Test
    public void aboutUsShowsVersionWebsiteAndHotline() throws Exception {
        AboutUsActivity about = open(settings(), R.id.rl_about, AboutUsActivity.class);
        // The version line is the app label, two spaces, V and then MyApplication.version.
        assertEquals("好享车  V" + MyApplication.version, ((TextView) about.findViewById(R.id.my_version)).getText().toString());
        about.findViewById(R.id.tv_web).performClick();
        assertEquals(CommonWebActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.service_line).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the tel: scheme is checked, not the number itself.
        assertTrue(dial.getDataString().startsWith("tel:"));
    }
}
