/*
 * Holds a map point's icon, position and heading. create fills the first three, direction stays 0
 * until setDirect, and holder stays null until setHolder.
 */
package com.tordalia.rescuesos.amap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tordalia.rescuesos.net.PackagePostData;

/**
 * 地图上的一个点：位置、图标、朝向，以及画出后对应的地图 Marker（holder）
 */
public class Mark {
	private int iconRes;
	private double lat;
	private double lng;
	private float direction;
	private Object holder;

	public static Mark create(int iconRes, double lat, double lng, String title) {
		Mark mark = new Mark();
		mark.iconRes = iconRes;
		mark.lat = lat;
		mark.lng = lng;
		return mark;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/** 车头方向，单位度 */
	public void setDirect(float direction) {
		this.direction = direction;
	}

	public float getDirection() {
		return direction;
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}

	public Bitmap getIcon() {
		// Decodes a new Bitmap from the resource on every call, using the context that
		// PackagePostData supplies.
		return BitmapFactory.decodeResource(PackagePostData.getContext().getResources(), iconRes);
	}
}
