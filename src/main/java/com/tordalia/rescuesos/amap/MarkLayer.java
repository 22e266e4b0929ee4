/*
 * Keeps named marks and path points side by side, and clear empties both together.
 */
package com.tordalia.rescuesos.amap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一组按名称存放的点，以及一条轨迹
 */
public class MarkLayer {
	/**
	 * A LinkedHashMap keeps marks in insertion order; adding under an existing name replaces the
	 * mark but keeps its first position.
	 */
	private final Map<String, Mark> map = new LinkedHashMap<String, Mark>();
	private final List<PathPoint> pathLayer = new ArrayList<PathPoint>();

	public Map<String, Mark> getMap() {
		return map;
	}

	/**
	 * Returns the live list, so callers change it directly.
	 */
	public List<PathPoint> getPathLayer() {
		return pathLayer;
	}

	public void addPoi(String name, Mark mark) {
		map.put(name, mark);
	}

	public Mark getPoi(String name) {
		return map.get(name);
	}

	public void clear() {
		map.clear();
		pathLayer.clear();
	}

	public static class PathPoint {
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}
