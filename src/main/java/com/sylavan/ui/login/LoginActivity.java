/*
 * Signs in with a phone number and password, then syncs the push registration id before treating
 * the user as logged in. Tapping next checks both fields, shows a spinner and posts the sign-in.
 * Its success handler sends the push id with the sign-in bean attached. The bean comes back in the
 * sync's msg.object, so login is only completed, stored and broadcast once that second request
 * succeeds. Errors or failures of either request show a bottom hint and restore the next button.
 */
package com.sylavan.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.sylavan.activity.MainActivity;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.bean.SigninBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.business.LoginBusinessHelper;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AnimationUtil;
import com.sylavan.util.CheckUtil;
import com.sylavan.util.FaceUtil.FaceFilter;
import com.sylavan.util.ScreenUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.util.dialog.DialogHelper;

import de.greenrobot.event.EventBus;

/**
 * 手机号+密码登录。成功后同步推送ID，保存"name"/"pwd"，资料不全进入头像昵称页，否则进入首页
 */
public class LoginActivity extends SimpleTitleActivity {
    /**
     * Thread names that tell the two requests apart in uiSuccess.
     */
    private static final String HXC_SIGNIN = "hxcSignin";
    private static final String SYNC_PUSH_ID = "syncPushId";

    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.tv_show_hide)
    private TextView tv_show_hide;
    @ViewInject(R.id.iv_next)
    private ImageView iv_next;
    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;
    /**
     * Tracks whether the password field currently shows plain text; tv_show_hide flips it.
     */
    private boolean isShowPwd = false;
    /**
     * Both values are captured on each next tap and used again after the push-id sync succeeds,
     * where they are saved to preferences.
     */
    private String username;
    private String pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        ll_root_container.setBackgroundResource(R.color.act_login_normal_bg);
        getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.act_login_normal_bg);
        getSimpleTitle().getIv_left().setImageResource(R.drawable.act_login_back_btn_normal_bg);
        getSimpleTitle().showLeftImgAndTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // FaceFilter shows its toast through this static context; the emoji filter itself refuses
        // any change containing surrogate characters or 0x2600–0x27BF.
        FaceFilter.context = getApplicationContext();
        et_pwd.setFilters(FaceFilter.emojiFilters);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 上次登录的账号
        String name = PreferenceManager.getDefaultSharedPreferences(this).getString("name", "");
        et_username.setText(name);
    }

    @OnClick({R.id.iv_next, R.id.tv_show_hide, R.id.tv_forget_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                username = et_username.getText().toString().trim();
                // Both fields are trimmed, so spaces at either end of the password are neither
                // sent nor saved.
                pwd = et_pwd.getText().toString().trim();
                // Only emptiness is checked here, not the phone format. The request is sent only
                // when both fields are filled.
                if (checkParams()) {
                    hideInputKeyboard();
                    startLoading();
                    netPost(HXC_SIGNIN, PackagePostData.hxcSignin(username, pwd), SigninBean.class);
                }
                break;
            case R.id.tv_show_hide:
                isShowPwd = !isShowPwd;
                et_pwd.setTransformationMethod(isShowPwd ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                tv_show_hide.setText(getString(isShowPwd ? R.string.hide_pwd : R.string.show_pwd));
                break;
            case R.id.tv_forget_pwd:
                // 找回密码：先验证手机号，再到SetPwdActivity设置新密码
                startActivityAnim(new Intent(mActivity, RegisterActivity.class)
                        .putExtra(LoginBusinessHelper.SET_PWD_TYPE_KEY, LoginBusinessHelper.SET_PWD_TYPE_FORGET));
                break;
        }
    }

    /**
     * The username is checked first, so with both empty only the phone hint appears.
     */
    private boolean checkParams() {
        if (CheckUtil.isStringEmpty(username)) {
            hintError(getString(R.string.enter_phone_number));
        } else if (CheckUtil.isStringEmpty(pwd)) {
            hintError(getString(R.string.enter_password));
        } else {
            return true;
        }
        return false;
    }

    private void startLoading() {
        iv_loading.setVisibility(View.VISIBLE);
        iv_next.setVisibility(View.INVISIBLE);
        RotateAnimation anim = AnimationUtil.getRotateAnimationByCenter();
        anim.setRepeatCount(Animation.INFINITE);
        iv_loading.startAnimation(anim);
    }

    private void stopLoading() {
        iv_loading.clearAnimation();
        iv_loading.setVisibility(View.GONE);
        iv_next.setVisibility(View.VISIBLE);
    }

    private void hintError(String errorMsg) {
        // Stretches the dialog to the screen width, removes the dim and pins it bottom-left, so it
        // reads as a bar rather than a modal box.
        final Dialog dialog = DialogHelper.showCustomDialog(mActivity, R.layout.dialog_login_error_hint);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(mActivity);
        lp.dimAmount = 0;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setAttributes(lp);
        ((TextView) dialog.findViewById(R.id.tv_error_txt)).setText(errorMsg);
        dialog.findViewById(R.id.tv_error_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void syncPushId(String device_token, SigninBean signBean) {
        String params = PackagePostData.syncPushId(signBean.detail.userId, device_token);
        // The sign-in bean travels with the request and returns as msg.object; the SYNC_PUSH_ID
        // branch reads it from there.
        netPost(SYNC_PUSH_ID, params, XErBaseBean.class, signBean);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        if (HXC_SIGNIN.equals(msg.threadName)) {
            final SigninBean bean = (SigninBean) msg.responsebean;
            // When no registration id exists yet, the sync waits until push registration reports
            // one and then reads it again.
            String device_token = UmengRegistrar.getRegistrationId(mActivity);
            if (!TextUtils.isEmpty(device_token)) {
                syncPushId(device_token, bean);
            } else {
                PushAgent.getInstance(mActivity).enable(new IUmengRegisterCallback() {
                    @Override
                    public void onRegistered(String registrationId) {
                        syncPushId(UmengRegistrar.getRegistrationId(mActivity), bean);
                    }
                });
            }
        } else if (SYNC_PUSH_ID.equals(msg.threadName)) {
            // Only this branch saves the login state, so a failed sync leaves the user logged out,
            // with loading stopped by uiError or uiFailure.
            PushAgent.getInstance(mActivity).enable();
            MyApplication.setLogin(true);
            ActivityStack.savePrefLogin((SigninBean) msg.object);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("name", username);
            editor.putString("pwd", pwd);
            // Stored with commit(), which writes synchronously before the next screen starts.
            editor.commit();
            // RegisterActivity listens for this event and closes itself, so the registration
            // screens leave the stack too.
            EventBus.getDefault().post(new LoginEvent());
            stopLoading();
            // The location is sent only when at least one coordinate is non-zero, taking 0.0/0.0
            // as no fix.
            if (MyApplication.curlat != 0.0 || MyApplication.curlng != 0.0) {
                netPost("hxcSubmitMobileLocation", PackagePostData.hxcSubmitMobileLocation(MyApplication.curlng, MyApplication.curlat), XErBaseBean.class);
            }
            // If either the nickname or the photo URL is empty, the profile step opens and
            // receives the password; otherwise the home screen opens with CLEAR_TOP.
            if (StringUtil.isEmpty(MyApplication.nickName) || StringUtil.isEmpty(MyApplication.ownerPhotoUrl)) {
                startActivityAnim(new Intent(mActivity, AvatarNickNameActivity.class).putExtra(LoginBusinessHelper.PWD_KEY, pwd));
            } else {
                startActivityAnim(new Intent(mActivity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            finish();
        }
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        // Only an XErBaseBean response carries a resultNote to show; for any other response the
        // spinner simply stops without a hint.
        if (msg.responsebean instanceof XErBaseBean) {
            hintError(((XErBaseBean) msg.responsebean).resultNote);
        }
        stopLoading();
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        // errorsId is a string resource id, so this shows a localized network-failure message.
        hintError(getString(msg.errorsId));
        stopLoading();
    }
}
