/*
 * Verifies a phone number by SMS code, either for a new account or for a password reset. The
 * SET_PWD_TYPE_KEY extra chooses the mode and defaults to register. Both buttons first check the
 * number's format. Get-code disables itself until a 60-second countdown ends, or until the send
 * fails. Next posts the code and, on success, opens SetPwdActivity with the number, code and mode.
 * The screen stays open until the LoginEvent from a completed login finishes it.
 */
package com.sylavan.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.business.LoginBusinessHelper;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AnimationUtil;
import com.sylavan.util.CheckUtil;

import de.greenrobot.event.EventBus;

/**
 * 手机号+短信验证码。注册（默认）或找回密码（setPwdType=forgetType），验证通过后到SetPwdActivity设置密码
 */
public class RegisterActivity extends SimpleTitleActivity {
    private static final String SEND_CODE = "hxcSendVerifyCode";
    /**
     * Thread names that route the send and verify responses in the ui callbacks.
     */
    private static final String VERTIFY_CODE = "vertifyCode";

    @ViewInject(R.id.tv_register_title)
    private TextView tv_register_title;
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.et_check_code)
    private EditText et_check_code;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.iv_next)
    private ImageView iv_next;
    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;
    /**
     * Holds SET_PWD_TYPE_FORGET or SET_PWD_TYPE_REGISTER after initData; isForget compares against
     * it.
     */
    private String setPwdType;
    private String username;
    private String checkCode;
    /**
     * Null until the first code is sent; onDestroy cancels it so it stops ticking once the screen
     * is gone.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_register;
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

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra means register, so launching without it still works.
        setPwdType = getIntent().getStringExtra(LoginBusinessHelper.SET_PWD_TYPE_KEY);
        if (setPwdType == null) {
            setPwdType = LoginBusinessHelper.SET_PWD_TYPE_REGISTER;
        }
        if (isForget()) {
            tv_register_title.setText("找回密码");
        }
        // Registered here and unregistered in onDestroy, so onEventMainThread only fires while the
        // screen exists.
        EventBus.getDefault().register(this);
    }

    private boolean isForget() {
        return LoginBusinessHelper.SET_PWD_TYPE_FORGET.equals(setPwdType);
    }

    /**
     * 注册并登录完成后关闭
     */
    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    @OnClick({R.id.tv_get_code, R.id.iv_next})
    public void onClick(View v) {
        // Both buttons need a valid number: 11 digits, starting with 1 and then 3–9. Anything else
        // shows a toast and stops before the switch.
        username = et_username.getText().toString().trim();
        if (!CheckUtil.checkPhone(username)) {
            showToastShort(getString(R.string.enter_phone_number));
            return;
        }
        switch (v.getId()) {
            case R.id.tv_get_code:
                // Disabled before posting so repeated taps cannot send several codes. It is
                // re-enabled by the countdown's end or by a failed send.
                tv_get_code.setEnabled(false);
                // The server gets "resetpwd" or "reg" to match the mode.
                netPost(SEND_CODE, PackagePostData.hxcSendVerifyCode(username, isForget() ? "resetpwd" : "reg"), XErBaseBean.class);
                break;
            case R.id.iv_next:
                checkCode = et_check_code.getText().toString().trim();
                if (CheckUtil.isStringEmpty(checkCode)) {
                    showToastShort(getString(R.string.enter_code_number));
                    return;
                }
                hideInputKeyboard();
                startLoading(true);
                // The reset and register modes use different request builders, but their responses
                // share the VERTIFY_CODE route.
                String params = isForget() ? PackagePostData.hxcRpVertifyCode(checkCode, username, username)
                        : PackagePostData.hxcVertifyCode(checkCode, username, username);
                netPost(VERTIFY_CODE, params, XErBaseBean.class);
                break;
        }
    }

    /**
     * true hides next behind a spinning loader; false clears the animation and shows next again.
     */
    private void startLoading(boolean loading) {
        iv_loading.setVisibility(loading ? View.VISIBLE : View.GONE);
        iv_next.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        if (loading) {
            RotateAnimation anim = AnimationUtil.getRotateAnimationByCenter();
            anim.setRepeatCount(Animation.INFINITE);
            iv_loading.startAnimation(anim);
        } else {
            iv_loading.clearAnimation();
        }
    }

    /**
     * 60秒后可重新获取验证码
     */
    private void startCountDown() {
        // Ticks every second for 60 s. Each tick shows the whole seconds left, e.g. 45000 ms left
        // shows "45秒". onFinish restores the label and re-enables the button.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tv_get_code.setEnabled(true);
                tv_get_code.setText(getString(R.string.get_check_code));
            }
        }.start();
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        if (SEND_CODE.equals(msg.threadName)) {
            // The countdown starts only after the server accepts the send, not at the tap.
            showToastShort(((XErBaseBean) msg.responsebean).resultNote);
            startCountDown();
        } else if (VERTIFY_CODE.equals(msg.threadName)) {
            // Loading stops before SetPwdActivity opens, so returning here shows the next button
            // again.
            startLoading(false);
            Intent intent = new Intent(mActivity, SetPwdActivity.class);
            intent.putExtra(LoginBusinessHelper.USERNAME_KEY, username);
            intent.putExtra(LoginBusinessHelper.CHECK_CODE_KEY, checkCode);
            intent.putExtra(LoginBusinessHelper.SET_PWD_TYPE_KEY, setPwdType);
            startActivityAnim(intent);
        }
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        if (msg.responsebean instanceof XErBaseBean) {
            showToastShort(((XErBaseBean) msg.responsebean).resultNote);
        }
        // Only a failed send re-enables get-code; a failed verify keeps the countdown state as it
        // was.
        if (SEND_CODE.equals(msg.threadName)) {
            tv_get_code.setEnabled(true);
        }
        startLoading(false);
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        showToastShort(getString(msg.errorsId));
        // Mirrors uiError, but the message comes from the errorsId string resource.
        if (SEND_CODE.equals(msg.threadName)) {
            tv_get_code.setEnabled(true);
        }
        startLoading(false);
    }
}
