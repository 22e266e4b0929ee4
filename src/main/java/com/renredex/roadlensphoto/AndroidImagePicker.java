package com.renredex.roadlensphoto;

import android.app.Activity;
import android.content.Intent;

import com.renredex.roadlensphoto.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the user's RoadLens cloud album (the device's uploads on the server). The
 * caller's listener gets the choice once the user confirms it; leaving the picker calls nothing.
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
     * A fresh pick: nothing chosen or held yet. showCamera is false at every caller; a cloud album
     * has no camera tile.
     */
    public void pickMulti(Activity act, boolean showCamera, OnImagePickCompleteListener l) {
        hasCount = 0;
        pickMultiBySelectedList(act, showCamera, null, l);
    }

    /**
     * Opens the grid with the given picture URLs already ticked.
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

    void notifyImagePickComplete(List<ImageItem> items) {
        OnImagePickCompleteListener l = listener;
        listener = null;
        if (l != null) {
            l.onImagePickComplete(items);
        }
    }
}
