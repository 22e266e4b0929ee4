// Stand-in for AMap's com.amap.api.maps.model.Polyline: a line on the map, kept in its AMap's list until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<Polyline> onMap;
	private final List<LatLng> points;

	public Polyline(List<Polyline> onMap, PolylineOptions options) {
		this.onMap = onMap;
		points = new ArrayList<LatLng>(options.points);
		onMap.add(this);
	}

	/** The line's own points: adding to this list extends the line. */
	public List<LatLng> getPoints() {
		return points;
	}

	public void remove() {
		onMap.remove(this);
	}
}
