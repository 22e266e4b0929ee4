/*
 * Process-wide picker for the device album. getInstance hands out one lazily created picker, and
 * its inherited pick methods open ImagesGridActivity. When the grid confirms,
 * notifyImagePickComplete wraps each chosen path in an ImageItem and passes the list to the
 * listener set by the latest pick call. loadDeviceImages supplies the grid's contents from
 * MediaStore.
 */
package com.renredex.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renredex.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's album (MediaStore).
 */
public class AndroidImagePicker extends BaseImagePicker<AndroidImagePicker.OnImagePickCompleteListener> {
    private static AndroidImagePicker instance;

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two pickers, each with its own
     * listener and selection; the grid would only ever see one of them.
     */
    public static synchronized AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    @Override
    protected Class<? extends Activity> gridActivity() {
        return ImagesGridActivity.class;
    }

    void notifyImagePickComplete(List<String> paths) {
        List<ImageItem> items = new ArrayList<ImageItem>();
        for (String path : paths) {
            items.add(new ImageItem(path));
        }
        // takeListener clears the stored listener, so a second confirm of the same pick reaches
        // nobody.
        OnImagePickCompleteListener l = takeListener();
        if (l != null) {
            l.onImagePickComplete(items);
        }
    }

    /**
     * Paths of the device's pictures, newest first.
     */
    static List<String> loadDeviceImages(Context context) {
        List<String> paths = new ArrayList<String>();
        // Only the DATA column is requested, so getString(0) reads the file path, and rows arrive
        // sorted by DATE_ADDED descending. A null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }
}
