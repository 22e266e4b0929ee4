/*
 * Takes the new password for the last step of either registration or password recovery, chosen by
 * a type string in the launching Intent, which also carries the username and check code. Tapping
 * next validates the input and posts a register or reset request. A successful register chains
 * into an automatic sign-in, which stores the login, posts a LoginEvent, submits the location and
 * opens the avatar and nickname screen. All requests share one loading spinner and one error
 * dialog, and the network callbacks tell requests apart only by their thread name strings.
 */
package com.sylavan.ui.login;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.bean.RegisterBean;
import com.sylavan.bean.SigninBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.business.LoginBusinessHelper;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AnimationUtil;
import com.sylavan.util.CheckUtil;
import com.sylavan.util.FaceUtil.FaceFilter;
import com.sylavan.util.ObjectAnimatorUtil;
import com.sylavan.util.ScreenUtil;
import com.sylavan.util.dialog.DialogHelper;

import de.greenrobot.event.EventBus;

public class SetPwdActivity extends SimpleTitleActivity {
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.iv_next)
    private ImageView iv_next;
    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;
    @ViewInject(R.id.tv_show_hide)
    private TextView tv_show_hide;
    @ViewInject(R.id.ll_username)
    private LinearLayout ll_username;
    @ViewInject(R.id.rl_check_code)
    private RelativeLayout rl_check_code;
    /**
     * Starts false, so the field begins masked; each tap on the show/hide label flips it.
     */
    private boolean isShowPwd = false;
    private String username;
    private String checkCode;
    private String pwd;
    /**
     * Only SET_PWD_TYPE_REGISTER and SET_PWD_TYPE_FORGET lead to a request; any other value makes
     * the next button do nothing after validation passes.
     */
    private String setPwdType;

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_pwd;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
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
        changePageBg(true);
        //禁止密码输入框输入emoji表情
        FaceFilter.context = getApplicationContext();
        et_pwd.setFilters(FaceFilter.emojiFilters);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // All three extras come from the previous login step; a missing username or check code is
        // caught by checkParams, not here.
        username = getIntent().getStringExtra(LoginBusinessHelper.USERNAME_KEY);
        checkCode = getIntent().getStringExtra(LoginBusinessHelper.CHECK_CODE_KEY);
        setPwdType = getIntent().getStringExtra(LoginBusinessHelper.SET_PWD_TYPE_KEY);
    }

    @Override
    protected void initEvent() {

    }

    @OnClick({R.id.iv_next, R.id.tv_show_hide})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                // The trimmed text is what gets validated and sent; the auto-login after
                // registering reads and trims the field again instead of reusing this value.
                String password = et_pwd.getText().toString().trim();
                if (checkParams(password)) {
                    hideInputKeyboard();
                    if (setPwdType.equals(LoginBusinessHelper.SET_PWD_TYPE_REGISTER)) {
                        register(password);
                    } else if (setPwdType.equals(LoginBusinessHelper.SET_PWD_TYPE_FORGET)) {
                        findPwd(password);
                    }
                }
                break;
            case R.id.tv_show_hide:
                showHidePwd();
                break;
        }
    }

    /**
     * 根据登录状态切换页面背景
     *
     * @param isNormal 是否是正常状态
     */
    private void changePageBg(boolean isNormal) {
        if (isNormal) {
            ll_root_container.setBackgroundResource(R.color.act_login_normal_bg);
            getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.act_login_normal_bg);
            ll_username.setBackgroundResource(R.drawable.act_login_ll_username_normal_bg);
            rl_check_code.setBackgroundResource(R.drawable.act_login_ll_username_normal_bg);
        } else {
            ll_root_container.setBackgroundResource(R.color.act_login_error_bg);
            getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.act_login_error_bg);
            ll_username.setBackgroundResource(R.drawable.act_login_ll_username_error_bg);
            rl_check_code.setBackgroundResource(R.drawable.act_login_ll_username_error_bg);
            // Plays the shake animation on the root container once, on top of the error colours
            // set above.
            ObjectAnimator nopeAnimator = ObjectAnimatorUtil.nope(ll_root_container);
            nopeAnimator.setRepeatCount(0);
            nopeAnimator.start();
        }
    }

    /**
     * 切换密码显隐显示
     */
    private void showHidePwd() {
        isShowPwd = !isShowPwd;
        if (isShowPwd) {
            // 输入可见密码
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tv_show_hide.setText(getString(R.string.hide_pwd));
        } else {
            // 输入隐藏密码
            et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tv_show_hide.setText(getString(R.string.show_pwd));
        }
    }

    /**
     * 开始Loading
     */
    private void startLoading() {
        iv_loading.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the next button's space in the layout, while stopLoading uses GONE for
        // the spinner.
        iv_next.setVisibility(View.INVISIBLE);
        RotateAnimation anim = AnimationUtil.getRotateAnimationByCenter();
        anim.setRepeatCount(Animation.INFINITE);
        // The spin repeats without end until stopLoading clears it, so every request path must
        // reach stopLoading or the button stays hidden.
        iv_loading.startAnimation(anim);
    }

    /**
     * 停止Loading
     */
    private void stopLoading() {
        iv_loading.clearAnimation();
        iv_loading.setVisibility(View.GONE);
        iv_next.setVisibility(View.VISIBLE);
    }

    /**
     * Used as the thread name of the request, which is how uiSuccess, uiError and uiFinish
     * recognise the reset response.
     */
    private static final String HXC_RESET_PASSWORD = "hxcResetPassword";

    /**
     * 找回密码
     */
    private void findPwd(String password) {
        String param = PackagePostData.hxcResetPassword(username, checkCode, password);
        startLoading();
        // Unlike register, this call passes MyApplication.APP_URL explicitly; the response is
        // parsed as XErBaseBean.
        netPost(HXC_RESET_PASSWORD, MyApplication.APP_URL, param, XErBaseBean.class);
    }

    /**
     * 注册
     */
    private void register(String password) {
        // The username is passed in two argument positions, with three empty strings and the check
        // code; the response arrives in uiSuccess under the thread name "register".
        String params = PackagePostData.hxcRegisterUser(username, password, username, "", "", "", checkCode);
        startLoading();
        netPost("register", params, RegisterBean.class);
    }

    /**
     * 错误页面提示
     */
    private void hintError(String errorMsg) {
        // Turns the page to its error look first; the dismiss listener below turns it back.
        changePageBg(false);
        final Dialog dialog = DialogHelper.showCustomDialog(mActivity, R.layout.dialog_login_error_hint);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(mActivity);
        // A dim amount of zero keeps the red error background behind the dialog fully visible.
        lp.dimAmount = 0;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // Keeps the soft keyboard hidden while the dialog is shown and lets the window resize if
        // the keyboard appears.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.setAttributes(lp);
        // 设置dialog取消时页面变为初始状态
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                changePageBg(true);
            }
        });
        // 设置错误内容
        TextView tv_error_txt = (TextView) dialog.findViewById(R.id.tv_error_txt);
        tv_error_txt.setText(errorMsg);
        // 关闭页面
        dialog.findViewById(R.id.tv_error_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检验参数是否合法
     *
     * @return true表示合法
     */
    private boolean checkParams(String password) {
        // Checks run in a fixed order and stop at the first failure, so only one error dialog is
        // shown. For example, an empty password reports that before a missing username is noticed.
        boolean flag = false;
        if (CheckUtil.isStringEmpty(password)) {
            hintError(getString(R.string.enter_password));
        } else if (!LoginBusinessHelper.checkPwd(password)) {
            hintError(getString(R.string.password_illegal));
        } else if (CheckUtil.isStringEmpty(username)) {
            hintError(getString(R.string.enter_phone_number));
        } else if (CheckUtil.isStringEmpty(checkCode)) {
            hintError(getString(R.string.enter_code_number));
        } else {
            flag = true;
        }
        return flag;
    }

    private static final String HXC_SIGNIN = "hxcSignin";

    /**
     * 自动登陆
     *
     * @param name 用户名
     * @param pass 密码
     */
    private void autoLogin(String name, String pass) {
        // No startLoading here: on the register path the spinner is still running from register,
        // and the sign-in callbacks stop it.
        String params = PackagePostData.hxcSignin(name, pass);
        netPost(HXC_SIGNIN, params, SigninBean.class);
    }

    public void hxcSubmitMobileLocation() {
        // Skips the upload only when both coordinates are exactly 0.0; longitude is passed before
        // latitude.
        if (MyApplication.curlat != 0.0 || MyApplication.curlng != 0.0) {
            String params = PackagePostData.hxcSubmitMobileLocation(MyApplication.curlng, MyApplication.curlat);
            netPost("hxcSubmitMobileLocation", params, XErBaseBean.class);
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo result) {
        super.uiSuccess(result);
        // A result of 0 means the account was created; any other value shows the server's
        // resultNote in the error dialog.
        if (result.threadName.equals("register")) {
            RegisterBean registerBean = (RegisterBean) result.responsebean;
            if (registerBean.result == 0) {
                Toast.makeText(this, getString(R.string.register_sucess), Toast.LENGTH_SHORT).show();
                // The spinner keeps running because the sign-in request continues the same flow.
                autoLogin(username, et_pwd.getText().toString().trim());
            } else {
                stopLoading();
                hintError(registerBean.resultNote);
            }
        } else if (result.threadName.equals(HXC_SIGNIN)) {
            // The login flag and the saved SigninBean are set before LoginEvent is posted, so
            // subscribers such as WelcomeActivity see the new state when they react.
            MyApplication.setLogin(true);
            SigninBean bean = (SigninBean) result.responsebean;
            ActivityStack.savePrefLogin(bean);
            // 发出登录完成事件
            EventBus.getDefault().post(new LoginEvent());
            hxcSubmitMobileLocation();
            stopLoading();
            // The next screen is started after finish, and it receives the untrimmed field text as
            // the password extra.
            finish();
            //跳转设置头像昵称
            startActivityAnim(new Intent(mActivity, AvatarNickNameActivity.class).putExtra(LoginBusinessHelper.PWD_KEY, et_pwd.getText().toString()));
            // Stores the username and trimmed password in the default SharedPreferences, written
            // synchronously by commit.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("name", username);
            editor.putString("pwd", et_pwd.getText().toString().trim());
            editor.commit();
        } else if (HXC_RESET_PASSWORD.equals(result.threadName)) {// 找回密码成功
            showToastShort("修改成功");
            stopLoading();
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityAnim(intent);
        }
    }

    @Override
    public void uiError(NetMessageInfo error) {
        // Any error that carries an XErBaseBean shows the server's note, whatever request it came
        // from.
        if (error.responsebean != null && error.responsebean instanceof XErBaseBean) {
            XErBaseBean bean = (XErBaseBean) error.responsebean;
            hintError(bean.resultNote);
        }
        stopLoading();
        // A reset error without a server bean falls back to a fixed wrong-check-code message.
        if (HXC_RESET_PASSWORD.equals(error.threadName) && !(error.responsebean instanceof XErBaseBean)) {
            hintError("对不起，您填写的验证码错误");
        }
    }

    @Override
    public void uiFailure(NetMessageInfo error) {
        // errorsId is a string resource id supplied with the failure, turned into text before it
        // is shown.
        hintError(getString(error.errorsId));
        stopLoading();
    }

    @Override
    public void uiFinish(NetMessageInfo response) {
        super.uiFinish(response);
        // All three known thread names hide the progress dialog; the location upload matches none
        // of them.
        if (response.threadName.equals("register")) {
            isShowLoadProgressDialog(false);
        } else if (response.threadName.equals(HXC_SIGNIN)) {
            isShowLoadProgressDialog(false);
        } else if (HXC_RESET_PASSWORD.equals(response.threadName)) {
            isShowLoadProgressDialog(false);
        }
    }
}
