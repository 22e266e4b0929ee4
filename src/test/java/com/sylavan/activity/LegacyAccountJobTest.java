/*
 * Covers the legacy account screens: registering with an SMS code or without a phone, editing the
 * profile that registration opens, and resetting a password on FindPassActivity. Helpers fill
 * fields through LoginJobTest.type, read the next started screen with LoginJobTest.next, and poll
 * the test server for the SMS code it issued. Each test uses a fresh phone or a user created
 * through LoginJobTest.user. Results are then checked by signing in through Servers.call, where a
 * "result" of 0 marks success.
 */
package com.sylavan.activity;

import static com.sylavan.ui.login.LoginJobTest.next;
import static com.sylavan.ui.login.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavan.app.MyApplication;
import com.sylavan.ui.login.LoginJobTest;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import testsupport.Servers;
import testsupport.Wait;

/**
 * Register on the legacy screens, edit my profile (the screen those open), reset a forgotten password on the legacy
 * FindPassActivity. Nothing in the present code starts RegisterPhoneActivity or FindPassActivity, so the
 * tests open them as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountJobTest {

    /**
     * Toasts follow asynchronous server answers, so this polls until the latest toast matches. The
     * assert then reports the actual text if the wait ended without a match.
     */
    static void toastSays(final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls until the test server has issued a code for this phone. It only works after the code
     * button has been pressed.
     */
    static void waitForCode(final String phone) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return Servers.smsCode(phone) != null;
            }
        });
    }

    /** Registers a new phone on RegisterPhoneActivity and returns the intent of the screen it opens. */
    static Intent registerWithCode(String phone) throws Exception {
        // Each step relies on the one before: the code request needs a phone and a valid password,
        // and registration needs the code the server issued for that phone.
        RegisterPhoneActivity reg = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        type(reg, R.id.rgs_phone, phone);
        type(reg, R.id.rgs_password, "abc123");
        reg.findViewById(R.id.btn_authCode).performClick();
        waitForCode(phone);
        type(reg, R.id.rgs_authCode, Servers.smsCode(phone));
        reg.findViewById(R.id.btn_registe).performClick();
        return next(reg);
    }

    @Test
    public void registerWithPhoneAndCode() throws Exception {
        String phone = Servers.newPhone();
        Intent next = registerWithCode(phone);
        assertEquals(EditInfoActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen is told that it was opened from registration.
        assertTrue(next.getBooleanExtra("comeFromRegister", false));
        // Signing in with the chosen password proves the account now exists on the server.
        assertEquals(0, Servers.call("hxcSignin", "userName", phone, "password", "abc123").get("result").getAsInt());
    }

    @Test
    public void registeredPhoneIsToldSo() throws Exception {
        String phone = LoginJobTest.user("abc123", false);
        RegisterPhoneActivity reg = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        type(reg, R.id.rgs_phone, phone);
        type(reg, R.id.rgs_password, "abc123");
        reg.findViewById(R.id.btn_authCode).performClick();
        // The already-registered check happens when the code is requested, before any SMS is sent.
        toastSays("该号码已经注册！");
    }

    @Test
    public void shortPasswordGetsNoCode() throws Exception {
        RegisterPhoneActivity reg = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        String phone = Servers.newPhone();
        type(reg, R.id.rgs_phone, phone);
        // "abc" is 3 characters, below the 6–20 range, so the request is refused locally.
        type(reg, R.id.rgs_password, "abc");
        reg.findViewById(R.id.btn_authCode).performClick();
        assertEquals("密码长度须为6-20位", ShadowToast.getTextOfLatestToast());
        // No code is ever issued for the phone.
        assertEquals(null, Servers.smsCode(phone));
    }

    @Test
    public void registerWithoutPhoneThroughTheLink() throws Exception {
        RegisterPhoneActivity reg = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        reg.findViewById(R.id.tv_noPhone).performClick();
        RegisteActivity registe = Robolectric.buildActivity(RegisteActivity.class, next(reg)).setup().get();
        // The "u" prefix plus a fresh phone number gives a username no earlier test has used.
        final String name = "u" + Servers.newPhone();
        type(registe, R.id.rgs_username, name);
        type(registe, R.id.rgs_password, "abc123");
        type(registe, R.id.rgs_phone, "13800000000");
        registe.findViewById(R.id.btn_registe).performClick();
        assertEquals(EditInfoActivity.class.getName(), next(registe).getComponent().getClassName());
        // Registration signs in asynchronously after the profile screen is opened, so the test
        // waits for the stored username.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(MyApplication.username);
            }
        });
        // signed in, so the profile screen it opens can save
        assertEquals(name, MyApplication.username);
        assertTrue(MyApplication.isLogin());
        assertEquals("13800000000", Servers.call("hxcSignin", "userName", name, "password", "abc123")
                .getAsJsonObject("detail").get("userphone").getAsString());
    }

    @Test
    public void editProfileAfterRegistering() throws Exception {
        String phone = Servers.newPhone();
        final EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, registerWithCode(phone)).setup().get();
        edit.findViewById(R.id.ll_nickName).performClick();
        // The nickname editor is started for a result, which must be delivered back by hand with
        // receiveResult.
        ShadowActivity.IntentForResult ask = shadowOf(edit).getNextStartedActivityForResult();
        EditUserNameActivity name = Robolectric.buildActivity(EditUserNameActivity.class, ask.intent).setup().get();
        type(name, R.id.et_info, "阿飞");
        name.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_ok));
        shadowOf(edit).receiveResult(ask.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        edit.findViewById(R.id.ll_gender).performClick();
        // Item 2 of the gender dialog shows 女 and is saved as sex "2" on the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("女", ((TextView) edit.findViewById(R.id.gender)).getText().toString());
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_ok));
        // Saving finishes the screen only after the server call returns.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertTrue(edit.isFinishing());
        JsonObject me = Servers.call("hxcSignin", "userName", phone, "password", "abc123").getAsJsonObject("detail");
        assertEquals("阿飞", me.get("nickName").getAsString());
        assertEquals("2", me.get("sex").getAsString());
    }

    @Test
    public void newUserWithoutAPhotoSeesTheDefaultHead() throws Exception {
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, registerWithCode(Servers.newPhone())).setup().get();
        Drawable head = ((ImageView) edit.findViewById(R.id.photo)).getDrawable();
        assertNotNull("no picture where the photo goes", head);
        // With no photo on the account, the image view holds the icon_head resource.
        assertEquals(R.drawable.icon_head, shadowOf(head).getCreatedFromResId());
    }

    @Test
    public void oneLetterNicknameIsRefused() throws Exception {
        // UPDATETYPE "2" opens the editor for a nickname. Its check refuses fewer than 2
        // characters and keeps the screen open.
        Intent ask = new Intent().putExtra(EditUserNameActivity.UPDATETYPE, "2");
        EditUserNameActivity name = Robolectric.buildActivity(EditUserNameActivity.class, ask).setup().get();
        type(name, R.id.et_info, "飞");
        name.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_ok));
        assertEquals("昵称不能少于2位", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    /**
     * Stops after typing the new password. The caller types the code it wants to test and presses
     * the button.
     */
    static FindPassActivity findPassWithCode(String phone) throws Exception {
        FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        type(find, R.id.fnd_username, phone);
        find.findViewById(R.id.fnd_btn_authCode).performClick();
        waitForCode(phone);
        type(find, R.id.fnd_new_pass, "newpass1");
        return find;
    }

    @Test
    public void resetPasswordOnLegacyScreen() throws Exception {
        String phone = LoginJobTest.user("abc123", false);
        final FindPassActivity find = findPassWithCode(phone);
        type(find, R.id.fnd_authCode, Servers.smsCode(phone));
        find.findViewById(R.id.btn_find).performClick();
        toastSays("修改成功");
        assertTrue(find.isFinishing());
        // The new password now signs in successfully.
        assertEquals(0, Servers.call("hxcSignin", "userName", phone, "password", "newpass1").get("result").getAsInt());
    }

    @Test
    public void wrongCodeOnLegacyResetIsShown() throws Exception {
        String phone = LoginJobTest.user("abc123", false);
        FindPassActivity find = findPassWithCode(phone);
        // Picks a code that is sure to differ from the one issued: 111111 if the server issued
        // 000000, otherwise 000000.
        type(find, R.id.fnd_authCode, "000000".equals(Servers.smsCode(phone)) ? "111111" : "000000");
        find.findViewById(R.id.btn_find).performClick();
        toastSays("对不起，您填写的验证码错误");
        assertFalse(find.isFinishing());
        // The failed reset leaves the old password working.
        assertEquals(0, Servers.call("hxcSignin", "userName", phone, "password", "abc123").get("result").getAsInt());
    }
}
