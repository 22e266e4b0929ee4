/*
 * Seeds a clip resource and a hot spot on the test server, starts the map module for a user with
 * glances, and opens the clip through MyyHelper.inVideoShare. It checks the info and address lines
 * built from the ShareShowInfo passed in and finds the seeded hot spot in the list. It then checks
 * that 分享 sends a link built from whichever clip is playing: first the opened one, then the spot's
 * newest clip, then what plays once a shared vehicle is parked near the spot. share() taps the
 * button and unwraps the text from the chooser Intent.
 */
package com.tordalia.myyAggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.business.MyyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Servers;

/** A clip opened from the glance map is shown with where and how it was filmed, its hot spots listed, and shared as a link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlanceShareTest {

    @Test
    public void aClipIsShownWithItsHotSpotsAndSharedAsALink() throws Exception {
        // The id carries nanoTime, so the hot spot's name is unique to this run; the row search
        // below relies on that.
        String id = "my5-" + System.nanoTime();
        String clip = Servers.base() + "/files/" + id + ".mp4";
        Servers.put("resource", "resourceId", id, "type", "2", "fileType", "2", "playUrl", clip, "posLatitude", "30.25", "posLongitude", "120.16",
                "createTime", "2026-12-01 10:00:00");
        Servers.put("hotSpot", "locationId", "L" + id, "location", "西湖" + id, "clickCount", "12", "latitude", "30.25", "longitude", "120.16");

        // the map was opened first (ModuleManager.inModule), then a clip's card was tapped
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        String me = Servers.register(Servers.newPhone(), "123456");
        Servers.update("users", me, "takealookCount", 2);
        ModuleManager.inModule(map, me);
        // Consumes the map Intent that inModule started, so the next call below returns the Intent
        // from inVideoShare.
        shadowOf(map).getNextStartedActivity();
        MyyHelper.inVideoShare(map, clip, id, "", false, false,
                new MyyActivity.ShareShowInfo("30.2500123", "120.16", "0", "30", "晴", "20", "2026-12-01 10:00:00", "北山街"));
        final MyyActivity screen = Robolectric.buildActivity(MyyActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();

        // Worked example: latitude 30.2500123 shows as 30.250, while longitude 120.16, direction 0
        // and speed 30 appear as given, comma separated; the same speed is shown as 30km/h below.
        assertEquals("30.250,120.16,0,30", ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("北山街", ((TextView) screen.findViewById(R.id.big_address)).getText().toString());
        assertEquals("30km/h", ((TextView) screen.findViewById(R.id.big_txt_speed)).getText().toString());

        final ListView spots = (ListView) screen.findViewById(R.id.hotclick_list);
        // The hot spot list fills after a server reply, and the adapter may still be null until
        // then.
        GlanceMapTest.waitFor(() -> spots.getAdapter() != null && spots.getAdapter().getCount() > 0);
        int row = -1;
        // Builds each row view and keeps the last index whose address equals this run's spot name,
        // or -1 if there is none.
        for (int i = 0; i < spots.getAdapter().getCount(); i++) {
            row = ((TextView) spots.getAdapter().getView(i, null, spots).findViewById(R.id.txt_address)).getText().toString().equals("西湖" + id) ? i : row;
        }
        assertTrue(row >= 0);
        // The shared text is the fixed prefix, then the clip URL, then the appName suffix.
        assertEquals("小视频大世界" + clip + "&appName=HaoXiangChe", share(screen));

        // the hot spot plays its latest clip, then a shared camera parked there films a new one; 分享 shares the clip that plays
        final String clip2 = Servers.base() + "/files/" + id + "-2.mp4";
        // A second clip near the spot with a later createTime, which the spot is expected to play
        // next.
        Servers.put("resource", "resourceId", id + "-2", "type", "2", "fileType", "2", "playUrl", clip2, "posLatitude", "30.2501",
                "posLongitude", "120.16", "createTime", "2026-12-02 10:00:00");
        final VideoView video = (VideoView) screen.findViewById(R.id.video);
        // Clicks the row by position with no view, then waits until the VideoView's URI is clip2.
        spots.performItemClick(null, row, row);
        GlanceMapTest.waitFor(() -> clip2.equals(shadowOf(video).getVideoURIString()));
        assertEquals("小视频大世界" + clip2 + "&appName=HaoXiangChe", share(screen));
        String owner = Servers.register(Servers.newPhone(), "123456");
        Servers.call("hxcAddServiceVehicle", "userId", owner, "serviceTypes", "1", "licensePlateNo", "浙A" + (System.nanoTime() % 100000),
                "ownerName", "李四", "posLatitude", "30.2502", "posLongitude", "120.1602");
        String idn = Servers.call("hxcGetMyServiceVehicle", "userId", owner).getAsJsonObject("detail").getAsJsonArray("serviceVehicleList")
                .get(0).getAsJsonObject().get("idn").getAsString();
        Servers.call("hxcBindVehicleDevice", "userId", owner, "serviceVehicleId", idn, "deviceId", "dev-" + idn);
        // Clicking again with a bound vehicle nearby must play something other than clip2, and the
        // shared link must follow that new URI.
        spots.performItemClick(null, row, row);
        GlanceMapTest.waitFor(() -> !clip2.equals(shadowOf(video).getVideoURIString()));
        assertEquals("小视频大世界" + shadowOf(video).getVideoURIString() + "&appName=HaoXiangChe", share(screen));
    }

    /** Taps 分享; returns the text handed to the share sheet. */
    private static String share(MyyActivity screen) throws Exception {
        screen.findViewById(R.id.btn_shareurl).performClick();
        // Waits until an Intent is pending, since the share may start only after the click
        // returns.
        GlanceMapTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The share text sits in the Intent that the chooser wraps as EXTRA_INTENT.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }
}
