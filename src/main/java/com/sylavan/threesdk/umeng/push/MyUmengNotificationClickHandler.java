/*
 * Handles taps on Umeng notifications that use a custom action. Only type "50" with a non-empty
 * relationId does anything. A logged-out user is sent to LoginActivity, and a logged-in user whose
 * id differs from recvUserId goes to MainActivity. The matching user gets
 * NavigationReceiveActivity with the relationId, and then the stored message is marked read and
 * MessageEvent is posted. Each screen is started from the application with new-task and clear-top
 * flags.
 */
package com.sylavan.threesdk.umeng.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.sylavan.ui.login.LoginActivity;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.NavigationReceiveActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.db.MessageDBHelper;
import com.sylavan.db.MessageInfo;
import com.sylavan.event.MessageEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

// 友盟推送点击事件处理

public class MyUmengNotificationClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        String relationId = null;
        String msgType = null;
        String recvUserId = null;
        String pushTime = null;
        // Extras that are absent stay null. A null msgType matches no type, so the tap then does
        // nothing.
        for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
            final String key = entry.getKey();
            String value = entry.getValue();
            if (key.equals("relationId")) {
                relationId = value;
            }
            if (key.equals("msgType")) {
                msgType = value;
            }
            if (key.equals("recvUserId")) {
                recvUserId = value;
            }
            if (key.equals("pushTime")) {
                pushTime = value;
            }
        }

        if ("50".equals(msgType)) {
            if (!TextUtils.isEmpty(relationId)) {
                if (MyApplication.isLogin()) { // 如果已经登录
                    // A null recvUserId counts as a different user and leads to MainActivity.
                    if (recvUserId != null && recvUserId.equals(MyApplication.userId)) { // 并且是当前登录用户
                        Intent intent = new Intent(context, NavigationReceiveActivity.class);
                        intent.putExtra("relationId", relationId);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MyApplication.getInstance().startActivity(intent);

                        MessageDBHelper mDBHelper = new MessageDBHelper();
                        mDBHelper.open(MyApplication.getInstance().getBaseContext());
                        // The message is looked up by type, push time and relationId, with
                        // pushTime passed as null when that extra was absent. Only the first match
                        // is marked read. With no match, nothing is updated and no event is
                        // posted.
                        ArrayList<MessageInfo> list = mDBHelper.queryMessageBy(msgType, pushTime,
                                relationId);
                        MessageInfo info;
                        if (list != null && list.size() != 0) {
                            info = list.get(0);
                            mDBHelper.updateRead(info, 1);
                            EventBus.getDefault().post(new MessageEvent());
                        }
                        // Reached whether or not a row matched.
                        mDBHelper.close();
                    } else { // 并不是该用户的推送消息
                        MyApplication.getInstance().startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                } else {
                    MyApplication.getInstance().startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }

        }

    }

}
