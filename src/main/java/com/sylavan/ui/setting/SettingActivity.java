/*
 * Settings menu whose rows open the password, general, about and feedback screens or start a
 * share, and whose exit button logs the user out. Logout happens in two steps. logout only posts a
 * signout request. Only when uiSuccess receives that response does it clear the login state and
 * the saved credentials, notify listeners, finish the activity stack, open the welcome screen and
 * disable push. Local state is cleared only on that success path.
 */
package com.sylavan.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.roadlens.Utilities;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.PushAgent;
import com.sylavan.activity.AboutUsActivity;
import com.sylavan.activity.ChangePassActivity;
import com.sylavan.activity.OptionsActivity;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.model.LogoutEvent;
import com.sylavan.model.PrefenrenceUtils;
import com.sylavan.net.PackagePostData;
import com.sylavan.ui.login.WelcomeActivity;

import de.greenrobot.event.EventBus;

public class SettingActivity extends SimpleTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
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
        }, "设置");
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

    /**
     * xUtils binds this handler to six view ids, and the switch dispatches on the clicked view's
     * id with one case for each.
     */
    @OnClick({R.id.rl_modify_pwd, R.id.rl_common, R.id.rl_share, R.id.rl_about, R.id.rl_feedback, R.id.btn_exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_modify_pwd:
                startActivityAnim(new Intent(mActivity, ChangePassActivity.class));
                break;
            case R.id.rl_common:
                startActivityAnim(CommonSettingActivity.class);
                break;
            case R.id.rl_share:
                // The share URL comes from stored preferences; an empty string and null are passed
                // for the other two share arguments.
                Utilities.ShareSDK(this, "", null, PrefenrenceUtils.getShareUrl(mActivity));
                break;
            case R.id.rl_about:
                startActivityAnim(new Intent(mActivity, AboutUsActivity.class));
                break;
            case R.id.rl_feedback:
                startActivityAnim(new Intent(mActivity, OptionsActivity.class));
                break;
            case R.id.btn_exit:
                logout();
                break;
        }
    }

    /**
     * Only sends the request. Local sign-out work waits for the response in uiSuccess.
     */
    private void logout() {
        String params = PackagePostData.signout(MyApplication.userId);
        netPost("signout", params, XErBaseBean.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        // Responses are matched by the thread name given to netPost, so this string must match the
        // one in logout.
        if ("signout".equals(msg.threadName)) {
            MyApplication.setLogin(false);
            ActivityStack.clearPrefLogin();
            // Blanks the stored name and pwd entries in the default shared preferences. commit
            // writes them synchronously, before the activities are finished below.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("name", "");
            editor.putString("pwd", "");
            editor.commit();
            // LogoutEvent is posted on the default EventBus before the activity stack is finished.
            EventBus.getDefault().post(new LogoutEvent());
            showToastShort("退出成功");
            // finishAllActivity runs before WelcomeActivity is started, so the new welcome screen
            // is not among the activities it finishes.
            ActivityStack.getActivityManager().finishAllActivity();
            startActivity(new Intent(mActivity, WelcomeActivity.class));

            // Disables push delivery for this device as the last sign-out step.
            PushAgent mPushAgent = PushAgent.getInstance(mActivity);
            mPushAgent.disable();
        }
    }

}
