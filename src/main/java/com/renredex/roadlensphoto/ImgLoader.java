/*
 * Interface for drawing an image file into an ImageView at a target width.
 */
package com.renredex.roadlensphoto;

import android.widget.ImageView;

public interface ImgLoader {
	public void onPresentImage(ImageView imageView, String path,
		     int targetWidth);

}
