/*
 * Singleton that queries MediaStore for external images, newest modified first, and groups them by
 * bucket display name into ImageBuckets. Buckets keep the order in which they are first seen. init
 * must be called before the first build, because the query uses the stored ContentResolver.
 * Results are cached until a call passes refresh as true.
 */
package com.sylavan.activity.choosephoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从MediaStore读取手机中的图片，按所在文件夹分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			// Created on first call and shared afterwards, so the cache and the resolver live as
			// long as the process.
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * @param refresh true时重新读取，否则用上次的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list each call, but it holds the same ImageBucket objects as the cache.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so a refresh rebuilds the groups instead of adding duplicates to them.
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves no buckets, yet the result is still marked built, so it stays empty
		// until a refresh.
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					// Index 2 is BUCKET_DISPLAY_NAME, matching the order of the columns array;
					// indexes 0 and 1 are the id and the path.
					String bucketName = cur.getString(2);
					ImageBucket bucket = bucketList.get(bucketName);
					if (bucket == null) {
						bucket = new ImageBucket(new ArrayList<ImageItem>(), 0, bucketName);
						bucketList.put(bucketName, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(0);
					item.imagePath = cur.getString(1);
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}
}
