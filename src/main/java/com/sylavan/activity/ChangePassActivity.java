/*
 * Password change form. The submit click validates the three fields in order, and when all pass it
 * posts a changePassword request for the user name stored in default SharedPreferences. The
 * success callback, matched on that request name, stores the new password under "pwd" and closes
 * the screen. The error callback shows the server's note. newPwd carries the submitted value from
 * the click to the callback.
 */
package com.sylavan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.business.LoginBusinessHelper;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.CheckUtil;

/**
 * 修改密码：原密码+新密码（两次），成功后更新保存的登录密码
 */
public class ChangePassActivity extends SimpleTitleActivity {
    @ViewInject(R.id.et_old_pwd)
    private EditText et_old_pwd;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.et_confirm_pwd)
    private EditText et_confirm_pwd;
    /**
     * Reassigned on every click, valid or not, so it holds the value from the latest click when
     * the response arrives.
     */
    private String newPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_pass;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.gbz_bg_white);
        getSimpleTitle().getIv_left().setImageResource(R.drawable.arrow_back_gray_dark);
        getSimpleTitle().showLeftImgAndTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "修改密码");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        // Both fields are trimmed, so leading or trailing spaces never become part of either
        // password.
        String oldPwd = et_old_pwd.getText().toString().trim();
        newPwd = et_new_pwd.getText().toString().trim();
        // The checks run in order and only the first failure is shown; the old password is checked
        // only for emptiness.
        if (CheckUtil.isStringEmpty(oldPwd)) {
            showToastShort("请输入原密码");
        } else if (!LoginBusinessHelper.checkPwd(newPwd)) {
            showToastShort(getString(R.string.password_illegal));
        } else if (!newPwd.equals(et_confirm_pwd.getText().toString().trim())) {
            showToastShort("两次输入的新密码不一致");
        } else {
            hideInputKeyboard();
            String name = PreferenceManager.getDefaultSharedPreferences(this).getString("name", "");
            netPost("changePassword", PackagePostData.changePassword(name, oldPwd, newPwd), XErBaseBean.class);
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        if ("changePassword".equals(msg.threadName)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("pwd", newPwd);
            // commit writes synchronously, so the stored password is already updated when the
            // screen closes.
            editor.commit();
            showToastShort("修改成功");
            finish();
        }
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        // A note appears only when the response was parsed as XErBaseBean; otherwise nothing is
        // shown, and super is never called.
        if (msg.responsebean instanceof XErBaseBean) {
            showToastShort(((XErBaseBean) msg.responsebean).resultNote);
        }
    }
}
