/*
 * Initialises process-wide helpers once at application start: the network and database managers,
 * the icon corner radius and the image loader's caching setup.
 */
package com.tordalia.roadlens;

import android.app.Application;

import com.tordalia.roadlens.manager.DataBaseOpenHelper;
import com.tordalia.roadlens.manager.NetManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import evvirel.commons.ui.imageloader.ExtraSourceImageDownloader;
import evvirel.commons.util.CommonUtilities;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		NetManager.init(this);
		DataBaseOpenHelper.createInstance(this);

		// 7 dp converted to pixels for this device, so 14 px at density 2.0.
		Utilities.ICON_CORNER_RADIUS = CommonUtilities.dip2px(this, 7);
        // LIFO runs the most recently queued image first; the disk cache is capped at 10 MB with
        // MD5-hashed file names, the memory cache at 12% of the app's maximum heap, and loader
        // threads run at priority 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(10*1024*1024)
				.memoryCacheSizePercentage(12)
				.imageDownloader(new ExtraSourceImageDownloader(this)).build();  
        // The ImageLoader must be initialised before any image is displayed, so this runs at
        // application start.
        ImageLoader.getInstance().init(config);  
	}
}
