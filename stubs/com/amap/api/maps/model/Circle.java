// Stand-in for AMap's com.amap.api.maps.model.Circle: a circle on the map, kept in its AMap's list until cleared.
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {
	public Circle(List<Circle> onMap, CircleOptions options) {
		onMap.add(this);
	}
}
