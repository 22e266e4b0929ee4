/*
 * Handles two kinds of Umeng push. A custom message carries a JSON body. When that body names the
 * task and receiving user held by MyApplication.getPref(), and the stored status isn't "2", a
 * toast shows the text. Types "51" and "52" also write status "1" or "2", with a state word, into
 * the default preferences and post UpdateCurrentStateEvent. A notification message is saved as an
 * unread entry and announced with MessageEvent. The SDK's default display then runs for it, except
 * for new-message counts.
 */
package com.sylavan.threesdk.umeng.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.sylavan.app.MyApplication;
import com.sylavan.db.MessageInfo;
import com.sylavan.event.MessageEvent;
import com.sylavan.event.MomentNewMsgEvent;
import com.sylavan.event.UpdateCurrentStateEvent;
import com.sylavan.pref.NavigatePrefenrence;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 推送自定义消息处理

public class MyUmengMessageHandler extends UmengMessageHandler {

    public static final String MSG_TYPE_NEW_MSG_COUNT = "60"; // 消息中心的新消息数量

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        String taskId = null;
        String mag = null;
        String recvUserId = null;
        String msgType = null;
        try {
            // getString throws if msg.custom isn't valid JSON or if any of the four keys is
            // missing. The catch then sets all four to null, so the checks below fail and only an
            // empty commit runs.
            JSONObject json = new JSONObject(msg.custom);
            msgType = json.getString("msgType");
            mag = json.getString("msg");
            recvUserId = json.getString("recvUserId");
            taskId = json.getString("relationId");
        } catch (JSONException e1) {
            taskId = null;
            mag = null;
            recvUserId = null;
            msgType = null;
            e1.printStackTrace();
        }
        SharedPreferences mSP = NavigatePrefenrence.getSharedPreferences(MyApplication
                .getInstance().getBaseContext());
        SharedPreferences.Editor editor = mSP.edit();
        // The task id and receiver must both be non-empty and equal to the stored ones. While the
        // stored status is "2", no toast, write or event happens for the task.
        if (null != taskId && !"".equals(taskId)
                && taskId.equals(MyApplication.getPref().taskId)) {
            if (null != recvUserId && !"".equals(recvUserId)
                    && recvUserId.equals(MyApplication.getPref().recvUserId)) {
                if (!"2".equals(MyApplication.getPref().currentStatus)) {
                    Toast.makeText(MyApplication.getInstance().getBaseContext(), mag,
                            Toast.LENGTH_SHORT).show();
                    // Any type other than "51" and "52" only shows the toast.
                    if ("51".equals(msgType)) {
                        editor.putString("currentStateWord", "对方已开启导航");
                        editor.putString("currentStatus", "1");
                        EventBus.getDefault().post(new UpdateCurrentStateEvent(true));
                    } else if ("52".equals(msgType)) {
                        editor.putString("currentStatus", "2");
                        editor.putString("currentStateWord", "对方已关闭导航");
                        EventBus.getDefault().post(new UpdateCurrentStateEvent(false));
                    }
                }
            }
        }
        // Runs on every path; when nothing was put, it writes no change.
        editor.commit();
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        boolean isDoDefaultDeal = true;
        MessageInfo msginfo = new MessageInfo();
        // Each extra is matched by its key, and keys not listed here are skipped. A missing key
        // leaves that MessageInfo field unset.
        for (Map.Entry<String, String> entry : uMessage.extra.entrySet()) {
            final String key = entry.getKey();
            String value = entry.getValue();
            if (key.equals("relationId")) {
                msginfo.relationId = value;
            }
            if (key.equals("msgType")) {
                msginfo.msgtype = value;
            }
            if (key.equals("msg")) {
                msginfo.msg = value;
            }
            if (key.equals("pushTime")) {
                msginfo.localtime = value;
            }
            if (key.equals("objId")) {
                msginfo.objId = value;
            }
            if (key.equals("username")) {
            }
        }
        // Saved under the current username and marked unread (0); the click handler later marks a
        // matching row read (1).
        msginfo.user = MyApplication.username;
        msginfo.isread = 0;
        MyApplication.getInstance().saveMessge(MyApplication.getInstance().getBaseContext(),
                msginfo);
        EventBus.getDefault().post(new MessageEvent());
        // For type "60", the count is taken from the "msg" extra and posted as MomentNewMsgEvent.
        // The message has still been saved and announced above, but the SDK's default handling is
        // skipped for it.
        if (MSG_TYPE_NEW_MSG_COUNT.equals(msginfo.msgtype)) {
            String newMsgCount = uMessage.extra.get("msg");
            MomentNewMsgEvent ev = new MomentNewMsgEvent();
            ev.newMsgCount = newMsgCount;
            EventBus.getDefault().post(ev);
            isDoDefaultDeal = false;
        }
        if (isDoDefaultDeal) {
            super.dealWithNotificationMessage(context, uMessage);
        }
    }

}
