/*
 * Exercises the RoadLens cloud-album picker against the test server. Each test registers a fresh
 * user with ModuleManager, seeds resource records through Servers, and polls the main looper until
 * the grid fills or the empty view shows. One test walks from MainActivity's popup through picking
 * and completing. It checks that the chosen picture's URL reaches SharePhotosAcitivity. The other
 * points the module at a closed port and expects an empty album.
 */
package com.renredex.roadlensphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.renredex.roadlensphoto.bean.ImageItem;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.SharePhotosAcitivity;
import com.tordalia.haoxiangche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import testsupport.Servers;

/** Pictures of my RoadLens device's cloud album picked for a post (MainActivity's 路眼云相册). */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sylavan.app.MyApplication.class)
public class CloudAlbumPickTest {
    private Activity host;
    /**
     * The nanoTime suffix makes each test's user unique, so resources seeded by other runs never
     * match this user's album.
     */
    private final String userId = "ph1-" + System.nanoTime();

    @Before
    public void setUp() {
        // MainActivity.onCreate hands the module the signed-in user
        ModuleManager.initModule(RuntimeEnvironment.getApplication(), userId);
        // A bare Activity that serves only as the caller for the picker in open().
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A file my dash camera uploaded: type "1" a picture, "2" a clip. */
    private String upload(String owner, String type, String name) {
        // The returned URL is the picture's playUrl. It is also what the post screen is expected
        // to receive in its "list" extra.
        String url = Servers.base() + "/files/" + name;
        // type and fileType get the same code. The thumbnail URL is the play URL with ".thumb"
        // appended.
        Servers.put("resource", "resourceId", name, "userId", owner, "deviceId", "dev-" + owner, "type", type, "fileType", type,
                "bussinessType", "1", "date", "2026-12-01", "time", "10:00:00", "playUrl", url, "thumbImageUrl", url + ".thumb");
        return url;
    }

    /** The picker opened from another screen; what it hands back is not looked at. */
    private ImagesGridActivity open() {
        // The listener is empty because these tests check only the grid or the empty view.
        com.renredex.roadlensphoto.AndroidImagePicker.getInstance().pickMulti(host, false, new AndroidImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
            }
        });
        return Robolectric.buildActivity(ImagesGridActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns once the grid has cells or the empty view is visible, or after 200 rounds of 25 ms
     * (about 5 s). Each round idles the main looper so that results posted from the network thread
     * are applied. The caller's asserts decide the outcome.
     */
    private static void waitUntil(GridView grid, View empty) throws InterruptedException {
        for (int i = 0; i < 200 && grid.getAdapter().getCount() == 0 && empty.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void picksAPictureOfMyCloudAlbumForAPost() throws Exception {
        // Of three uploads, only this one belongs to the user and is a picture. The clip and the
        // other owner's picture must both be filtered out, which is why the grid is expected to
        // hold 1 cell.
        String picture = upload(userId, "1", "p-" + userId + ".jpg");
        upload(userId, "2", "v-" + userId + ".mp4");
        upload("someone-else", "1", "o-" + userId + ".jpg");

        // signed in, the main screen's centre button, then 路眼云相册
        com.sylavan.app.MyApplication.userId = userId;
        // MyApplication.userId is set just before MainActivity is built, so the screen opens as
        // this signed-in user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_speak).performClick();
        // The centre button opens a PopupWindow. Its content view holds the cloud-album entry.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_luyan).performClick();
        ImagesGridActivity activity = Robolectric.buildActivity(ImagesGridActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.picker_grid);
        waitUntil(grid, activity.findViewById(R.id.picker_empty));
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        activity.findViewById(R.id.picker_complete).performClick();
        assertTrue(activity.isFinishing());
        // Completing the picker makes MainActivity start the post screen. The picked URLs are
        // carried as the string list "list".
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(SharePhotosAcitivity.class.getName(), post.getComponent().getClassName());
        assertEquals(Arrays.asList(picture), post.getStringArrayListExtra("list"));
    }

    @Test
    public void anUnreachableServerShowsAnEmptyAlbum() throws Exception {
        String url = ModuleManager.serverApiUrl;
        // Port 1 on loopback has no listener, so each request fails at once instead of waiting for
        // a timeout.
        ModuleManager.serverApiUrl = "http://127.0.0.1:1/saasapi/saasapi";
        try {
            ImagesGridActivity activity = open();
            GridView grid = (GridView) activity.findViewById(R.id.picker_grid);
            View empty = activity.findViewById(R.id.picker_empty);
            waitUntil(grid, empty);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(0, grid.getAdapter().getCount());
        } finally {
            // serverApiUrl is static and shared by every test, so it is restored even when an
            // assert fails.
            ModuleManager.serverApiUrl = url;
        }
    }
}
