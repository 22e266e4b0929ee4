package com.tordalia.myyAggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.business.MyyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Servers;

/** MY-5: a clip opened from the glance map is shown with where and how it was filmed, its hot spots listed, and shared as a link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlanceShareTest {

    @Test
    public void aClipIsShownWithItsHotSpotsAndSharedAsALink() throws Exception {
        String id = "my5-" + System.nanoTime();
        String clip = Servers.base() + "/files/" + id + ".mp4";
        Servers.put("resource", "resourceId", id, "type", "2", "fileType", "2", "playUrl", clip, "posLatitude", "30.25", "posLongitude", "120.16",
                "createTime", "2026-12-01 10:00:00");
        Servers.put("hotSpot", "locationId", "L" + id, "location", "西湖" + id, "clickCount", "12", "latitude", "30.25", "longitude", "120.16");

        // the map was opened first (ModuleManager.inModule), then a clip's card was tapped
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleManager.inModule(map, Servers.register(Servers.newPhone(), "123456"));
        shadowOf(map).getNextStartedActivity();
        MyyHelper.inVideoShare(map, clip, id, "", false, false,
                new MyyActivity.ShareShowInfo("30.2500123", "120.16", "0", "30", "晴", "20", "2026-12-01 10:00:00", "北山街"));
        final MyyActivity screen = Robolectric.buildActivity(MyyActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();

        assertEquals("30.250,120.16,0,30", ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("北山街", ((TextView) screen.findViewById(R.id.big_address)).getText().toString());
        assertEquals("30km/h", ((TextView) screen.findViewById(R.id.big_txt_speed)).getText().toString());

        final ListView spots = (ListView) screen.findViewById(R.id.hotclick_list);
        GlanceMapTest.waitFor(() -> spots.getAdapter() != null && spots.getAdapter().getCount() > 0);
        boolean listed = false;
        for (int i = 0; i < spots.getAdapter().getCount(); i++) {
            listed |= ((TextView) spots.getAdapter().getView(i, null, spots).findViewById(R.id.txt_address)).getText().toString().equals("西湖" + id);
        }
        assertTrue(listed);

        screen.findViewById(R.id.btn_shareurl).performClick();
        GlanceMapTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("小视频大世界" + clip + "&appName=HaoXiangChe", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
