/*
 * Supplies media items by passing them to an OnImagesLoadedListener.
 */
package com.renredex.roadlensphoto.data;

public interface DataSource {

    void provideMediaItems(OnImagesLoadedListener listener);

}
