/*
 * Runs the convenience features (designated driver, violation query, Pig84 bus tickets, nearby
 * businesses) through their screens. Static helpers seed the test server through Servers, place
 * the device and wait for the app's locator, and open a started intent after checking its target.
 * The helpers also pick a violation city from the dialog list and read a WebView's last loaded
 * URL. Network results arrive asynchronously, so each test polls with Wait.until before it asserts
 * on lists or started screens. Shared state lives in MyApplication statics (curlat, curlng,
 * username, transfer objects), which the tests read directly.
 */
package com.sylavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavan.app.MyApplication;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.fragment.FirstPagerFragment;
import com.sylavan.map.LocationNetWork;
import com.sylavan.model.PeccCityListInfo;
import com.sylavan.util.MD5Util;
import com.sylavan.widget.SpecialPullListVeiwContainer;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import testsupport.AppSteps;
import testsupport.Servers;
import testsupport.Wait;

/** Designated driver, violation query, Pig84 bus tickets, nearby businesses. */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceJobsTest {

    /** The page a web screen's WebView was told to load. */
    static String loadedUrl(Activity a) {
        // Web screens add their WebView as the first child of weblayout, and the shadow records
        // the last URL passed to it.
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.weblayout)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Places the device and lets the app's one-shot locator take the fix, as at app start. */
    static void locate(double lat, double lng) throws Exception {
        AppSteps.at(lat, lng);
        new LocationNetWork(RuntimeEnvironment.getApplication()).startLocation();
        // The locator writes the fix into MyApplication.curlat, so the wait ends once it is
        // non-zero. A position placed exactly on latitude 0 would never satisfy this.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.curlat != 0;
            }
        });
    }

    static <T extends Activity> T open(Intent next, Class<T> cls) {
        // Checks the started intent's target before building, so a wrong screen fails here with
        // both class names shown.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void homeDaijiaOpensAidaijiaAtMyPosition() throws Exception {
        locate(39.9087, 116.3975);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_daijia).performClick();
        DaiJiaActivity daijia = open(shadowOf(main).getNextStartedActivity(), DaiJiaActivity.class);
        String url = loadedUrl(daijia);
        assertTrue(url, url.startsWith("http://h.aidaijia.com/redirect?"));
        // The coordinates in the URL are the app's stored fix, not the raw position passed to
        // locate.
        assertTrue(url, url.contains("lat=" + MyApplication.curlat + "&lon=" + MyApplication.curlng + "&&coordtype=wgs84"));
        // WGS84 differs from AMap's GCJ-02 fix by a few hundred metres
        assertTrue(Math.abs(MyApplication.curlat - 39.9087) < 0.01 && MyApplication.curlat != 39.9087);
        boolean counted = false;
        // Scans every log line under the MobclickAgent tag. The |= keeps counted true once any
        // line matches the home-page event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            counted |= "event eventid_homepage: 代驾".equals(item.msg);
        }
        assertTrue(counted);
    }

    /** The legacy home page (FirstPagerFragment), which no screen of the app hosts, in the MainActivity it needs. */
    public static FirstPagerFragment legacyHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirstPagerFragment first = new FirstPagerFragment();
        // commitNow attaches the fragment synchronously, so its view exists as soon as this
        // returns.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        return first;
    }

    @Test
    public void legacyHomeDaijiaAsksTheCitysServicesFirst() throws Exception {
        // Seeds the city-services answer that the legacy driver button asks for before opening the
        // driver screen.
        Servers.put("bbx", "aidaijia");
        locate(39.9087, 116.3975);
        final FirstPagerFragment first = legacyHome();
        final Activity main = first.getActivity();
        first.getView().findViewById(R.id.layout_daijia).performClick();
        // The progress view is shown as soon as the request starts, before any answer arrives.
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.daijia_progress).getVisibility());
        final Intent[] next = new Intent[1];
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Drains every intent started so far and keeps the latest DaiJiaActivity one. Any
                // other screen started along the way is skipped, not treated as a failure.
                for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                    next[0] = DaiJiaActivity.class.getName().equals(i.getComponent().getClassName()) ? i : next[0];
                }
                return next[0] != null;
            }
        });
        assertEquals(DaiJiaActivity.class.getName(), next[0].getComponent().getClassName());
        // Hidden again once the answer led to the driver screen.
        assertEquals(View.GONE, first.getView().findViewById(R.id.daijia_progress).getVisibility());
    }

    @Test
    public void daijiaMoreOpensDriverListOfType204() {
        DaiJiaActivity daijia = Robolectric.buildActivity(DaiJiaActivity.class).setup().get();
        shadowOf(daijia).clickMenuItem(R.id.action_daijia);
        Intent next = shadowOf(daijia).getNextStartedActivity();
        assertEquals(VehicleSpecialListActivity.class.getName(), next.getComponent().getClassName());
        // The driver screen passes its style through MyApplication's transfer store rather than
        // through the intent.
        VehicleStyle style = (VehicleStyle) MyApplication.getFromTransfer("vehicleStyle");
        assertEquals("204", style.serviceType);
    }

    /** Puts a violation-query city with this name (in the province 浙江, plate prefix 浙A). */
    static void putPeccCity(String name, String provider) {
        java.util.Map<String, Object> city = new java.util.LinkedHashMap<>();
        city.put("cityName", name);
        city.put("code", "浙A");
        city.put("cityId", "hz01");
        // ein and vin are sent as the server gives them. With these values,
        // violationQueryNeedsEngineNumberWhereTheCityAsks expects a query without an engine number
        // to be refused.
        city.put("ein", 6);
        city.put("vin", 0);
        // The provider key is left out entirely when null. The "1" case leads the screen to
        // recommend another service.
        if (provider != null) {
            city.put("provider", provider);
        }
        Servers.put("peccCity", "provinceName", "浙江", "cities", Collections.singletonList(city));
    }

    /** On this query screen, picks this city in the dialog, as a finger does. */
    static PeccQueryActivity pickCity(PeccQueryActivity q, final String name) throws Exception {
        q.findViewById(R.id.city).performClick();
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview);
        // The city list loads asynchronously into the dialog, so the click waits until the named
        // city is present.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return position(list, name) >= 0;
            }
        });
        shadowOf(list).performItemClick(position(list, name));
        return q;
    }

    static int position(ListView list, String cityName) {
        // Returns −1 both when the adapter is not set yet and when the city is absent, which lets
        // the wait above keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (cityName.equals(((PeccCityListInfo) list.getAdapter().getItem(i)).cityName)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void violationQueryListsTheCarsViolations() throws Exception {
        putPeccCity("杭州", null);
        Servers.put("pecc", "lpno", "浙A12345", "date", "2026-03-01 08:00:00", "address", "文三路", "point", "3",
                "money", "200", "num", "浙A12345", "detail", "闯红灯");
        FirstPagerFragment home = legacyHome();
        home.getView().findViewById(R.id.layout_baibaoxiang).performClick();
        PeccQueryActivity q = pickCity(open(shadowOf(home.getActivity()).getNextStartedActivity(), PeccQueryActivity.class), "杭州");
        // The city field joins province and city with two spaces.
        assertEquals("浙江  杭州", ((TextView) q.findViewById(R.id.city)).getText().toString());
        ((TextView) q.findViewById(R.id.brandid).findViewById(R.id.editText1)).setText("a12345");
        ((TextView) q.findViewById(R.id.enginNo).findViewById(R.id.editText1)).setText("123456");
        q.findViewById(R.id.searchPecc).performClick();
        // Searching opens PeccResultsActivity. The server's record for plate 浙A12345 should then
        // fill its list.
        final PeccResultsActivity results = open(shadowOf(q).getNextStartedActivity(), PeccResultsActivity.class);
        final ListView rows = (ListView) results.findViewById(R.id.pecc_list);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // populateItems lays out the adapter's rows as children, which getChildAt needs.
        shadowOf(rows).populateItems();
        View row = rows.getChildAt(0);
        assertEquals("闯红灯", ((TextView) row.findViewById(R.id.peccAction)).getText().toString());
        assertEquals("文三路", ((TextView) row.findViewById(R.id.peccPlace)).getText().toString());
    }

    @Test
    public void plateWithoutViolationsShowsTheServersNote() throws Exception {
        // Starts the results screen directly with the extras the query screen would send, for a
        // plate with no seeded violations.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PeccResultsActivity.class)
                .putExtra("brandId", "浙A99999").putExtra("engineNo", "123456").putExtra("vinNo", "").putExtra("city", "hz01");
        PeccResultsActivity results = Robolectric.buildActivity(PeccResultsActivity.class, start).setup().get();
        final ListView rows = (ListView) results.findViewById(R.id.pecc_list);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getAdapter().getCount());
        // A plate with no violations still yields one row, and that row carries the server's note.
        assertEquals("暂无违章记录", ((TextView) rows.getChildAt(0).findViewById(R.id.peccAction)).getText().toString());
    }

    @Test
    public void violationQueryNeedsEngineNumberWhereTheCityAsks() throws Exception {
        putPeccCity("宁波", null);
        PeccQueryActivity q = pickCity(Robolectric.buildActivity(PeccQueryActivity.class).setup().get(), "宁波");
        ((TextView) q.findViewById(R.id.brandid).findViewById(R.id.editText1)).setText("a12345");
        q.findViewById(R.id.searchPecc).performClick();
        assertEquals(q.getString(R.string.toast_input_err), ShadowToast.getTextOfLatestToast());
        // A refused query starts no results screen.
        assertEquals(null, shadowOf(q).getNextStartedActivity());
    }

    @Test
    public void violationCityOfOtherProviderRecommendsPingan() throws Exception {
        putPeccCity("温州", "1");
        PeccQueryActivity q = pickCity(Robolectric.buildActivity(PeccQueryActivity.class).setup().get(), "温州");
        // Confirming the alert opens the insurance web screen on its violation page.
        ShadowDialog.getLatestDialog().findViewById(R.id.of_alert_ok).performClick();
        Intent next = shadowOf(q).getNextStartedActivity();
        assertEquals(InsureWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("peccancyIndex"));
    }

    @Test
    public void pig84OpensBusTicketsSignedForTheUser() {
        MyApplication.username = "13900001111";
        Pig84Activity pig = Robolectric.buildActivity(Pig84Activity.class).setup().get();
        // The signature is the MD5 of the salt string followed by the username, so the URL changes
        // with each signed-in user.
        assertEquals("http://weixin.pig84.com/busOnline/v1/user/home?client_id=YOUR_CLIENT_ID&access_token=13900001111&singnature="
                + MD5Util.MD5("YOUR_SIGNATURE_SALT13900001111"), loadedUrl(pig));
        // MD5Util.MD5 yields 32 characters, one hex pair for each of the digest's 16 bytes.
        assertEquals(32, MD5Util.MD5("YOUR_SIGNATURE_SALT13900001111").length());
    }

    @Test
    public void nearbyBusinessesListAndOpenDetail() throws Exception {
        Servers.put("business", "category", "31", "name", "好修车行", "address", "东长安街1号", "telephone", "010-1234",
                "latitude", 39.9105, "longitude", 116.3975, "business_url", "http://shop.example/1");
        // This second shop lies about 0.6° of latitude north (roughly 65 km) and is expected to be
        // left out, so only one shop row appears.
        Servers.put("business", "category", "31", "name", "远处车行", "latitude", 40.5, "longitude", 116.3975,
                "business_url", "http://shop.example/2");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NearbyServiceActivity.class)
                .putExtra("category", 31).putExtra("titleName", R.string.daijia)
                .putExtra("posLongitude", "116.3975").putExtra("posLatitude", "39.9087");
        NearbyServiceActivity screen = Robolectric.buildActivity(NearbyServiceActivity.class, start).setup().get();
        final ListView list = ((SpecialPullListVeiwContainer) screen.findViewById(R.id.pullContainer)).getListView();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        // Shop rows start after the header rows, so every index below is offset by first.
        int first = list.getHeaderViewsCount(); // the list's first row is the pull-to-refresh header frame
        assertEquals(first + 1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // The shop is 39.9105 − 39.9087 = 0.0018° north of the given position, about 0.0018 × 111
        // km ≈ 0.20 km, shown with two decimals.
        assertEquals(Arrays.asList("好修车行", "距您0.20公里"), Arrays.asList(
                ((TextView) list.getChildAt(first).findViewById(R.id.shop_name)).getText().toString(),
                ((TextView) list.getChildAt(first).findViewById(R.id.shop_distance)).getText().toString()));
        shadowOf(list).performItemClick(first);
        // Tapping a shop opens its business_url in the detail web screen.
        NearByServiceDetailWebActivity detail = open(shadowOf(screen).getNextStartedActivity(), NearByServiceDetailWebActivity.class);
        assertEquals("http://shop.example/1", loadedUrl(detail));
    }
}
