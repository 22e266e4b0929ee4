/*
 * Builds Universal Image Loader display options and loads images into an ImageView with them. Each
 * of the three option builders uses one resource as the loading, empty-URI and failure
 * placeholder. Each also caches on disk but not in memory, decodes as RGB_565 and subsamples by an
 * integer factor. They differ only in the displayer: default, circle, or rounded corners. The load
 * methods pick a builder and delegate to loadImageByOptions, which hands off to the ImageLoader
 * singleton, so that singleton must be initialized before any call.
 */
package com.sylavan.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {

	public static DisplayImageOptions getOptions(int defImageResId) {
		// RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888. IN_SAMPLE_INT
		// decodes at an integer subsample, so a 2000 px image shown in a 500 px view is read at
		// 1/4 size.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defImageResId) 
				.showImageForEmptyUri(defImageResId).showImageOnFail(defImageResId).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		return options;
	}
	
	
	public static DisplayImageOptions getCircleOptions(int defImageResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defImageResId) 
				.showImageForEmptyUri(defImageResId).showImageOnFail(defImageResId).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		return options;
	}
	
	public static DisplayImageOptions getRoundOptions(int defImageResId) {
		// RoundedBitmapDisplayer(20) rounds the corners with a 20-pixel radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defImageResId) 
				.showImageForEmptyUri(defImageResId).showImageOnFail(defImageResId).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		return options;
	}
	
	public static void  loadImageByOptions(DisplayImageOptions options,ImageView iv,String imageUrl){
		ImageLoader.getInstance().displayImage(imageUrl, iv, options);
	}
	
	public static void  loadImage(ImageView iv,String imageUrl,int defImageResId){
		// Options are not reused; each load call builds a new DisplayImageOptions.
		DisplayImageOptions options = getOptions(defImageResId);
		ImageLoaderUtil.loadImageByOptions(options, iv, imageUrl);
	}
	
	public static void  loadCircleImage(ImageView iv,String imageUrl,int defImageResId){
		DisplayImageOptions options = getCircleOptions(defImageResId);
		ImageLoaderUtil.loadImageByOptions(options, iv, imageUrl);
	}
	
	public static void  loadRoundedImage(ImageView iv,String imageUrl,int defImageResId){
		DisplayImageOptions options = getRoundOptions(defImageResId);
		ImageLoaderUtil.loadImageByOptions(options, iv, imageUrl);
	}
	
	/**
	 * This overload passes a listener for start, completion, failure and cancel events; the
	 * overload without it gets no callbacks.
	 */
	public static void  loadImageByOptions(DisplayImageOptions options,ImageView iv,String imageUrl, ImageLoadingListener listener){
		ImageLoader.getInstance().displayImage(imageUrl, iv, options,listener);
	}

}
