package com.sylavan.map;

import android.content.res.Resources;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Something shown as a map marker: its id, position (GCJ-02) and icon. The marker drawn for it is
 * linked back with setMarker.
 */
public abstract class Markable {
	/** Icon anchored at the bottom centre (the default). */
	public static final int BOTTOM = 0;
	/** Icon centred on the position. */
	public static final int CENTER = 1;

	private transient Marker marker;

	public abstract String ID();

	public abstract LatLng position();

	/** Drawable of the marker icon. */
	public abstract int iconRes();

	public BitmapDescriptor icon(Resources resources) {
		return BitmapDescriptorFactory.fromResource(iconRes());
	}

	/** A view to draw instead of the icon, or null. */
	public MarkViewAdapter markViewAdapter() {
		return null;
	}

	public int getGravity() {
		return BOTTOM;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
