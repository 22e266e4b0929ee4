/*
 * Covers registration, profile completion and password reset using the helpers from LoginJobTest.
 * phoneAndCode requests an SMS code and reads it back through Servers.smsCode, so the flows run
 * through RegisterActivity, SetPwdActivity and AvatarNickNameActivity with real codes. Results are
 * checked in the UI, through toasts, the error dialog and the next screen. They are also checked
 * on the server, through sign-in or a user-name lookup. avatarScreen reaches the profile step the
 * way the splash does for an account without nickname and photo.
 */
package com.sylavan.ui.login;

import static com.sylavan.ui.login.LoginJobTest.errorHint;
import static com.sylavan.ui.login.LoginJobTest.next;
import static com.sylavan.ui.login.LoginJobTest.open;
import static com.sylavan.ui.login.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import testsupport.Servers;
import testsupport.Wait;

/** Register with phone, SMS code and password, avatar and nickname, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /** Types the phone, asks for the SMS code and types the code the stand-in sent. */
    static void phoneAndCode(RegisterActivity check, final String phone) throws Exception {
        type(check, R.id.et_username, phone);
        check.findViewById(R.id.tv_get_code).performClick();
        // Polls until the server has recorded a code for this phone, since the request is
        // asynchronous.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return Servers.smsCode(phone) != null;
            }
        });
        type(check, R.id.et_check_code, Servers.smsCode(phone));
    }

    /**
     * Returns the server's result field; the tests treat 0 as a successful sign-in.
     */
    static int signIn(String phone, String pwd) {
        return Servers.call("hxcSignin", "userName", phone, "password", pwd).get("result").getAsInt();
    }

    /**
     * Waits for the latest toast to equal the text, then asserts it so a mismatch gives a readable
     * failure.
     */
    static void toastSays(final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithPhoneCodeAndPassword() throws Exception {
        String phone = Servers.newPhone();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        RegisterActivity register = open(welcome, R.id.btn_register, RegisterActivity.class);
        phoneAndCode(register, phone);
        SetPwdActivity setPwd = open(register, R.id.iv_next, SetPwdActivity.class);
        type(setPwd, R.id.et_pwd, "abc_123");
        // Keeps the profile screen's intent to check the password handed to it.
        Intent next = open(setPwd, R.id.iv_next, AvatarNickNameActivity.class).getIntent();
        assertEquals("abc_123", next.getStringExtra("pwd"));
        // The account now exists on the server with the chosen password.
        assertEquals(0, signIn(phone, "abc_123"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        String phone = Servers.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        phoneAndCode(register, phone);
        // Types a six-digit code that always differs from the one actually sent.
        type(register, R.id.et_check_code, "000000".equals(Servers.smsCode(phone)) ? "111111" : "000000");
        register.findViewById(R.id.iv_next).performClick();
        toastSays("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        String phone = LoginJobTest.user("abc123", false);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_username, phone);
        register.findViewById(R.id.tv_get_code).performClick();
        toastSays("该手机号已注册");
        // The get-code button is left enabled after the refusal.
        assertTrue(register.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void illegalPasswordIsRefusedBeforeRegistering() throws Exception {
        String phone = Servers.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        phoneAndCode(register, phone);
        SetPwdActivity setPwd = open(register, R.id.iv_next, SetPwdActivity.class);
        // Five characters, one short of the minimum the hint states.
        type(setPwd, R.id.et_pwd, "abc12");
        setPwd.findViewById(R.id.iv_next).performClick();
        assertEquals("密码须为6-18位字母、数字或下划线", errorHint());
        // The phone must still be unregistered, reported as exists "0".
        assertEquals("0", Servers.call("hxcUserNameExists", "userName", phone).getAsJsonObject("detail").get("exists").getAsString());
    }

    /** The profile screen as the app opens it for a user without nickname and photo (from the splash screen). */
    static AvatarNickNameActivity avatarScreen() throws Exception {
        String phone = LoginJobTest.user("abc123", false);
        LoginJobTest.launchedBefore(phone, "abc123");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Builds the profile screen from the splash's own intent, so it carries the pwd extra.
        return Robolectric.buildActivity(AvatarNickNameActivity.class, next(splash)).setup().get();
    }

    @Test
    public void setAvatarFromCameraAndNickname() throws Exception {
        AvatarNickNameActivity avatar = avatarScreen();
        avatar.findViewById(R.id.iv_photo).performClick();
        // Clicking the photo opens a popup window with the picture source choices.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_camera).performClick(); // 拍照
        ShadowActivity screen = shadowOf(avatar);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        // Writes a picture at the path given in the camera intent's EXTRA_OUTPUT before answering,
        // as a camera app would.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())); // what the camera app writes
        screen.receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // A non-null resolve means the manifest declares an activity for the crop intent.
        assertNotNull("the crop screen is declared", crop.resolveActivity(avatar.getPackageManager()));
        Uri cropped = Uri.fromFile(picture(new File(avatar.getCacheDir(), "cropped")));
        // The crop result carries the cropped file's URI in EXTRA_OUTPUT.
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Empties the started-activity queue, so next() below sees only the screen opened after
        // the profile step.
        while (screen.getNextStartedActivity() != null) {
            // the camera and the crop screen, answered above
        }
        type(avatar, R.id.et_nickname, "小明");
        avatar.findViewById(R.id.iv_next).performClick();
        assertEquals(MainActivity.class.getName(), next(avatar).getComponent().getClassName());
        // Signing in again returns the stored profile, used to check the nickname and photo URL.
        JsonObject me = Servers.call("hxcSignin", "userName", MyApplication.username, "password", "abc123").getAsJsonObject("detail");
        assertEquals("小明", me.get("nickName").getAsString());
        assertTrue(me.get("ownerPhotoUrl").getAsString().startsWith(Servers.base()));
    }

    @Test
    public void nicknameNeedsAnAvatar() throws Exception {
        AvatarNickNameActivity avatar = avatarScreen();
        type(avatar, R.id.et_nickname, "小明");
        avatar.findViewById(R.id.iv_next).performClick();
        // With no picture chosen, even a valid nickname gets the error hint.
        assertEquals("请设置头像", errorHint());
    }

    @Test
    public void nicknameWithSymbolsIsRefused() throws Exception {
        AvatarNickNameActivity avatar = avatarScreen();
        type(avatar, R.id.et_nickname, "小明@@");
        avatar.findViewById(R.id.iv_next).performClick();
        assertEquals("昵称含有非法字符，请重新输入", errorHint());
    }

    /**
     * Writes a blank 200x200 PNG to f and returns the same file, so it can be used inline.
     */
    static File picture(File f) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = LoginJobTest.user("abc123", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity check = open(login, R.id.tv_forget_pwd, RegisterActivity.class);
        // The forgot-password link opens RegisterActivity in reset mode, shown by its title.
        assertEquals("找回密码", ((TextView) check.findViewById(R.id.tv_register_title)).getText().toString());
        phoneAndCode(check, phone);
        SetPwdActivity setPwd = open(check, R.id.iv_next, SetPwdActivity.class);
        type(setPwd, R.id.et_pwd, "newpass1");
        // Reset ends on the login screen with a success toast.
        open(setPwd, R.id.iv_next, LoginActivity.class);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new password now signs in on the server.
        assertEquals(0, signIn(phone, "newpass1"));
    }

    @Test
    public void backOnAvatarStepSignsOut() throws Exception {
        AvatarNickNameActivity avatar = avatarScreen();
        // Backing out of the profile step returns to the welcome screen and leaves an empty stored
        // password.
        avatar.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(), next(avatar).getComponent().getClassName());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(avatar).getString("pwd", null));
    }
}
