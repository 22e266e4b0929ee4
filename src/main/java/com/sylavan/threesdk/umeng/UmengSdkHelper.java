/*
 * Sets up Umeng push. Custom and notification messages are routed to MyUmengMessageHandler and
 * notification taps to MyUmengNotificationClickHandler. It also sets a 10-second mute duration,
 * turns off notification merging, and stops Umeng analytics from catching uncaught exceptions.
 */
package com.sylavan.threesdk.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.sylavan.threesdk.umeng.push.MyUmengMessageHandler;
import com.sylavan.threesdk.umeng.push.MyUmengNotificationClickHandler;

public class UmengSdkHelper {

    /**
     * 初始化友盟SDK
     */
    public static void init(Context context) {
        // 推送
        initUmengPush(context);
    }

    /**
     * 初始化友盟推送
     */
    private static void initUmengPush(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setMessageHandler(new MyUmengMessageHandler());
        mPushAgent.setMuteDurationSeconds(10);
        mPushAgent.setNotificationClickHandler(new MyUmengNotificationClickHandler());
        mPushAgent.setMergeNotificaiton(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }
}
