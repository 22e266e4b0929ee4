package com.renredex.imagepicker.bean;

/**
 * One picked picture: its file path on the device.
 */
public class ImageItem {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
