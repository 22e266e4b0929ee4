package com.sylavan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sylavan.activity.ChangePassActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.ui.setting.SettingActivity;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.Servers;

/** J10 change password (J04/J05/J08 are in ui.login). */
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
