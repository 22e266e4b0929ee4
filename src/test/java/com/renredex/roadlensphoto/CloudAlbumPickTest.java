package com.renredex.roadlensphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.renredex.roadlensphoto.bean.ImageItem;
import com.tordalia.haoxiangche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import testsupport.Servers;

/** PH-1: pictures of my RoadLens device's cloud album picked for a post (MainActivity's 路眼云相册). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAlbumPickTest {
    private Activity host;
    private List<ImageItem> picked;
    private final String userId = "ph1-" + System.nanoTime();

    @Before
    public void setUp() {
        // MainActivity.onCreate hands the module the signed-in user
        ModuleManager.initModule(RuntimeEnvironment.getApplication(), userId);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A file my dash camera uploaded: type "1" a picture, "2" a clip. */
    private String upload(String owner, String type, String name) {
        String url = Servers.base() + "/files/" + name;
        Servers.put("resource", "resourceId", name, "userId", owner, "deviceId", "dev-" + owner, "type", type, "fileType", type,
                "bussinessType", "1", "date", "2026-12-01", "time", "10:00:00", "playUrl", url, "thumbImageUrl", url + ".thumb");
        return url;
    }

    private ImagesGridActivity open() {
        com.renredex.roadlensphoto.AndroidImagePicker.getInstance().pickMulti(host, false, new AndroidImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                picked = items;
            }
        });
        return Robolectric.buildActivity(ImagesGridActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void waitUntil(GridView grid, View empty) throws InterruptedException {
        for (int i = 0; i < 200 && grid.getAdapter().getCount() == 0 && empty.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void picksAPictureOfMyCloudAlbum() throws Exception {
        String picture = upload(userId, "1", "p-" + userId + ".jpg");
        upload(userId, "2", "v-" + userId + ".mp4");
        upload("someone-else", "1", "o-" + userId + ".jpg");

        ImagesGridActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.picker_grid);
        waitUntil(grid, activity.findViewById(R.id.picker_empty));
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        activity.findViewById(R.id.picker_complete).performClick();
        assertNotNull(picked);
        assertEquals(1, picked.size());
        assertEquals(picture, picked.get(0).path);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreachableServerShowsAnEmptyAlbum() throws Exception {
        String url = ModuleManager.serverApiUrl;
        ModuleManager.serverApiUrl = "http://127.0.0.1:1/saasapi/saasapi";
        try {
            ImagesGridActivity activity = open();
            GridView grid = (GridView) activity.findViewById(R.id.picker_grid);
            View empty = activity.findViewById(R.id.picker_empty);
            waitUntil(grid, empty);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(0, grid.getAdapter().getCount());
        } finally {
            ModuleManager.serverApiUrl = url;
        }
    }
}
