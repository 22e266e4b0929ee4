/*
 * Follows posting a photo from the main screen's centre button. The popup's camera entry starts an
 * image-capture request; the test writes a small JPEG where the request's EXTRA_OUTPUT points and
 * feeds RESULT_OK back. MainActivity then starts SharePhotosAcitivity with the photo. The first
 * test posts with text and checks the user's moment list on the server. The second saves and
 * rebuilds MainActivity between the camera launch and the result, then checks that the photo path
 * still reaches the share screen.
 */
package com.sylavan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.AppSteps;
import testsupport.Servers;

/** Post a photo moment taken with the camera from the centre button. */
@RunWith(RobolectricTestRunner.class)
public class PostMomentJobTest {

    @Test
    public void aPhotoFromTheCameraIsPostedAsAMoment() throws Exception {
        String me = AppSteps.signIn();
        AppSteps.at(39.9087, 116.3975);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_speak).performClick();
        // The camera entry lives in a popup window, so it is found with popupView rather than
        // through main's own views.
        PhotoDetailJobTest.popupView(R.id.tv_camera).performClick();
        // The capture request is started for a result, so it is read from the for-result queue,
        // which also keeps its request code for receiveResult.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app chose the output file itself and passed it as a Uri, so the photo must be
        // written at exactly this path.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The directory may not exist yet in the test file system, and FileOutputStream would fail
        // without it.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) { // what the camera app writes
            // A blank 64×48 bitmap compressed at quality 90 is enough to leave a decodable JPEG,
            // as the camera would.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result Intent is empty because, with EXTRA_OUTPUT set, the image lives in the file
        // and not in the returned data.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SharePhotosAcitivity.class.getName(), next.getComponent().getClassName());
        SharePhotosAcitivity share = Robolectric.buildActivity(SharePhotosAcitivity.class, next).setup().get();
        ((EditText) share.findViewById(R.id.et_content)).setText("刚拍的路况");
        AppSteps.pause(1100);
        share.findViewById(R.id.tv_send).performClick();
        // A successful send closes the share screen, which is the signal waited for before
        // checking the server.
        AppSteps.until(share::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonArray mine = Servers.call("hxcMomentsListForSelf", "userId", me, "pageNo", 0).getAsJsonObject("detail").getAsJsonArray("moments");
        assertEquals("刚拍的路况", mine.get(0).getAsJsonObject().get("content").getAsString());
        // One photo was taken, so the posted moment carries exactly one media entry.
        assertEquals(1, mine.get(0).getAsJsonObject().getAsJsonArray("media").size());
    }

    @Test
    public void aCameraPhotoIsOfferedForPostingAfterTheMainScreenWasRecreated() throws Exception {
        AppSteps.signIn();
        AppSteps.at(39.9087, 116.3975);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.iv_speak).performClick();
        PhotoDetailJobTest.popupView(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // saveInstanceState after stop fills the Bundle the way the system does before dropping
        // the screen. Anything the first instance held only in fields is lost unless it went into
        // this Bundle.
        Bundle state = new Bundle(); // the system dropped the main screen while the camera app was in front
        controller.pause().stop().saveInstanceState(state);
        // A new instance is built from the saved state, not from the old object.
        main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // The camera result is delivered to the new instance, so only restored state can link it
        // to the photo file.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SharePhotosAcitivity.class.getName(), next.getComponent().getClassName());
        // The share screen gets the photo in its "list" extra, and its first entry must be the
        // file the camera wrote.
        assertEquals(photo.getPath(), next.getStringArrayListExtra("list").get(0));
    }
}
