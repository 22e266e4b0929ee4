// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle: how the map draws the user's own position.
package com.amap.api.maps.model;

public final class MyLocationStyle {
	// The icon, outline colour and width only shape the drawing, and nothing is drawn here.
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
