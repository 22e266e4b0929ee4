/*
 * Feeds Umeng push payloads into the message handler the app registered on PushAgent and checks
 * the effects: system notifications, rows in the message database, badge visibility and the
 * navigation-task fields in preferences. push() builds each payload with a fresh msg_id, hands it
 * over and idles the main looper so work the handler posts runs before the asserts. The message
 * type, in extra for notification pushes or inside the JSON string under custom for custom pushes,
 * decides the path: 50 notifies and stores, 60 stores and toggles the badge without notifying, and
 * 51 and 52 update the saved task.
 */
package com.sylavan.threesdk.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.sylavan.activity.MainActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.db.MessageDBHelper;
import com.sylavan.db.MessageInfo;
import com.tordalia.haoxiangche.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.AppSteps;

/** Push messages arriving through Umeng's channel (the stand-in's PushAgent message handler). */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** Hands one push to the handler the app registered, as Umeng's channel does. */
    static void push(String displayType, JSONObject body, JSONObject extra) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A nanoTime-based msg_id keeps each push distinct.
        JSONObject payload = new JSONObject().put("msg_id", "m" + System.nanoTime()).put("display_type", displayType)
                .put("body", body).put("extra", extra);
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, new UMessage(payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Notification> shown() {
        // Reads every notification posted so far through Robolectric's NotificationManager shadow.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    static List<MessageInfo> stored(String msgType) {
        // Each lookup opens its own helper and closes it in finally, even when the query throws.
        MessageDBHelper db = new MessageDBHelper();
        db.open(RuntimeEnvironment.getApplication());
        try {
            return db.getTypeMessage(msgType);
        } finally {
            db.close();
        }
    }

    @Test
    public void navigationRequestIsNotifiedAndStored() throws Exception {
        AppSteps.signIn();
        push("notification", new JSONObject().put("title", "好象车").put("text", "老王请求您导航到西湖"),
                new JSONObject().put("msgType", "50").put("msg", "老王请求您导航到西湖").put("relationId", "t1")
                        .put("pushTime", "2026-12-17 08:00:00").put("objId", "o1"));
        // The notification shows the body text, and the one stored row keeps the message,
        // relationId t1 and isread 0.
        assertEquals("老王请求您导航到西湖", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
        List<MessageInfo> rows = stored("50");
        assertEquals(1, rows.size());
        assertEquals("老王请求您导航到西湖", rows.get(0).msg);
        assertEquals("t1", rows.get(0).relationId);
        assertEquals(0, rows.get(0).isread);
    }

    @Test
    public void newMomentMessageCountShowsBadgeWithoutNotification() throws Exception {
        AppSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        push("notification", new JSONObject().put("title", "好象车").put("text", "新消息"),
                new JSONObject().put("msgType", "60").put("msg", "3"));
        // A count of 3 shows the new-message badge and stores one row but posts no notification; a
        // later count of 0 hides the badge.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rg_new_msg).getVisibility());
        assertTrue(shown().isEmpty());
        assertEquals(1, stored("60").size());
        push("notification", new JSONObject().put("title", "好象车").put("text", "新消息"),
                new JSONObject().put("msgType", "60").put("msg", "0"));
        assertEquals(View.GONE, main.findViewById(R.id.rg_new_msg).getVisibility());
    }

    static JSONObject custom(String msgType, String msg, String recvUserId, String taskId) throws Exception {
        // The custom field holds the fields as a JSON string rather than a nested object, and
        // relationId carries the task id.
        return new JSONObject().put("custom", new JSONObject().put("msgType", msgType).put("msg", msg)
                .put("recvUserId", recvUserId).put("relationId", taskId).toString());
    }

    @Test
    public void otherSideStartingAndClosingNavigationUpdatesTheTask() throws Exception {
        // The saved task t9 with receiver u2 in status 0 is what incoming news is matched against.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("taskId", "t9").putString("recvUserId", "u2").putString("currentStatus", "0").commit();
        push("custom", custom("51", "对方已开启导航", "u2", "t9"), new JSONObject());
        // Type 51 toasts the message and sets status 1 with the message as state word; type 52
        // then sets status 2 with its own message.
        assertEquals("对方已开启导航", ShadowToast.getTextOfLatestToast());
        assertEquals("1", MyApplication.getPref().currentStatus);
        assertEquals("对方已开启导航", MyApplication.getPref().currentStateWord);
        push("custom", custom("52", "对方已关闭导航", "u2", "t9"), new JSONObject());
        assertEquals("2", MyApplication.getPref().currentStatus);
        assertEquals("对方已关闭导航", MyApplication.getPref().currentStateWord);
        // once closed, the task takes no further news
        push("custom", custom("51", "再次开启", "u2", "t9"), new JSONObject());
        assertFalse(ShadowToast.showedToast("再次开启"));
        assertEquals("2", MyApplication.getPref().currentStatus);
    }

    @Test
    public void newsOfAnotherTaskOrReceiverIsIgnored() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("taskId", "t9").putString("recvUserId", "u2").putString("currentStatus", "0").commit();
        // One push names another task and the other another receiver; neither toasts nor moves
        // status off 0.
        push("custom", custom("51", "对方已开启导航", "u2", "t8"), new JSONObject());
        push("custom", custom("51", "对方已开启导航", "u3", "t9"), new JSONObject());
        assertFalse(ShadowToast.showedToast("对方已开启导航"));
        assertEquals("0", MyApplication.getPref().currentStatus);
    }
}
