package com.renredex.roadlensphoto;

import android.app.Activity;

import com.renredex.imagepicker.BaseImagePicker;
import com.renredex.roadlensphoto.bean.ImageItem;

import java.util.List;

/**
 * Picks pictures from the user's RoadLens cloud album (the device's uploads on the server); the
 * ticked paths are the pictures' URLs.
 */
public class AndroidImagePicker extends BaseImagePicker<AndroidImagePicker.OnImagePickCompleteListener> {
    private static AndroidImagePicker instance;

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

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

    void notifyImagePickComplete(List<ImageItem> items) {
        OnImagePickCompleteListener l = takeListener();
        if (l != null) {
            l.onImagePickComplete(items);
        }
    }
}
