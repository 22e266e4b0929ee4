package com.sylavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sylavan.activity.ChangePassActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.ui.login.AvatarNickNameActivity;
import com.sylavan.ui.login.LoginActivity;
import com.sylavan.ui.login.RegisterActivity;
import com.sylavan.ui.login.SetPwdActivity;
import com.sylavan.ui.login.WelcomeActivity;
import com.sylavan.ui.setting.SettingActivity;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.Servers;

/** J04 log in, J05 register, J08 reset a forgotten password, J10 change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 300 && !c.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks a view and returns the screen it opens, created from the intent the app sent. */
    static <T extends Activity> T open(final Activity from, int viewId, Class<T> cls) throws Exception {
        from.findViewById(viewId).performClick();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = Servers.newPhone();
        Servers.register(phone, "abc123");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = open(welcome, R.id.btn_login, LoginActivity.class);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, "abc123");
        // a new user has no nickname or avatar yet, so the app asks for them next
        open(login, R.id.iv_next, AvatarNickNameActivity.class);
        assertTrue(MyApplication.isLogin());
        assertEquals(phone, PreferenceManager.getDefaultSharedPreferences(login).getString("name", null));
        assertEquals("abc123", PreferenceManager.getDefaultSharedPreferences(login).getString("pwd", null));
    }

    @Test
    public void wrongPasswordKeepsTheUserOnTheLoginScreen() throws Exception {
        String phone = Servers.newPhone();
        Servers.register(phone, "abc123");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, "wrong1");
        login.findViewById(R.id.iv_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.iv_next).getVisibility() == android.view.View.VISIBLE;
            }
        });
        assertTrue(!login.isFinishing());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void registerWithPhoneCodeAndPassword() throws Exception {
        String phone = Servers.newPhone();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        RegisterActivity register = open(welcome, R.id.btn_register, RegisterActivity.class);
        type(register, R.id.et_username, phone);
        register.findViewById(R.id.tv_get_code).performClick();
        final String p = phone;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Servers.smsCode(p) != null;
            }
        });
        type(register, R.id.et_check_code, Servers.smsCode(phone));
        SetPwdActivity setPwd = open(register, R.id.iv_next, SetPwdActivity.class);
        type(setPwd, R.id.et_pwd, "abc_123");
        open(setPwd, R.id.iv_next, AvatarNickNameActivity.class);
        assertEquals(0, Servers.call("hxcSignin", "userName", phone, "password", "abc_123").get("result").getAsInt());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = Servers.newPhone();
        Servers.register(phone, "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity check = open(login, R.id.tv_forget_pwd, RegisterActivity.class);
        type(check, R.id.et_username, phone);
        check.findViewById(R.id.tv_get_code).performClick();
        final String p = phone;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Servers.smsCode(p) != null;
            }
        });
        type(check, R.id.et_check_code, Servers.smsCode(phone));
        SetPwdActivity setPwd = open(check, R.id.iv_next, SetPwdActivity.class);
        type(setPwd, R.id.et_pwd, "newpass1");
        open(setPwd, R.id.iv_next, LoginActivity.class);
        assertEquals(0, Servers.call("hxcSignin", "userName", phone, "password", "newpass1").get("result").getAsInt());
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        String phone = Servers.newPhone();
        Servers.register(phone, "abc123");
        JsonObject signin = Servers.call("hxcSignin", "userName", phone, "password", "abc123");
        MyApplication.userId = signin.getAsJsonObject("detail").get("userId").getAsString();
        MyApplication.setLogin(true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(setting).edit().putString("name", phone).putString("pwd", "abc123").commit();
        final ChangePassActivity change = open(setting, R.id.rl_modify_pwd, ChangePassActivity.class);
        type(change, R.id.et_old_pwd, "abc123");
        type(change, R.id.et_new_pwd, "abc456");
        type(change, R.id.et_confirm_pwd, "abc456");
        change.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertEquals("abc456", PreferenceManager.getDefaultSharedPreferences(change).getString("pwd", null));
        assertEquals(0, Servers.call("hxcSignin", "userName", phone, "password", "abc456").get("result").getAsInt());
    }
}
