/*
 * Drives the Nearby tab end to end under Robolectric. Helpers post photo moments, register
 * vehicles and buy glance packages through the app's request commands and direct server calls,
 * then open MainActivity with the device fixed at LAT/LNG and wait until the map holds enough
 * markers. Tests reach the map, the list over it and the info card by view ids, tap markers by
 * projecting their positions to screen pixels, and read back what the server recorded.
 * Servers.reset runs before each test, so each test builds its own users, moments and packages,
 * and a test signs in before opening the tab.
 */
package com.sylavan.fragment.nearbytab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PageRefreshRecyclerViewContainer;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.SharePhotosAcitivity;
import com.sylavan.app.MyApplication;
import com.sylavan.net.PackagePostData;
import com.sylavan.ui.login.LoginActivity;
import com.tordalia.haoxiangche.R;
import com.tordalia.roadlens.GenericVerticalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.AppSteps;
import testsupport.Servers;

/** Nearby moments on the map, as a list, like, glance at a RoadLens car, buy glances. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {

    /**
     * The device position every test opens the tab at. Moments are posted 0.001 degrees north and
     * east of it, and vehicles 0.002 degrees north, so they lie close to the device but not on it.
     */
    static final double LAT = 39.9087, LNG = 116.3975;

    /** This user posts a photo moment near the device, through the app's own commands; returns its mId. */
    public static String photoMomentBy(String userId, String text) throws Exception {
        // An 8x8 blank bitmap compressed as JPEG at quality 80 gives a small real image to upload;
        // its bytes go to saveFile as Base64 without line wraps.
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpg);
        // The upload runs as userId, and the fileUrl it returns is passed twice to the Media entry
        // below.
        String url = AppSteps.as(userId, () -> PackagePostData.saveFile(Base64.encodeToString(jpg.toByteArray(), Base64.NO_WRAP)))
                .getString("fileUrl");
        List<SharePhotosAcitivity.Media> media = Collections.singletonList(new SharePhotosAcitivity.Media(url, url, "1"));
        // The moment is posted as the same user, with longitude before latitude in this call's
        // arguments; the mId from the reply identifies it in later server lookups.
        return AppSteps.as(userId, () -> PackagePostData.hxcAddMomentsWithMedia(text, LNG + 0.001, LAT + 0.001, "天安门", "东长安街",
                "晴", "20", "北京市", "", media)).getString("mId");
    }

    /** The app opened on its Nearby tab with the device at LAT/LNG; returns the map tab once its markers came. */
    public static NearbyTabFragment openNearby(final int markers) throws Exception {
        // The fix is set before the activity is built, so the tab opens with the device at
        // LAT/LNG.
        AppSteps.at(LAT, LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ViewPager fragments are tagged android:switcher:<pager id>:<position>, so this finds the
        // page at TAB_NEARBY; the map tab is the first child fragment inside that page.
        Fragment nearby = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + MainActivity.TAB_NEARBY);
        final NearbyTabFragment tab = (NearbyTabFragment) nearby.getChildFragmentManager().getFragments().get(0);
        // Callers pass the marker count they expect, for example 2 for the device's own marker
        // plus one posted moment, and the wait ends once at least that many are on screen.
        AppSteps.until(() -> map(tab).getMapScreenMarkers().size() >= markers);
        return tab;
    }

    /**
     * Looks the MapView up again on each call, so the map always comes from the tab's current
     * view.
     */
    static AMap map(NearbyTabFragment tab) {
        return ((MapView) tab.getView().findViewById(R.id.map)).getMap();
    }

    /**
     * Tests find markers by title: the device's own marker is titled 我 and another user's marker
     * carries that user's phone.
     */
    static List<String> markerTitles(NearbyTabFragment tab) {
        List<String> l = new ArrayList<>();
        for (Marker m : map(tab).getMapScreenMarkers()) {
            l.add(m.getTitle());
        }
        return l;
    }

    /** Taps the marker with this title on the map, as a finger does. */
    public static void tapMarker(NearbyTabFragment tab, String title) throws Exception {
        // Every on-screen marker with this title gets a tap; if none matches, no touch is sent and
        // only the pause runs.
        for (Marker m : map(tab).getMapScreenMarkers()) {
            if (title.equals(m.getTitle())) {
                // The marker's map position is projected to a screen pixel, and the touch lands 5
                // pixels above that point.
                Point p = map(tab).getProjection().toScreenLocation(m.getPosition());
                MapView v = (MapView) tab.getView().findViewById(R.id.map);
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same point 50 ms apart make a tap rather than a drag or
                // a long press.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
            }
        }
        // Gives the tap's handlers 1500 ms to open the marker's card before the caller looks for
        // it.
        AppSteps.pause(1500);
    }

    /** The first shown TextView under root whose text holds this text, or null. */
    public static TextView findText(View root, String text) {
        // Only a shown view counts, so hidden copies of the text are skipped; the search is
        // depth-first in child order and returns the first match.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Opens the list over the map (iv_nearby_list) and returns the list row showing this text once it came. */
    public static View listRowWith(final NearbyTabFragment tab, final String text) throws Exception {
        tab.getView().findViewById(R.id.iv_nearby_list).performClick();
        final View list = tab.getView().findViewById(R.id.fl_nearby_list_container);
        AppSteps.until(() -> findText(list, text) != null);
        return rowOf(findText(list, text));
    }

    /** The row of a RecyclerView that holds this view. */
    public static View rowOf(View v) {
        // Climbs parents until the next one is a RecyclerView; if v lies in no RecyclerView, the
        // loop runs out at the root and returns null.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A user with glances: orders a glance package and the payment platform reports it paid. */
    static void buyGlances(String userId, int count) {
        // A nanoTime-based id keeps each package distinct on the server.
        String pkg = "G" + System.nanoTime();
        // The package goes straight into the server, is then ordered as userId, and the order's
        // paymentSystemId is reported paid; after that the user holds count glances, as the glance
        // test's drop from 3 to 2 shows.
        Servers.put("glancePkg", "packageId", pkg, "packageName", "瞄一眼" + count + "次", "price", "9.9", "count", count);
        Servers.paid(Servers.call("roadlenTakealookPackageOrder", "userId", userId, "packageId", pkg)
                .getAsJsonObject("detail").get("paymentSystemId").getAsString());
    }

    /**
     * Each test starts from an empty server, so no users, moments or packages carry over between
     * tests.
     */
    @Before
    public void freshServer() {
        Servers.reset();
    }

    @Test
    public void nearbyMomentsShowAsMarkers() throws Exception {
        AppSteps.signIn();
        String phone = Servers.newPhone();
        photoMomentBy(Servers.register(phone, "abc123"), "堵车了");
        // Two markers are awaited: the device's own and the registered user's moment; the failure
        // message of the first check lists all titles.
        NearbyTabFragment tab = openNearby(2);
        assertTrue(markerTitles(tab).toString(), markerTitles(tab).contains(phone));
        assertTrue(markerTitles(tab).contains("我"));

        // Tapping the own marker brings up the card list; a click on the first card must mark its
        // row selected and fill the moment content field with that moment's text.
        tapMarker(tab, "我");
        RecyclerView cards = (RecyclerView) tab.getView().findViewById(R.id.rv_moment);
        cards.getChildAt(0).performClick(); // no card selected yet
        AppSteps.pause(300);
        assertTrue(cards.getChildAt(0).findViewById(R.id.item_recycler_nearby_rela).isSelected());
        assertEquals("堵车了", ((TextView) tab.getView().findViewById(R.id.moment_layout_rela_content)).getText().toString());
    }

    @Test
    public void loggedOutNearbyTabAsksForLogin() throws Exception {
        // With login off, building MainActivity starts LoginActivity as its next activity.
        MyApplication.setLogin(false);
        AppSteps.at(LAT, LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nearbyMomentsShowAsAList() throws Exception {
        AppSteps.signIn();
        String phone = Servers.newPhone();
        photoMomentBy(Servers.register(phone, "abc123"), "前方施工");
        // The row is found by the moment text; its nickname must be the poster's phone and its
        // address line the place name given in photoMomentBy after a fixed prefix.
        View row = listRowWith(openNearby(2), "前方施工");
        assertEquals(phone, ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("发布于天安门", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void likingAMomentInTheListCountsIt() throws Exception {
        String me = AppSteps.signIn();
        String mId = photoMomentBy(AppSteps.otherUser(), "晚高峰");
        View row = listRowWith(openNearby(2), "晚高峰");
        AppSteps.pause(300); // the list gets its like handler from the map tab at once
        row.findViewById(R.id.iv_thumb).performClick();
        // The row's count changes at once, while the server's isThumbs flag may arrive later, so
        // the test waits for it before reading thumbsNum.
        assertEquals("1赞", ((TextView) row.findViewById(R.id.tv_thumbs_num)).getText().toString());
        AppSteps.until(() -> Servers.call("hxcGetMoments", "mId", mId, "userId", me).getAsJsonObject("detail")
                .getAsJsonObject("moments").get("isThumbs").getAsString().equals("1"));
        assertEquals(1, Servers.call("hxcGetMoments", "mId", mId, "userId", me).getAsJsonObject("detail")
                .getAsJsonObject("moments").get("thumbsNum").getAsInt());
    }

    @Test
    public void glancingAtARoadLensCarSpendsOneGlance() throws Exception {
        String me = AppSteps.signIn();
        buyGlances(me, 3);
        String phone = Servers.newPhone();
        // The plate takes the phone's digits from index 6 on, so plates differ between registered
        // users.
        AppSteps.vehicleBy(Servers.register(phone, "abc123"), "300", "京A" + phone.substring(6), "路眼车", LAT + 0.002, LNG, "D" + phone);
        NearbyTabFragment tab = openNearby(2);
        tapMarker(tab, phone);
        // With 3 glances bought, one glance spent leaves takealookCount at 2 on the server, and
        // both toasts must have shown.
        tab.getView().findViewById(R.id.moment_layout_myy).performClick();
        AppSteps.until(() -> ShadowToast.showedToast("瞄一眼视频分享成功！"));
        assertTrue(ShadowToast.showedToast("消耗了1次瞄一眼机会"));
        assertEquals("2", Servers.call("roadlenUserResource", "userId", me).getAsJsonObject("detail").get("takealookCount").getAsString());
    }

    @Test
    public void withoutGlancesTheCardOffersPackagesToBuy() throws Exception {
        String me = AppSteps.signIn();
        String phone = Servers.newPhone();
        AppSteps.vehicleBy(Servers.register(phone, "abc123"), "300", "京B" + phone.substring(6), "路眼车", LAT + 0.002, LNG, "D" + phone);
        NearbyTabFragment tab = openNearby(2);
        tapMarker(tab, phone);
        tab.getView().findViewById(R.id.moment_layout_myy).performClick();
        // Without glances, the card shows its purchase dialog; its recharge button starts
        // GenericVerticalActivity with the signed-in userId as the DATA extra.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.moment_layout_myy_dialog).getVisibility());
        tab.getView().findViewById(R.id.moment_layout_myy_dialog_btn_rela_recharge).performClick();
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(GenericVerticalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(me, next.getSerializableExtra("DATA"));
    }

    @Test
    public void glanceCountButtonOpensThePackages() throws Exception {
        String me = AppSteps.signIn();
        // A package with a per-user id is put on the server so the package list has one known
        // entry to find.
        Servers.put("glancePkg", "packageId", "P" + me, "packageName", "瞄一眼20次", "price", "19.9", "count", 20);
        // Only the device's own marker is awaited, since no moment is posted here.
        NearbyTabFragment tab = openNearby(1);
        tab.getView().findViewById(R.id.myy_count_rela).performClick();
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(com.tordalia.roadlens.Constants.TYPE_FRAGMENT_GLANCE_PKG, next.getStringExtra("TYPE"));
        // The started intent is replayed into a real GenericVerticalActivity to check that the
        // package list actually renders the entry.
        GenericVerticalActivity pkgs = Robolectric.buildActivity(GenericVerticalActivity.class, next).setup().get();
        AppSteps.until(() -> findText(pkgs.getWindow().getDecorView(), "瞄一眼20次") != null);
        assertTrue(findText(pkgs.getWindow().getDecorView(), "瞄一眼20次") != null);
    }

    /** Drags a finger along the middle of this view, from one y to another (up or down). */
    static void drag(View v, float fromY, float toY) throws Exception {
        // All events share downTime t; ten moves 20 ms apart step evenly from fromY to toY, so
        // from 0.8h to 0.1h each move covers 0.07h, and the up at t+250 follows the last move at
        // t+200.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void nearbyListPagesUpAndRefreshesDown() throws Exception {
        AppSteps.signIn();
        String other = AppSteps.otherUser();
        // 51 moments: the list's first page holds 50, newest first, so the oldest one arrives only
        // with the next page.
        for (int i = 1; i <= 51; i++) {
            photoMomentBy(other, "第" + i + "条");
        }
        NearbyTabFragment tab = openNearby(2);
        View row = listRowWith(tab, "第51条");
        PageRefreshRecyclerViewContainer page = (PageRefreshRecyclerViewContainer) tab.getView().findViewById(R.id.page_refresh_recyclerview_container);
        final RecyclerView list = (RecyclerView) row.getParent();
        // The first page carries 50 items.
        assertEquals(50, list.getAdapter().getItemCount());

        list.scrollToPosition(49);
        AppSteps.pause(200);
        View pull = page.getPull_to_refresh_recyclerview();
        // Dragging up from the last row loads the next page, bringing the count to 51 with the
        // oldest moment at position 50.
        drag(pull, pull.getHeight() * 0.8f, pull.getHeight() * 0.1f);
        AppSteps.until(() -> list.getAdapter().getItemCount() == 51);
        assertEquals(51, list.getAdapter().getItemCount());
        list.scrollToPosition(50);
        AppSteps.pause(200);
        assertTrue(findText(list, "第1条") != null);

        list.scrollToPosition(0);
        AppSteps.pause(200);
        // Dragging down from the top refreshes, which reloads only the first page: back to 50
        // items, with the newest moment shown.
        drag(pull, pull.getHeight() * 0.1f, pull.getHeight() * 0.8f);
        AppSteps.until(() -> list.getAdapter().getItemCount() == 50);
        assertEquals(50, list.getAdapter().getItemCount());
        assertTrue(findText(list, "第51条") != null);
    }

    @Test
    public void myTabShowsMyOwnMoments() throws Exception {
        AppSteps.signIn();
        // MyApplication.userId is the signed-in user, so this moment is the device user's own.
        photoMomentBy(MyApplication.userId, "我发的路况");
        photoMomentBy(AppSteps.otherUser(), "别人的路况");
        // Three markers: the device's own and the two moments.
        NearbyTabFragment tab = openNearby(3);
        // The radio button for the My tab lives in the map tab's parent fragment view.
        View my = tab.getParentFragment().getView();
        my.findViewById(R.id.rb_my).performClick();
        AppSteps.until(() -> findText(my, "我发的路况") != null);
        View row = rowOf(findText(my, "我发的路况"));
        assertEquals("我", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        // The RecyclerView holding the own row must not show the other user's moment.
        assertEquals(null, findText(((View) row.getParent()), "别人的路况"));
    }
}
