/*
 * Runs the glance map in Robolectric against the test server. Each test places the device with
 * standAt and seeds resources or shared vehicles at offsets from that spot. It then opens the map
 * the way the home screen does, through ModuleManager.inModule, and reads, taps and checks the
 * AMap markers, cards, started intents and counters. Offsets are given in GCJ-02 around the device
 * and converted to WGS-84 before reaching the server, so a test asserts where things land in the
 * same frame it placed them. Markers are matched by the Resource or Vehicle object they carry, and
 * waitFor advances the main looper while server replies arrive.
 */
package com.tordalia.myyAggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.myyAggregation.activity.MyyMapActivity;
import com.tordalia.myyAggregation.activity.MyySearchActivity;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.base.BaseActivity;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import testsupport.Servers;

/** The glance map opened from the home screen's 瞄一眼 shows the road photos and clips around me. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlanceMapTest {
    /**
     * Prefix for resource ids, so markers left on the server by earlier runs or other tests are
     * ignored by resourcesOnMap. JUnit builds a new instance per test, so each test gets its own
     * nanoTime value.
     */
    private final String tag = "my-" + System.nanoTime();
    // where the device is (GCJ-02, as AMap reports it); each test stands somewhere else
    private double lat, lng;
    /**
     * Map screen under test. Each test sets it before using aMap, resourcesOnMap, tap or onMap,
     * which all read it.
     */
    private MyyMapActivity map;

    private void standAt(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        // Hands the fix to AMapLocationClient before the map opens, so standAt must come before
        // open().
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        AMapLocationClient.setCurrentLocation(fix);
    }

    /** dLat/dLng degrees from me, in the server's WGS-84. */
    private LocationConvert.GeoPoint near(double dLat, double dLng) {
        // E.g. after standAt(32.06, 118.79), near(0.001, 0.001) converts the point 32.061,
        // 118.791.
        return LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(lat + dLat, lng + dLng));
    }

    /** A photo ("1") or clip ("2") a dash camera uploaded near me. */
    private void upload(String id, String fileType, double dLat, double dLng) {
        LocationConvert.GeoPoint w = near(dLat, dLng);
        // Fills every field the marker card reads, and fileType and type both carry the kind. The
        // thumbnail URL is base/files/id.jpg, which aPinnedPhotoOpensItsCardAndThenThePhoto
        // expects as mPlayUrl.
        Servers.put("resource", "resourceId", id, "fileType", fileType, "type", fileType, "posLatitude", "" + w.lat, "posLongitude", "" + w.lng,
                "thumbImageUrl", Servers.base() + "/files/" + id + ".jpg", "playUrl", Servers.base() + "/files/" + id,
                "createTime", "2026-12-01 10:00:00", "location", "中山路", "weather", "晴", "outsideAirTemp", "20", "speed", "30",
                "posDirection", "90", "deviceId", "", "vehicleId", "");
    }

    /** A vehicle whose owner bound and shares a RoadLens device, parked near me; returns its vehicleId. */
    private String sharedVehicle(String plate, double dLat, double dLng) {
        // Each vehicle gets its own newly registered owner.
        String owner = Servers.register(Servers.newPhone(), "123456");
        LocationConvert.GeoPoint w = near(dLat, dLng);
        Servers.call("hxcAddServiceVehicle", "userId", owner, "serviceTypes", "1", "licensePlateNo", plate, "ownerName", "李四",
                "posLatitude", "" + w.lat, "posLongitude", "" + w.lng);
        // Reads back the idn of the owner's first service vehicle; the owner is new, so the list
        // is expected to hold just the one added above.
        String idn = Servers.call("hxcGetMyServiceVehicle", "userId", owner).getAsJsonObject("detail").getAsJsonArray("serviceVehicleList")
                .get(0).getAsJsonObject().get("idn").getAsString();
        // Binds a device whose id is dev- plus the idn. The returned idn is what tap and onMap
        // compare with Vehicle.vehicleId.
        Servers.call("hxcBindVehicleDevice", "userId", owner, "serviceVehicleId", idn, "deviceId", "dev-" + idn);
        return idn;
    }

    /** What HomeFragment does on 瞄一眼, then the map screen it starts. */
    static MyyMapActivity open(String userId) {
        // A plain Activity serves only as the context inModule starts from. Its next started
        // Intent must name MyyMapActivity, and the map is built from that same Intent so its
        // extras reach the screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleManager.inModule(home, userId);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyyMapActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyyMapActivity.class, next).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 300 rounds. Each round idles the main looper for 100 ms of simulated time, so
        // posted callbacks run, then sleeps 25 ms of real time for background replies. That gives
        // about 30 s simulated and at least 7.5 s real before it fails with timed out.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private AMap aMap() {
        return ((MapView) map.findViewById(R.id.mapView)).getMap();
    }

    private Set<String> resourcesOnMap() {
        Set<String> ids = new HashSet<String>();
        // Only Resource markers whose id carries this test's tag are counted.
        for (Marker m : aMap().getMapScreenMarkers()) {
            if (m.getObject() instanceof Resource && ((Resource) m.getObject()).resourceId.startsWith(tag)) {
                ids.add(((Resource) m.getObject()).resourceId);
            }
        }
        return ids;
    }

    /** A finger tap just above the point of the marker showing this photo, clip or vehicle. */
    private void tap(String id) {
        for (Marker m : aMap().getMapScreenMarkers()) {
            Object o = m.getObject();
            if ((o instanceof Resource && ((Resource) o).resourceId.equals(id)) || (o instanceof Vehicle && ((Vehicle) o).vehicleId.equals(id))) {
                // The marker's map position is projected to screen pixels, and the touch lands 10
                // px above it.
                Point p = aMap().getProjection().toScreenLocation(m.getPosition());
                MapView view = (MapView) map.findViewById(R.id.mapView);
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
                // Runs the queued click handling so the card is in place before the caller
                // asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no marker " + id);
    }

    private boolean onMap(String vehicleId) {
        for (Marker m : aMap().getMapScreenMarkers()) {
            if (m.getObject() instanceof Vehicle && ((Vehicle) m.getObject()).vehicleId.equals(vehicleId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheRoadPhotosAndClipsAroundMe() throws Exception {
        standAt(32.06, 118.79);
        // Three uploads lie within 0.005 degrees of the device and one lies 0.5 degrees away; the
        // map must show exactly the three.
        upload(tag + "-a", "1", 0.001, 0.001);
        upload(tag + "-b", "2", 0.0012, 0.0011);
        upload(tag + "-c", "1", -0.005, -0.004);
        upload(tag + "-far", "1", 0.5, 0.5);

        map = open(Servers.register(Servers.newPhone(), "123456"));
        // Waiting for at least three and then asserting exactly three makes the test fail if the
        // far one shows up too.
        waitFor(() -> resourcesOnMap().size() >= 3);
        Set<String> shown = resourcesOnMap();
        assertEquals(3, shown.size());
        assertTrue(shown.contains(tag + "-b"));
        assertTrue(!shown.contains(tag + "-far"));
    }

    /** A photo pinned on the map opens as a card, and the card opens the photo itself. */
    @Test
    public void aPinnedPhotoOpensItsCardAndThenThePhoto() throws Exception {
        standAt(31.23, 121.47);
        upload(tag + "-p", "1", 0.001, 0.001);
        map = open(Servers.register(Servers.newPhone(), "123456"));
        waitFor(() -> resourcesOnMap().contains(tag + "-p"));

        tap(tag + "-p");
        // The tap opens the card panel, filled from the Resource fields set in upload.
        assertEquals(View.VISIBLE, map.findViewById(R.id.fl_content_list).getVisibility());
        assertEquals("图片", ((TextView) map.findViewById(R.id.tv_real_time)).getText().toString());
        assertEquals("中山路", ((TextView) map.findViewById(R.id.tv_location)).getText().toString());

        map.findViewById(R.id.view_show_share).performClick();
        Intent photo = shadowOf(map).getNextStartedActivity();
        assertEquals(MyyActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getBooleanExtra("isPic", false));
        // For a photo the card passes the thumbnail URL as mPlayUrl, with isPic true.
        assertEquals(Servers.base() + "/files/" + tag + "-p.jpg", photo.getStringExtra("mPlayUrl"));
    }

    /** A plate found through 搜索 centres the map on that vehicle. */
    @Test
    public void aVehicleFoundByPlateCentresTheMap() throws Exception {
        standAt(30.27, 120.15);
        // Plates end in nanoTime modulo 100000 so runs don't collide with vehicles left on the
        // server. The second vehicle has another prefix, so the search should find only the wanted
        // one.
        String plate = "浙A" + (System.nanoTime() % 100000);
        String wanted = sharedVehicle(plate, 0.003, 0.002);
        sharedVehicle("浙B" + (System.nanoTime() % 100000), -0.003, -0.002);
        map = open(Servers.register(Servers.newPhone(), "123456"));
        // Both vehicles must be on the map before searching.
        waitFor(() -> aMap().getMapScreenMarkers().size() >= 2);

        map.findViewById(R.id.myy_search_ib).performClick();
        Intent searchIntent = shadowOf(map).getNextStartedActivity();
        final MyySearchActivity search = Robolectric.buildActivity(MyySearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.myy_search_et)).setText(plate);
        search.findViewById(R.id.myy_search_btn).performClick();
        final ListView list = (ListView) search.findViewById(R.id.myy_search_list);
        // Waits for results to arrive, then requires exactly one row, starting with the plate.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith(plate));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(search.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the search
        // result Intent is delivered to the map explicitly.
        shadowOf(map).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        LatLng target = aMap().getCameraPosition().target;
        // The camera target is compared in GCJ-02 at the offsets given to sharedVehicle, within
        // 0.0001 degrees. This checks that the position survives the trip through the server's
        // WGS-84.
        assertEquals(lat + 0.003, target.latitude, 0.0001);
        assertEquals(lng + 0.002, target.longitude, 0.0001);
        assertEquals(wanted, shadowOf(search).getResultIntent().getStringExtra("vehicleId"));
    }

    /** A glance at a shared vehicle plays what its camera just filmed and uses one of my glances. */
    @Test
    public void aGlanceAtAVehiclePlaysItsClipForOneGlance() throws Exception {
        standAt(22.54, 114.06);
        final String vehicleId = sharedVehicle("粤B" + (System.nanoTime() % 100000), 0.001, 0.001);
        String me = Servers.register(Servers.newPhone(), "123456");
        // Gives this user two glances, and the counter must show 2 before the tap.
        Servers.update("users", me, "takealookCount", 2);
        map = open(me);
        final TextView count = (TextView) map.findViewById(R.id.myy_info_rela_myy);
        waitFor(() -> onMap(vehicleId) && count.getText().toString().contains("2"));

        tap(vehicleId);
        assertEquals("瞄一眼", ((TextView) map.findViewById(R.id.tv_real_time2)).getText().toString());
        map.findViewById(R.id.iv_refresh).performClick();
        // Refreshing spends one glance, so the counter must go from 2 to read exactly 瞄一眼：1次, and
        // the video view must be visible.
        waitFor(() -> "瞄一眼：1次".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, map.findViewById(R.id.vv_video).getVisibility());
    }

    /** With no glances left, a vehicle's card offers the glance packages instead of a glance. */
    @Test
    public void withoutGlancesAVehicleCardOffersThePackages() throws Exception {
        standAt(23.13, 113.26);
        final String vehicleId = sharedVehicle("粤A" + (System.nanoTime() % 100000), 0.001, 0.001);
        String me = Servers.register(Servers.newPhone(), "123456");
        map = open(me);
        final TextView count = (TextView) map.findViewById(R.id.myy_info_rela_myy);
        // This user's count is left unset, so the test waits for the counter to contain 0 before
        // tapping.
        waitFor(() -> onMap(vehicleId) && count.getText().toString().contains("0"));

        tap(vehicleId);
        assertEquals(View.VISIBLE, map.findViewById(R.id.rl_myy_recharge).getVisibility());
        map.findViewById(R.id.tv_recharge).performClick();
        Intent packages = shadowOf(map).getNextStartedActivity();
        assertEquals(GenericVerticalActivity.class.getName(), packages.getComponent().getClassName());
        // The packages screen is GenericVerticalActivity, given the glance-package TYPE and this
        // user's id as DATA.
        assertEquals(Constants.TYPE_FRAGMENT_GLANCE_PKG, packages.getStringExtra("TYPE"));
        assertEquals(me, packages.getStringExtra("DATA"));
    }

    /** A search the server can't be reached for says so and lists nothing. */
    @Test
    public void aSearchWithoutTheServerSaysSo() throws Exception {
        // APP_URL is static and shared by every test in the JVM, so it is saved here and restored
        // in finally even when an assertion fails.
        String url = BaseActivity.APP_URL;
        // Points requests at a local port the test expects nothing to answer, so the search cannot
        // connect.
        BaseActivity.APP_URL = "http://127.0.0.1:1/saasapi/saasapi";
        try {
            // The search screen is built directly with these extras, without the map that starts
            // it in the other tests.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyySearchActivity.class).putExtra("zoom", 15)
                    .putExtra("screenWidth", "320").putExtra("screenHeight", "400");
            MyySearchActivity search = Robolectric.buildActivity(MyySearchActivity.class, intent).setup().get();
            ((EditText) search.findViewById(R.id.myy_search_et)).setText("苏A12345");
            search.findViewById(R.id.myy_search_btn).performClick();
            // Waits for any toast, then checks that it is the connection-failure text and that the
            // list stayed empty.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ListView) search.findViewById(R.id.myy_search_list)).getAdapter().getCount());
        } finally {
            BaseActivity.APP_URL = url;
        }
    }
}
