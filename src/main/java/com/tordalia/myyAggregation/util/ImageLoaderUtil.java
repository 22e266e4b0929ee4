/*
 * Builds Universal Image Loader display options and loads images into ImageViews with them. The
 * three option builders share the same settings: one placeholder resource for loading, an empty
 * URI and failure, disk caching only, RGB_565 bitmaps and IN_SAMPLE_INT scaling. They differ only
 * in the displayer, which is plain, circular or rounded. Each load helper builds a fresh options
 * object per call and hands it to the ImageLoader singleton, which must already be initialised.
 */
package com.tordalia.myyAggregation.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {

	public static DisplayImageOptions getOptions(int res){
		// With memory caching off and disk caching on, repeat displays are decoded again from disk
		// rather than served from RAM. RGB_565 takes two bytes per pixel against four for
		// ARGB_8888, which halves bitmap memory but drops alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(res)
			.showImageForEmptyUri(res)
			.showImageOnFail(res)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片缩放方式
			.build();
		return options;
	}
	
	public static DisplayImageOptions getCircleOptions(int res){
	// CircleBitmapDisplayer crops the decoded bitmap to a circle before it is shown.
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(res)
			.showImageForEmptyUri(res)
			.showImageOnFail(res)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new CircleBitmapDisplayer())
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片缩放方式
			.build();
	return options;
	}
	
	public static DisplayImageOptions getRoundOptions(int res){
		// RoundedBitmapDisplayer(20) rounds the corners with a 20-pixel radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(res)
			.showImageForEmptyUri(res)
			.showImageOnFail(res)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(20))
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片缩放方式
			.build();
		return options;
	}
	
	public static void loadImageByOptions(DisplayImageOptions options,ImageView iv, String imagePath){
		ImageLoader.getInstance().displayImage(imagePath, iv,options);
	}
	
	/**
	 * The listener receives the loading callbacks for this one request only.
	 */
	public static void loadImageByOptions(DisplayImageOptions options,ImageView iv, String imagePath,final ImageLoadingListener listener){
		ImageLoader.getInstance().displayImage(imagePath, iv,options,listener);
	}
	
	/**
	 * A null or empty url shows res, because the options use it for the empty-URI case.
	 */
	public static void loadImage(ImageView iv,String url,int res){
		DisplayImageOptions options = ImageLoaderUtil.getOptions(res);
		ImageLoaderUtil.loadImageByOptions(options,iv, url);
	}
	
	public static void loadCircleImage(ImageView iv,String url,int res){
		DisplayImageOptions options = ImageLoaderUtil.getCircleOptions(res);
		ImageLoaderUtil.loadImageByOptions(options,iv, url);
	}
	
	public static void loadRoundedImage(ImageView iv,String url,int res){
		DisplayImageOptions options = ImageLoaderUtil.getRoundOptions(res);
		ImageLoaderUtil.loadImageByOptions(options,iv, url);
	}
	
}
