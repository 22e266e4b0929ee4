/*
 * Drives the add-vehicle flow end to end under Robolectric against the test server. A signed-in
 * user opens it from the home tab, picks service type 204, types remarks, a name and a phone,
 * attaches an album picture and submits. The server is then asked for the user's service vehicles,
 * and exactly one must come back with the typed owner name. Between steps, idle lets background
 * work post back to the main looper, and Wait.until polls until a dialog closes or the screen
 * finishes.
 */
package com.sylavan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.sylavan.activity.AddVehicleActivity;
import com.sylavan.activity.MainActivity;
import com.sylavan.model.ServiceTypeModel;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import testsupport.Wait;
import testsupport.Servers;

/** Publish my vehicle as a service vehicle (designated driver: no plate or photos, a driving licence). */
@RunWith(RobolectricTestRunner.class)
public class PublishVehicleJobTest {

    /**
     * Sleeps 10 ms and then runs whatever is queued on the main looper, ten times, about 100 ms in
     * all. Each idle runs only tasks already posted, so the repeats catch callbacks that
     * background work posts later.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void publishDesignatedDriverFromHome() throws Exception {
        final String me = TabsJobsTest.signIn();
        // Seeds a local service type with id 204, the same tag the toggle is found by after the
        // screen is built.
        new ServiceTypeModel("204", "代驾", "", "").save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectHomeTab();
        main.findViewById(R.id.ll_joinhxc).performClick();
        // The click only records the intent in the shadow, so the next screen is built by hand
        // from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddVehicleActivity.class.getName(), next.getComponent().getClassName());
        final AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class, next).setup().get();
        idle();

        // Choosing service type 204 decides which step pages follow.
        add.findViewById(R.id.toggleGroup).findViewWithTag("204").performClick();
        // Each next click is followed by idle so the following step's views exist before
        // findViewById looks them up.
        add.findViewById(R.id.btn_next).performClick();
        idle();
        ((EditText) add.findViewById(R.id.fragment_addvehicle_three_remarks_edittext)).setText("专业代驾");
        add.findViewById(R.id.btn_next).performClick();
        idle();
        ((EditText) add.findViewById(R.id.fragment_addvehicle_three_name)).setText("张师傅");
        ((EditText) add.findViewById(R.id.fragment_addvehicle_three_call_one)).setText("13912345678");

        // driving licence photo from the album
        add.findViewById(R.id.fragment_addvehicle_three_image_driving).performClick();
        // This latest dialog is the choice list, kept so the later wait can tell the upload's
        // dialog apart from it.
        final Dialog choicesDialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) choicesDialog.findViewById(com.tordalia.rescuesos.R.id.listview);
        // Position 1 is the album entry, which starts a pick-for-result activity that is answered
        // below.
        shadowOf(choices).performItemClick(1);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // A real 40x30 PNG is written so the app gets a decodable file to read and upload.
        File png = File.createTempFile("licence", ".png");
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick as an album app would, with the file URI as the result data.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // the upload's progress dialog closes once the server has stored the picture
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog hud = ShadowDialog.getLatestDialog();
                // True once a dialog newer than the choice list has appeared and been dismissed.
                return hud != null && hud != choicesDialog && !hud.isShowing();
            }
        });

        add.findViewById(R.id.btn_next).performClick();
        // The screen finishes after submitting, which is the signal that the vehicle can be
        // queried.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // Reads back from the server, not the UI, so the assertions check what was stored.
        JsonArray mine = Servers.call("hxcGetMyServiceVehicle", "userId", me).getAsJsonObject("detail").getAsJsonArray("serviceVehicleList");
        assertEquals(1, mine.size());
        assertEquals("张师傅", mine.get(0).getAsJsonObject().get("ownerName").getAsString());
    }
}
