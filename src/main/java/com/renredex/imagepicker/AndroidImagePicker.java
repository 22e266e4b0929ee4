package com.renredex.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renredex.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's album (MediaStore). The caller's listener gets the choice once
 * the user confirms it; leaving the picker calls nothing.
 */
public class AndroidImagePicker {
    /** a post holds at most 9 pictures */
    public static final int MAX_COUNT = 9;

    private static AndroidImagePicker instance;

    private OnImagePickCompleteListener listener;
    private List<String> selectedPaths = new ArrayList<String>();
    /** pictures the post already holds from elsewhere; they take places of the 9 */
    private int hasCount;

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public static synchronized AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    public void setHasCount(int hasCount) {
        this.hasCount = hasCount;
    }

    /**
     * A fresh pick: nothing chosen or held yet. showCamera is false at every caller; the grid
     * offers no camera tile.
     */
    public void pickMulti(Activity act, boolean showCamera, OnImagePickCompleteListener l) {
        hasCount = 0;
        pickMultiBySelectedList(act, showCamera, null, l);
    }

    /**
     * Opens the grid with the given paths already ticked.
     */
    public void pickMultiBySelectedList(Activity act, boolean showCamera, List<String> selected, OnImagePickCompleteListener l) {
        listener = l;
        selectedPaths = selected == null ? new ArrayList<String>() : new ArrayList<String>(selected);
        act.startActivity(new Intent(act, ImagesGridActivity.class));
    }

    int getSelectLimit() {
        return MAX_COUNT - hasCount;
    }

    List<String> getSelectedPaths() {
        return selectedPaths;
    }

    void notifyImagePickComplete(List<String> paths) {
        List<ImageItem> items = new ArrayList<ImageItem>();
        for (String path : paths) {
            items.add(new ImageItem(path));
        }
        OnImagePickCompleteListener l = listener;
        listener = null;
        if (l != null) {
            l.onImagePickComplete(items);
        }
    }

    /**
     * Paths of the device's pictures, newest first.
     */
    static List<String> loadDeviceImages(Context context) {
        List<String> paths = new ArrayList<String>();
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
