/*
 * Drives the device-album picker end to end under Robolectric. A fake MediaStore provider supplies
 * three picture paths, and a plain host Activity starts the picker through the AndroidImagePicker
 * singleton. Each test then rebuilds ImagesGridActivity from the intent the host recorded, taps
 * grid cells and checks the completion button, toasts and the listener's result. The first test
 * checks how many slots remain when pictures are already held. The second checks that leaving with
 * the back button delivers nothing.
 */
package com.renredex.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import com.renredex.imagepicker.bean.ImageItem;
import com.tordalia.haoxiangche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import testsupport.CursorProvider;

/** Picking from the device's album (MainActivity's 相册, SharePhotosAcitivity's add tile): the 9-picture limit and leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumPickTest {
    /**
     * Only the caller that starts the picker. The started intent is read back from its shadow
     * rather than launched.
     */
    private Activity host;
    /**
     * Set only by the completion listener. It stays null when the picker is left without
     * completing.
     */
    private List<ImageItem> picked;

    /** The device's pictures as MediaStore lists them, newest first. */
    public static class DeviceImages extends CursorProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // MediaStore.Images.Media.DATA is the only column offered, so the picker sees nothing
            // but file paths.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The row order c, b, a gives grid positions 0, 1 and 2. The first test relies on this
            // when it expects a tap on position 0 to pick c.jpg.
            for (String p : new String[]{"/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg"}) {
                c.addRow(new Object[]{p});
            }
            return c;
        }
    }

    @Before
    public void setUp() {
        // The provider must be registered under MediaStore.AUTHORITY before any picker activity is
        // built, so that the picker's queries reach DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The picker call only records a start on the host. This pops that intent and builds the
     * activity with it, so it must follow exactly one picker call per test.
     */
    private ImagesGridActivity open() {
        Intent next = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ImagesGridActivity.class, next).setup().get();
    }

    private static void tap(ImagesGridActivity grid, int position) {
        GridView g = (GridView) grid.findViewById(R.id.picker_grid);
        // Each tap builds a fresh cell view and passes the position as both position and id, which
        // is how a real tap reaches the grid's item-click listener.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
    }

    @Test
    public void picturesAlreadyHeldLeaveTheRestOfNine() {
        // the post holds 7 cloud-album pictures and b.jpg from the device: b.jpg and one more fit
        AndroidImagePicker.getInstance().setHasCount(7);
        // With 7 held, 9 − 7 = 2 may be chosen. b.jpg is passed in as already selected, so one
        // slot is taken before any tap.
        AndroidImagePicker.getInstance().pickMultiBySelectedList(host, false, Arrays.asList("/sdcard/DCIM/b.jpg"),
                new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        picked = items;
                    }
                });
        ImagesGridActivity grid = open();
        // The three provider rows appear as three cells.
        assertEquals(3, ((GridView) grid.findViewById(R.id.picker_grid)).getAdapter().getCount());
        Button complete = (Button) grid.findViewById(R.id.picker_complete);
        // The label shows selected/limit: b.jpg preselected gives 1, and the limit is 9 − 7 = 2.
        assertEquals("完成(1/2)", complete.getText().toString());

        tap(grid, 0);
        assertEquals("完成(2/2)", complete.getText().toString());
        // Both slots are full (b.jpg and c.jpg), so a.jpg is refused with the toast.
        tap(grid, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // Tapping b.jpg again deselects it, which is why the result below holds only c.jpg.
        tap(grid, 1);

        // Completing calls the listener with the current selection and finishes the picker.
        complete.performClick();
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/c.jpg", picked.get(0).path);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void leavingThePickerHandsNothingBack() {
        AndroidImagePicker.getInstance().pickMulti(host, false, new AndroidImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                picked = items;
            }
        });
        ImagesGridActivity grid = open();
        // With no count held and nothing preselected, the limit is the full 9.
        assertEquals("完成(0/9)", ((Button) grid.findViewById(R.id.picker_complete)).getText().toString());
        tap(grid, 0);
        // The back button finishes the picker without calling the listener, so picked remains null
        // even though a picture was tapped.
        grid.findViewById(R.id.picker_back).performClick();
        assertTrue(grid.isFinishing());
        assertNull(picked);
    }
}
