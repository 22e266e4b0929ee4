package com.renredex.roadlensphoto.bean;

import java.io.Serializable;

/**
 * One picture of the RoadLens cloud album: path is the picture's URL, thumbPath its thumbnail's.
 */
public class ImageItem implements Serializable {
    public String path;
    public String thumbPath;

    public ImageItem(String path, String thumbPath) {
        this.path = path;
        this.thumbPath = thumbPath;
    }
}
