/*
 * Covers shake-to-navigate: finding a published vehicle by plate, shaking to send a request,
 * following an active request on the route screen, receiving one through a push, and handling
 * request rows in the message tab. setUp fixes the location, signs in `me` and creates `owner`,
 * who publishes vehicles and sends or receives requests. startTask puts an active task into
 * default SharedPreferences; the tests show the Home tab button then opens
 * DrivingRoutePlanactivity for a recent task and ShakeNaviActivity for one started more than four
 * hours ago. Pushes are delivered by calling PushAgent's handlers directly with a built UMessage.
 * Server results are read with Servers.call.
 */
package com.sylavan.activity.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.KnownPlaces;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylavan.activity.DrivingRoutePlanactivity;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.NavigationReceiveActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.event.MessageEvent;
import com.sylavan.fragment.MessageSpecialFragment;
import com.sylavan.net.PackagePostData;
import com.tordalia.haoxiangche.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import testsupport.AppSteps;
import testsupport.Servers;
import testsupport.Wait;

/** Shake to send a navigation request, follow it, receive one, its messages; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    /**
     * Id of the signed-in user, who sends requests in the shake tests and receives them in the
     * push and message-tab tests.
     */
    private String me;
    /**
     * Id of the second user, who owns the vehicle and is the other side of every request.
     */
    private String owner;

    @Before
    public void setUp() {
        AppSteps.at(39.9087, 116.3975);
        // Both the located position and MyApplication's current coordinates are set to the same
        // point, so code reading either sees the same place.
        MyApplication.curlat = 39.9087;
        MyApplication.curlng = 116.3975;
        me = AppSteps.signIn();
        owner = AppSteps.otherUser();
    }

    /** The owner publishes a service vehicle north of me; returns its plate. */
    static String publish(String owner) throws Exception {
        // 10000 + nextInt(89999) gives 10000 to 99998, always five digits. A plate looks like
        // "京A12345" and varies from run to run.
        String plate = "京A" + (10000 + new Random().nextInt(89999));
        // At latitude 39.95 on the same longitude, the vehicle is about 0.04 degrees north of me.
        AppSteps.vehicleBy(owner, "300", plate, "", 39.95, 116.3975, null);
        return plate;
    }

    /** The Home tab's 摇摇导航 button; returns the screen it starts. */
    static Intent shakeButton() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabbar.check(R.id.radio_finder);
        Wait.until(() -> true);
        main.findViewById(R.id.ll_yaoyaodaohang).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private String startTask(long startTime) throws Exception {
        // A real task from me to owner is started on the server first, so that its taskId exists
        // there.
        String taskId = AppSteps.as(me, PackagePostData.startVehicleNavigateTask(owner, "116.40", "39.91", "", "1",
                "天安门", me, null, null, null)).getString("taskId");
        // These are the prefs the app reads for an active task. startTime is stored in
        // milliseconds as a string, and commit writes synchronously, so the values are in place
        // before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("taskId", taskId).putString("startTime", String.valueOf(startTime))
                .putString("splatitude", "39.92").putString("splongitude", "116.41").putString("eplatitude", "39.91")
                .putString("eplongitude", "116.40").putString("currentStateWord", "导航发送成功，请等待……")
                .putString("recvUserId", owner).putString("vehiclephone", "13900000001").commit();
        return taskId;
    }

    private JsonObject task(String taskId) {
        // Tests read "status" from this: "1" once the request is accepted, "2" once it is closed.
        return Servers.call("hxcNavigateTaskPosition", "userId", me, "taskId", taskId).getAsJsonObject("detail");
    }

    private static void push(String display, JSONObject custom, JSONObject extra) throws Exception {
        // The body says to open custom and carries the custom JSON as a string, the shape the
        // handlers read.
        JSONObject body = new JSONObject().put("after_open", "go_custom").put("custom", custom.toString());
        UMessage m = new UMessage(new JSONObject().put("display_type", display).put("body", body).put("extra", extra));
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        // "custom" goes to the message handler, like a silent data message. Any other display type
        // goes to the notification click handler, as if the user had tapped the notification.
        if ("custom".equals(display)) {
            agent.getMessageHandler().handleMessage(RuntimeEnvironment.getApplication(), m);
        } else {
            agent.getNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(), m);
        }
    }

    @Test
    public void shakeSendsNavigationRequestToSearchedVehicle() throws Exception {
        String plate = publish(owner);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager starts without an accelerometer. Adding one lets
        // ShakeNaviActivity find it and register for the event sent later.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent next = shakeButton();
        assertEquals(ShakeNaviActivity.class.getName(), next.getComponent().getClassName());
        final ShakeNaviActivity shake = Robolectric.buildActivity(ShakeNaviActivity.class, next).setup().get();
        final AutoCompleteTextView lpno = (AutoCompleteTextView) shake.findViewById(R.id.navi_lpno_edittext);
        lpno.setText(plate);
        shake.findViewById(R.id.navi_btn_search).performClick();
        // The plate is random, so exactly one suggestion is expected.
        assertTrue(Wait.until(() -> lpno.getAdapter() != null && lpno.getAdapter().getCount() == 1));
        // The item listener is called directly, with a ListView wrapping the same adapter as
        // parent, so a lookup of position 0 through the parent resolves to that suggestion.
        ListView rows = new ListView(shake);
        rows.setAdapter(lpno.getAdapter());
        // The pin's latitude is stored first, so the centring move onto the vehicle can be
        // detected.
        final double pinBefore = shake.mapfragment.getLatitude();
        lpno.getOnItemClickListener().onItemClick(rows, null, 0, 0);
        // the map centres on the vehicle; the user nudges it so the pin rests on a place the geocoder knows
        assertTrue(Wait.until(() -> shake.mapfragment.getLatitude() != pinBefore));
        AMapLocation place = new AMapLocation("gps");
        place.setLatitude(shake.mapfragment.getLatitude());
        place.setLongitude(shake.mapfragment.getLongitude());
        place.setAddress("北京市西城区西单北大街");
        KnownPlaces.add(place);
        AMap map = shake.mapfragment.getAmap();
        // Moving the camera to its own target fires a camera change without moving the pin, which
        // makes the fragment look up the pin's address again.
        map.moveCamera(CameraUpdateFactory.newLatLng(map.getCameraPosition().target));
        assertTrue(Wait.until(() -> "北京市西城区西单北大街".equals(shake.mapfragment.getAddress())));

        // An x reading of 25 with gravity on z stands for a hard shake, which should trigger the
        // send.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25f, 0f, 9.8f}).build());
        assertTrue(Wait.until(() -> toastIs("导航请求已发送")));
        // Type "50" messages are navigation requests; owner's newest one is the request just sent.
        JsonObject msg = Servers.call("msgListPage", "userId", owner, "msgType", "50", "pageNo", 0)
                .getAsJsonObject("detail").getAsJsonArray("msgList").get(0).getAsJsonObject();
        // The message ends with the geocoded address, so the address the map looked up is what the
        // driver receives.
        assertTrue(msg.get("msg").getAsString().endsWith("请求您导航到北京市西城区西单北大街"));
        // The request's relationId is the taskId the app saved for the task it started.
        assertEquals(msg.get("relationId").getAsString(), MyApplication.getPref().taskId);
    }

    @Test
    public void shakeWithoutVehicleAsksToChooseOne() throws Exception {
        // Built without an Intent, so no vehicle is chosen before the send is called directly.
        ShakeNaviActivity shake = Robolectric.buildActivity(ShakeNaviActivity.class).setup().get();
        shake.actionsendNaviateToTSP();
        assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shakeButtonRequiresLogin() throws Exception {
        MyApplication.setLogin(false);
        Intent next = shakeButton();
        assertEquals("com.sylavan.ui.login.LoginActivity", next.getComponent().getClassName());
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shakeButtonClosesTaskOlderThanFourHours() throws Exception {
        // 5 × 3600 × 1000 = 18,000,000 ms, five hours back, past the four-hour limit.
        final String taskId = startTask(System.currentTimeMillis() - 5 * 3600 * 1000L);
        Intent next = shakeButton();
        assertEquals(ShakeNaviActivity.class.getName(), next.getComponent().getClassName());
        // The old task is closed on the server (status "2") even though the shake screen opens.
        assertTrue(Wait.until(() -> "2".equals(task(taskId).get("status").getAsString())));
    }

    @Test
    public void followActiveRequestUntilClosed() throws Exception {
        // A start time of now keeps the task active, so the button leads to the route screen.
        final String taskId = startTask(System.currentTimeMillis());
        Intent next = shakeButton();
        assertEquals(DrivingRoutePlanactivity.class.getName(), next.getComponent().getClassName());
        final DrivingRoutePlanactivity route = Robolectric.buildActivity(DrivingRoutePlanactivity.class, next).setup().get();
        final TextView title = (TextView) route.findViewById(R.id.title_tip);
        assertEquals("导航发送成功，请等待……", title.getText().toString());
        // A drawn polyline means the route to the destination has been planned.
        assertTrue(Wait.until(() -> !route.aMap.getPolylines().isEmpty()));
        // I have reported where I am, away from the destination I chose; the driver is at 39.95, 116.45
        Servers.call("hxcSubmitMobileLocation", "userId", me, "posLatitude", "39.9087", "posLongitude", "116.3975");
        Servers.call("hxcSubmitMobileLocation", "userId", owner, "posLatitude", "39.95", "posLongitude", "116.45");

        // The server is updated as owner first, and only then does the push of type "51" tell the
        // app that the other side has started.
        AppSteps.as(owner, PackagePostData.respondNavigateTaskStart(taskId));
        push("custom", new JSONObject().put("msgType", "51").put("msg", "对方已开启导航").put("recvUserId", owner)
                .put("relationId", taskId), new JSONObject());
        assertTrue(Wait.until(() -> "对方已开启导航".equals(title.getText().toString())));
        // A marker within 0.01 degrees of the driver's reported point shows the driver's position
        // was fetched and drawn.
        assertTrue(Wait.until(() -> route.aMap.getMapScreenMarkers().stream().anyMatch(m ->
                Math.abs(m.getPosition().latitude - 39.95) < 0.01 && Math.abs(m.getPosition().longitude - 116.45) < 0.01)));
        // the destination marker stays on the destination; none goes to where I am
        for (Marker m : route.aMap.getMapScreenMarkers()) {
            // No marker may sit within 0.0005 of my latitude 39.9087. The destination at 39.91 is
            // 0.0013 away, so it passes while a marker for me would not.
            assertNotEquals(39.9087, m.getPosition().latitude, 0.0005);
        }

        route.findViewById(R.id.icon_close_btn).performClick();
        // Confirming the close dialog returns to the shake screen, closes the task on the server
        // and clears the saved taskId.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> shadowOf(route).peekNextStartedActivity() != null));
        assertEquals(ShakeNaviActivity.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Wait.until(() -> "2".equals(task(taskId).get("status").getAsString())));
        assertTrue(Wait.until(() -> MyApplication.getPref().taskId.isEmpty()));
    }

    @Test
    public void receivedRequestOpensNavigationAndAnswersSender() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final String taskId = AppSteps.as(owner, PackagePostData.startVehicleNavigateTask(me, "116.40", "39.91", "", "1",
                "天安门", owner, null, null, null)).getString("taskId");
        // A tapped notification with type "50" addressed to the signed-in user must open the
        // receive screen for that task.
        push("notification", new JSONObject(), new JSONObject().put("msgType", "50").put("relationId", taskId)
                .put("recvUserId", me).put("pushTime", ""));
        // The click handler starts the screen from the application, so the Intent is found on the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationReceiveActivity.class.getName(), next.getComponent().getClassName());
        NavigationReceiveActivity receive = Robolectric.buildActivity(NavigationReceiveActivity.class, next).setup().get();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The OK button comes from another library's resources, hence the fully qualified R.
        // Accepting moves the task to status "1".
        ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen2.R.id.of_alert_ok).performClick();
        assertTrue(Wait.until(() -> "1".equals(task(taskId).get("status").getAsString())));
    }

    @Test
    public void requestForAnotherUserOpensMainScreen() throws Exception {
        // The relationId is arbitrary here; only the addressee differs from me, which sends the
        // app to the main screen instead.
        push("notification", new JSONObject(), new JSONObject().put("msgType", "50").put("relationId", "t1")
                .put("recvUserId", owner));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void requestWhileLoggedOutOpensLogin() throws Exception {
        MyApplication.setLogin(false);
        // The request is for me, but while logged out the tap must lead to login.
        push("notification", new JSONObject(), new JSONObject().put("msgType", "50").put("relationId", "t1")
                .put("recvUserId", me));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sylavan.ui.login.LoginActivity", next.getComponent().getClassName());
    }

    /** Whether a request by this name is still on its way (the app's net threads carry the request's name). */
    private static boolean requestRunning(String name) {
        // getAllStackTraces takes a snapshot of live threads; a thread with the matching name
        // counts only while it is alive.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (name.equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Two navigation requests from the owner, shown in the message tab of a new MainActivity, its rows laid out. */
    private MessageSpecialFragment messageTabWithTwoRequests() throws Exception {
        for (String place : new String[]{"西单", "王府井"}) {
            // Two requests from owner to me, so the tab is expected to list exactly two rows.
            AppSteps.as(owner, PackagePostData.startVehicleNavigateTask(me, "116.40", "39.91", "", "1", place, owner,
                    null, null, null));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabbar.check(R.id.radio_message);
        final MessageSpecialFragment tab = (MessageSpecialFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + MainActivity.TAB_MESSAGE);
        // opening the tab asks for the list more than once; a row is pressed only once every answer is in
        assertTrue(Wait.until(() -> !requestRunning("msgListPage")));
        assertTrue(Wait.until(() -> tab.getData().size() == 2));
        final RecyclerView rows = firstRecycler(tab.getView());
        // Robolectric does not lay views out by itself. Measuring and laying out at 480×800 makes
        // the RecyclerView create row views, so getChildAt(0) is not null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return tab;
    }

    @Test
    public void deleteOneRequestInMessageTabAndOpenTheOther() throws Exception {
        final MessageSpecialFragment tab = messageTabWithTwoRequests();
        final RecyclerView rows = firstRecycler(tab.getView());
        // A long press on the first row opens the delete confirmation, and its positive button
        // confirms.
        rows.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> toastIs("删除成功") && tab.getData().size() == 1));
        JsonArray left = Servers.call("msgListPage", "userId", me, "msgType", "50", "pageNo", 0)
                .getAsJsonObject("detail").getAsJsonArray("msgList");
        assertEquals(1, left.size());

        // Laying out again after the list shrinks rebinds the rows, so child 0 is the remaining
        // request.
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(NavigationReceiveActivity.class.getName(), next.getComponent().getClassName());
        // The opened screen gets the relationId of the request left on the server.
        assertEquals(left.get(0).getAsJsonObject().get("relationId").getAsString(), next.getStringExtra("relationId"));
    }

    @Test
    public void deletingARequestWhileANewOneArrivesDeletesThePressedOne() throws Exception {
        final MessageSpecialFragment tab = messageTabWithTwoRequests();
        final RecyclerView rows = firstRecycler(tab.getView());
        // The recUid of the pressed row is noted before the list changes under the open dialog.
        String pressed = tab.getData().get(0).recUid;
        rows.getChildAt(0).performLongClick();
        // a third request comes in and the list reloads while the question is open
        AppSteps.as(owner, PackagePostData.startVehicleNavigateTask(me, "116.40", "39.91", "", "1", "前门", owner,
                null, null, null));
        // Posting a MessageEvent makes the tab reload its list; the wait for size 3 confirms it
        // did.
        EventBus.getDefault().post(new MessageEvent());
        assertTrue(Wait.until(() -> tab.getData().size() == 3));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> toastIs("删除成功")));
        JsonArray left = Servers.call("msgListPage", "userId", me, "msgType", "50", "pageNo", 0)
                .getAsJsonObject("detail").getAsJsonArray("msgList");
        // Three requests minus one gives two. None may carry the pressed recUid, so the delete
        // targeted the pressed request and not whatever now sits at row 0.
        assertEquals(2, left.size());
        for (int i = 0; i < left.size(); i++) {
            assertNotEquals(pressed, left.get(i).getAsJsonObject().get("recUid").getAsString());
        }
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null when
     * there is none.
     */
    private static RecyclerView firstRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = firstRecycler(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
