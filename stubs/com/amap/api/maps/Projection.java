// Stand-in for AMap's com.amap.api.maps.Projection: screen pixels <-> map points, Web Mercator around the camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
	static final double TILE = 256;
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		CameraPosition c = map.getCameraPosition();
		double scale = TILE * Math.pow(2, c.zoom);
		double x = worldX(c.target.longitude) + (point.x - map.getViewWidth() / 2.0) / scale;
		double y = worldY(c.target.latitude) + (point.y - map.getViewHeight() / 2.0) / scale;
		return new LatLng(latitudeOf(Math.max(0, Math.min(1, y))), longitudeOf(x));
	}

	public Point toScreenLocation(LatLng latLng) {
		CameraPosition c = map.getCameraPosition();
		double scale = TILE * Math.pow(2, c.zoom);
		double dx = worldX(latLng.longitude) - worldX(c.target.longitude);
		if (dx > 0.5) {
			dx -= 1;
		} else if (dx < -0.5) {
			dx += 1;
		}
		double dy = worldY(latLng.latitude) - worldY(c.target.latitude);
		return new Point((int) Math.round(map.getViewWidth() / 2.0 + dx * scale),
				(int) Math.round(map.getViewHeight() / 2.0 + dy * scale));
	}

	/** Longitude as a fraction of the world's width, 0 at 180 W. */
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude as a fraction of the world's height, 0 at the top. */
	static double worldY(double latitude) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static double longitudeOf(double x) {
		return x * 360 - 180;
	}

	static double latitudeOf(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
