package com.sylavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.sylavan.activity.MainActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.ui.login.LoginActivity;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class ScreensSmokeTest {

    static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 300 && !c.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void login() throws Exception {
        String phone = Servers.newPhone();
        Servers.register(phone, "abc123");
        final LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_username)).setText(phone);
        ((EditText) act.findViewById(R.id.et_pwd)).setText("abc123");
        act.findViewById(R.id.iv_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return act.isFinishing();
            }
        });
        assertTrue(MyApplication.isLogin());
        assertEquals(phone, PreferenceManager.getDefaultSharedPreferences(act).getString("name", null));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertNotNull(next);
        System.out.println("NEXT " + next.getComponent());
    }

    @Test
    public void mainTabs() throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        act.mTabbar.check(R.id.radio_message);
        act.mTabbar.check(R.id.radio_mine);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
