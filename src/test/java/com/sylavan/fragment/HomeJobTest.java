/*
 * Robolectric tests that drive the Home tab and the screens it opens, checked against a test
 * server that is reset before each test. They cover shared-car cards, vehicle details, favourites,
 * search, the vehicle maps and the glance entry. openHome signs in, places the device at LAT/LNG
 * and sets MyApplication's current position before it builds MainActivity. Vehicles are seeded
 * through AppSteps as another user. Each Intent a screen starts is followed with next(), which
 * checks the target class and builds that activity from the same Intent. Results are read both
 * from views and from direct Servers.call queries.
 */
package com.sylavan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.SearchAllActivity;
import com.sylavan.activity.VehicleDetailActivty;
import com.sylavan.activity.VehicleMapActivity;
import com.sylavan.activity.VehicleRoadlensMapActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.GenericActivity;
import com.sylavan.net.PackagePostData;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.fragment.nearbytab.NearbyJobTest;
import com.sylavan.ui.login.LoginActivity;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.myyAggregation.activity.MyyMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import testsupport.AppSteps;
import testsupport.Servers;

/** RoadLens cars map, glance map entry, Home tab vehicles, vehicles around a point, search, vehicle details, favourites (heart, list). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeJobTest {

    /**
     * The fixed device position used for signing in, for seeded vehicles (offset by 0.0003
     * degrees) and for the map marker checks.
     */
    static final double LAT = 39.9087, LNG = 116.3975;

    @Before
    public void freshServer() {
        // Vehicles and favourites from one test would otherwise show up in another test's lists
        // and counts.
        Servers.reset();
    }

    /** The app on its Home tab, the device at LAT/LNG, signed in as a new user. */
    static MainActivity openHome() throws Exception {
        AppSteps.signIn();
        AppSteps.at(LAT, LNG);
        // Both the device location and MyApplication's stored coordinates are set, so whichever
        // one the Home screen reads, it sees LAT/LNG.
        MyApplication.curlat = LAT;
        MyApplication.curlng = LNG;
        // setup() takes MainActivity through create, start and resume before the tab is switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checking the finder radio button switches to the Home tab, which every caller expects to
        // be showing.
        main.mTabbar.check(R.id.radio_finder);
        return main;
    }

    static TextView waitText(Activity a, String text) throws Exception {
        // Hands AppSteps.until a check that some view under the decor view shows this text, then
        // searches again to return that view.
        AppSteps.until(() -> NearbyJobTest.findText(a.getWindow().getDecorView(), text) != null);
        return NearbyJobTest.findText(a.getWindow().getDecorView(), text);
    }

    /**
     * Reads the next Intent that Robolectric recorded, asserts it targets cls, and builds that
     * activity from the same Intent so its extras arrive. If nothing was started, next is null and
     * getComponent throws.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Another user's car-sharing ("300") vehicle near the device; returns its plate. */
    static String sharedCar(String memo) throws Exception {
        // The suffix is nanoTime modulo 100000, so it has at most five digits. For example, a
        // nanoTime ending in 12345 gives 京C12345, which lets calls made at different moments get
        // different plates.
        String plate = "京C" + System.nanoTime() % 100000;
        // vehicles report GPS (WGS-84) positions; the map shows AMap's GCJ-02
        LocationConvert.GeoPoint gps = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(LAT + 0.0003, LNG + 0.0003));
        // Seeded with type 300 and no device id; the GCJ-02 target is LAT/LNG plus 0.0003 degrees,
        // converted to WGS-84 for the report.
        AppSteps.vehicleBy(AppSteps.otherUser(), "300", plate, memo, gps.lat, gps.lng, null);
        return plate;
    }

    /** Opens the details of the Home tab's card showing this memo. */
    static VehicleDetailActivty openCard(MainActivity main, String memo) throws Exception {
        View card = waitText(main, memo);
        // Climbs from the memo text up to the direct child of the shared-car container, which is
        // the card whose click opens the details.
        while (card.getParent() != main.findViewById(R.id.ll_title_type_chefenxiang)) {
            card = (View) card.getParent();
        }
        card.performClick();
        return next(main, VehicleDetailActivty.class);
    }

    @Test
    public void homeTabListsSharedCarsNearby() throws Exception {
        sharedCar("七座商务车");
        MainActivity main = openHome();
        TextView memo = waitText(main, "七座商务车");
        assertNotNull(memo);
        // The memo must sit in the card's title view, not just anywhere on screen.
        assertEquals(R.id.tv_vehicle_title, memo.getId());
    }

    @Test
    public void aCardOpensTheVehicleDetailsAndCallsTheOwner() throws Exception {
        String plate = sharedCar("新能源小车");
        VehicleDetailActivty detail = openCard(openHome(), "新能源小车");
        assertEquals(plate, ((TextView) detail.findViewById(R.id.tv_plate)).getText().toString());
        // The call button starts an Intent whose data is a tel: URI for the number the test server
        // holds for the seeded owner.
        detail.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:13800000000", dial.getDataString());
    }

    @Test
    public void theHeartMakesAVehicleAFavourite() throws Exception {
        sharedCar("收藏的车");
        VehicleDetailActivty detail = openCard(openHome(), "收藏的车");
        // The heart click sends the favourite request; the check then asks for this user's page 0
        // of favourites until it holds one entry.
        detail.findViewById(R.id.iv_favorite).performClick();
        AppSteps.until(() -> Servers.call("hxcFavoriteVehicleList", "userId", MyApplication.userId, "pagesNo", 0)
                .getAsJsonObject("detail").getAsJsonArray("serviceVehicleList").size() == 1);
        assertEquals(1, Servers.call("hxcFavoriteVehicleList", "userId", MyApplication.userId, "pagesNo", 0)
                .getAsJsonObject("detail").getAsJsonArray("serviceVehicleList").size());
    }

    @Test
    public void searchingAPlateFindsTheVehicle() throws Exception {
        String plate = sharedCar("搜索的车");
        MainActivity main = openHome();
        main.findViewById(R.id.iv_search).performClick();
        SearchAllActivity search = next(main, SearchAllActivity.class);
        EditText box = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.edittext_search);
        box.setText(plate);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search on the full plate should find the seeded vehicle, which is shown through its
        // memo.
        assertNotNull(waitText(search, "搜索的车"));

        // the next search's pages ask the server; their answers are queued when the search after it replaces them
        box.setText("138000022");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FragmentManager screens = search.getSupportFragmentManager();
        Fragment first = screens.findFragmentById(R.id.container);
        // Steps the main looper one task at a time until the container holds a new result fragment
        // and that fragment has a page at position 0.
        while (screens.findFragmentById(R.id.container) == first
                || ((SearchVehicleResultFragment) screens.findFragmentById(R.id.container)).findFragmentByPosition(0) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Sleeps until no thread named findVehicleListByPoint remains, so the first page's answer
        // is already in hand when the next search replaces the screen.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "findVehicleListByPoint".equals(t.getName()))) {
            Thread.sleep(10);
        }
        box.setText("沪Z99999");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        screens.executePendingTransactions(); // the replace runs before the answers, as when they come after it was posted
        // Idling delivers the queued answers to the replaced pages; the new screen must still show
        // its no-results text for a plate that no vehicle has.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(waitText(search, "没有找到"));
    }

    @Test
    public void searchingAnAddressListsOnlyThatPlace() throws Exception {
        Map<String, Object> at = new HashMap<>();
        // Both places get the device's position and both names start with H, so only the name
        // match can tell them apart.
        at.put("lat", LAT);
        at.put("lng", LNG);
        Servers.put("place", "name", "H&M王府井店", "city", "北京市", "district", "东城区", "location", at);
        Servers.put("place", "name", "H酒店", "city", "北京市", "district", "朝阳区", "location", at);
        MainActivity main = openHome();
        main.findViewById(R.id.iv_search).performClick();
        SearchAllActivity search = next(main, SearchAllActivity.class);
        // Tapping the 搜索地址 label switches the search to address mode.
        waitText(search, "搜索地址").performClick();
        EditText box = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.edittext_search);
        // No search action is sent; the list has to follow the typed text alone.
        box.setText("H&M");
        assertNotNull(waitText(search, "H&M王府井店"));
        // The other place starting with H must not be listed, so the whole text H&M is matched,
        // not only its first letter.
        assertEquals(null, NearbyJobTest.findText(search.getWindow().getDecorView(), "H酒店"));
    }

    @Test
    public void moreSharedCarsShowOnAMap() throws Exception {
        sharedCar("地图上的车");
        MainActivity main = openHome();
        // The more link of the shared-car section opens the vehicle map.
        main.findViewById(R.id.tv_more_chefenxiang).performClick();
        VehicleMapActivity map = next(main, VehicleMapActivity.class);
        MapView mv = findMap(map.getWindow().getDecorView());
        AppSteps.until(() -> mv.getMap().getMapScreenMarkers().size() > 0);
        Marker car = mv.getMap().getMapScreenMarkers().get(0);
        // Compared within 0.0001 degrees of the GCJ-02 point the vehicle was seeded from, so the
        // marker stands where the map shows it, not at the raw WGS-84 report.
        assertEquals(LAT + 0.0003, car.getPosition().latitude, 0.0001);
        assertEquals(LNG + 0.0003, car.getPosition().longitude, 0.0001);
    }

    @Test
    public void aMapLeftBeforeItsAddressComesStopsSearchingForVehicles() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.tv_more_chefenxiang).performClick();
        ActivityController<VehicleMapActivity> screen =
                Robolectric.buildActivity(VehicleMapActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FindMapFragment map = (FindMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The map fragment must know its location before the position button is tapped.
        AppSteps.until(() -> map.getCurLocation() != null);
        // back to my position: the pin's address is looked up, and the user leaves before it comes
        map.getView().findViewById(R.id.btn_position).performClick();
        // Pausing before the looper idles makes the address answer arrive only after the screen
        // has stopped.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancel() that returns false is read here as no further run being pending after the
        // pause and the late address answer.
        assertFalse("the periodic vehicle search was scheduled again", map.mTask.cancel());
    }

    /**
     * Depth-first search for the first MapView. It returns the view itself if it is one, otherwise
     * it walks the children in order; a view that is not a ViewGroup ends the loop at once. The
     * result is null when the tree holds no MapView.
     */
    static MapView findMap(View v) {
        if (v instanceof MapView) {
            return (MapView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MapView m = findMap(((ViewGroup) v).getChildAt(i));
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void glanceEntryOpensTheGlanceMap() throws Exception {
        MainActivity main = openHome();
        // With a user signed in, the glance entry starts the glance map directly.
        main.findViewById(R.id.ll_miaoyiyan).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyyMapActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void glanceEntryAsksALoggedOutUserToLogIn() throws Exception {
        MainActivity main = openHome();
        // Logging out after the screen is built shows that the login check runs at tap time.
        MyApplication.setLogin(false);
        main.findViewById(R.id.ll_miaoyiyan).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void roadLensCarsShowOnTheirMap() throws Exception {
        LocationConvert.GeoPoint gps = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(LAT + 0.0003, LNG + 0.0003));
        // Unlike sharedCar, this vehicle is seeded with a device id.
        AppSteps.vehicleBy(AppSteps.otherUser(), "300", "京D" + System.nanoTime() % 100000, "路眼车", gps.lat, gps.lng, "DEV" + System.nanoTime());
        // Signing in and positioning happen after seeding and without openHome, since this map is
        // built on its own.
        AppSteps.signIn();
        AppSteps.at(LAT, LNG);
        // what its only caller, the legacy FirstPagerFragment's btnRoadlens (hosted by no present screen), hands over
        MyApplication.putToTransfer("vehicleStyle", new VehicleStyle("300", "路眼"));
        VehicleRoadlensMapActivity map = Robolectric.buildActivity(VehicleRoadlensMapActivity.class).setup().get();
        MapView mv = findMap(map.getWindow().getDecorView());
        AppSteps.until(() -> mv.getMap().getMapScreenMarkers().size() > 0);
        Marker car = mv.getMap().getMapScreenMarkers().get(0);
        // Only the latitude is checked, within 0.0001 degrees of the GCJ-02 target.
        assertEquals(LAT + 0.0003, car.getPosition().latitude, 0.0001);
    }

    @Test
    public void myFavouritesListTheVehicle() throws Exception {
        String plate = sharedCar("常用的车");
        MainActivity main = openHome();
        // The second vehicle is seeded after Home is already open; both vehicles are made
        // favourites on the server, not through the UI.
        for (String p : new String[] { plate, sharedCar("另一辆车") }) {
            // Finds each vehicle's idn with a plate keyword search (keywordType 2) and takes the
            // first hit.
            String idn = Servers.call("hxcFindServiceVehicleListByPoint", "userId", MyApplication.userId, "keyword", p, "keywordType", "2")
                    .getAsJsonObject("detail").getAsJsonArray("serviceVehicleList").get(0).getAsJsonObject().get("idn").getAsString();
            // AppSteps.as is given the signed-in user's id, so the favourite is added for that
            // user.
            AppSteps.as(MyApplication.userId, () -> PackagePostData.hxcAddFavoriteVehicle(MyApplication.userId, idn, "1"));
        }
        main.mTabbar.check(R.id.radio_mine);
        // The collect row on the Mine tab opens the favourites list in a GenericActivity.
        main.findViewById(R.id.rl_collect).performClick();
        GenericActivity favourites = next(main, GenericActivity.class);
        assertNotNull(waitText(favourites, plate));

        // 删除 from a long press on the second row removes that row's vehicle on the server
        ListView rows = (ListView) favourites.findViewById(android.R.id.list);
        shadowOf(rows).populateItems();
        // ListView positions count header rows, so the first data row is at headers and the second
        // at headers + 1. For example, with one header they are positions 1 and 2.
        int second = rows.getHeaderViewsCount() + 1;
        // The first row's vehicle is the one that must remain after the delete.
        Vehicle first = (Vehicle) rows.getItemAtPosition(second - 1);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(second), second, 0);
        // Item 0 of the long-press dialog is the delete choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppSteps.until(() -> favouritesOnServer().size() == 1);
        assertEquals(first.idn, favouritesOnServer().get(0).getAsJsonObject().get("idn").getAsString());
    }

    static JsonArray favouritesOnServer() {
        // Asks for the whole favourite list without a page number, unlike the heart test, which
        // asks for page 0.
        return Servers.call("hxcFavoriteVehicleList", "userId", MyApplication.userId).getAsJsonObject("detail").getAsJsonArray("serviceVehicleList");
    }
}
