/*
 * Shows one switch for the auto-send setting and keeps it in step with both the local preference
 * and the server. initView seeds the switch from the stored preference. initData asks the server
 * for its copy, and uiSuccess writes that value into the preference and the switch. When the user
 * toggles the switch, the listener from initEvent stores the new state and posts it to the server.
 * The applyingServerState flag keeps these two directions apart, so applying the server's value is
 * not sent back as a user update.
 */
package com.sylavan.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.kyleduo.switchbutton.SwitchButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sylavan.app.MyApplication;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.bean.HxcGetUserBaseBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.pref.UserSettingPreference;

public class CommonSettingActivity extends SimpleTitleActivity {

    @ViewInject(R.id.sb_myy_auto_send)
    private SwitchButton sb_myy_auto_send;

    /**
     * True only while uiSuccess is applying the server value through setChecked. The change
     * listener returns early while it is set, so that programmatic change neither rewrites the
     * preference nor posts another update.
     */
    private boolean applyingServerState;

    @Override
    protected int getLayoutId() {
        return R.layout.act_common_setting;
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
        }, "通用及隐私");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shows the locally stored state at once; the server's value from initData can replace it
        // when it arrives.
        boolean myyAutoSendSwitch = UserSettingPreference.getMyyAutoSendSwitch();
        sb_myy_auto_send.setChecked(myyAutoSendSwitch);
    }

    @Override
    protected void initEvent() {
        sb_myy_auto_send.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (applyingServerState) {
                    return;
                }
                UserSettingPreference.putMyyAutoSendSwitch(isChecked);

                // The request carries the flag as an int: checked gives 1 and unchecked gives 0.
                int isOpen = isChecked ? 1 : 0;
                String params = PackagePostData.hxcUpdateUserBase(MyApplication.userId, isOpen);
                netPost("hxcUpdateUserBase", params, XErBaseBean.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String params = PackagePostData.hxcGetUserBase(MyApplication.userId);
        netPost("hxcGetUserBase", params, HxcGetUserBaseBean.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        if ("hxcUpdateUserBase".equals(msg.threadName)) {
            
        } else if ("hxcGetUserBase".equals(msg.threadName)) {
            HxcGetUserBaseBean bean = (HxcGetUserBaseBean) msg.responsebean;
            // Any nonzero miaoPost counts as enabled: 0 gives false, while 1 or 2 both give true.
            boolean isAutoSend = bean.detail.userBase.miaoPost == 0 ? false : true;
            UserSettingPreference.putMyyAutoSendSwitch(isAutoSend);
            // Setting the flag before setChecked is what makes the listener return early for this
            // change.
            applyingServerState = true;
            try {
                sb_myy_auto_send.setChecked(isAutoSend);
            } finally {
                applyingServerState = false;
            }
        }
    }
}
