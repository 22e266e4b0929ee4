/*
 * Callback that receives the loaded images grouped into ImageSet folders.
 */
package com.renredex.roadlensphoto.data;

import com.renredex.roadlensphoto.bean.ImageSet;

import java.util.List;

public interface OnImagesLoadedListener {

    void onImagesLoaded(List<ImageSet> imageSetList);

}
