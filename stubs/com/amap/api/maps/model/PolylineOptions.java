// Stand-in for AMap's com.amap.api.maps.model.PolylineOptions: the points and style of a line to draw.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions add(LatLng... more) {
		for (LatLng p : more) {
			points.add(p);
		}
		return this;
	}

	// Width and colours only change how the line is painted, and nothing is painted here.
	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions useGradient(boolean useGradient) {
		return this;
	}

	public PolylineOptions colorValues(List<Integer> colors) {
		return this;
	}
}
