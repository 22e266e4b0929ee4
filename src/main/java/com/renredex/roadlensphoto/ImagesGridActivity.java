/*
 * Variant of the picker grid for the RoadLens cloud album. It points the base grid at the
 * roadlensphoto picker and loads the album through RoadlenDataSource. It then flattens the per-day
 * sets into URL and thumbnail lists for showImages. Each URL's ImageItem is kept in items so that
 * onPicked can hand whole items to that picker's listener, not bare URLs.
 */
package com.renredex.roadlensphoto;

import com.renredex.imagepicker.BaseImagePicker;
import com.renredex.roadlensphoto.bean.ImageItem;
import com.renredex.roadlensphoto.bean.ImageSet;
import com.renredex.roadlensphoto.data.OnImagesLoadedListener;
import com.renredex.roadlensphoto.data.RoadlenDataSource;
import com.tordalia.haoxiangche.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's grid over the RoadLens cloud album.
 */
public class ImagesGridActivity extends com.renredex.imagepicker.ImagesGridActivity {
    /** picture URL -> its item, for handing the ticked ones back */
    private final Map<String, ImageItem> items = new HashMap<String, ImageItem>();

    @Override
    protected BaseImagePicker<?> picker() {
        return AndroidImagePicker.getInstance();
    }

    @Override
    protected String pickerTitle() {
        return getString(R.string.picker_roadlens_album);
    }

    @Override
    protected void loadImages() {
        new RoadlenDataSource().provideMediaItems(new OnImagesLoadedListener() {
            @Override
            public void onImagesLoaded(final List<ImageSet> imageSetList) {
                // The data source calls back on its own thread, so the map and views are touched
                // only after switching to the main thread, as showImages requires.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> paths = new ArrayList<String>();
                        List<String> thumbs = new ArrayList<String>();
                        for (ImageSet set : imageSetList) {
                            for (ImageItem item : set.imageItems) {
                                // A URL that appears twice keeps its last item in the map but
                                // still shows as two cells.
                                items.put(item.path, item);
                                paths.add(item.path);
                                thumbs.add(item.thumbPath);
                            }
                        }
                        showImages(paths, thumbs);
                    }
                });
            }
        });
    }

    /**
     * A ticked URL that came preselected but is not in the album any more is handed back as it
     * was.
     */
    @Override
    protected void onPicked(List<String> chosen) {
        List<ImageItem> picked = new ArrayList<ImageItem>();
        for (String path : chosen) {
            ImageItem item = items.get(path);
            picked.add(item != null ? item : new ImageItem(path, path));
        }
        AndroidImagePicker.getInstance().notifyImagePickComplete(picked);
    }
}
