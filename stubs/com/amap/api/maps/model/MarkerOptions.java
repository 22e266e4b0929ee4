// Stand-in for AMap's com.amap.api.maps.model.MarkerOptions: what a marker is made from.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	final ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons.clear();
		if (icon != null) {
			icons.add(icon);
		}
		return this;
	}

	/** Several frames that the marker cycles through. */
	public MarkerOptions icons(List<BitmapDescriptor> frames) {
		icons.clear();
		if (frames != null) {
			icons.addAll(frames);
		}
		return this;
	}

	// Anchor, perspective and flatness only shape how the icon is drawn, and nothing is drawn here.
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		return this;
	}
}
