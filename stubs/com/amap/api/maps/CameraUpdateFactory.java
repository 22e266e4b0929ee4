// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory: makes camera moves.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map, CameraPosition from) {
				return position;
			}
		};
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map, CameraPosition from) {
				return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map, CameraPosition from) {
				return new CameraPosition(target, zoom, from.tilt, from.bearing);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map, CameraPosition from) {
				return new CameraPosition(from.target, zoom, from.tilt, from.bearing);
			}
		};
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map, CameraPosition from) {
				return new CameraPosition(from.target, from.zoom + 1, from.tilt, from.bearing);
			}
		};
	}

	/** Moves the centre by the given screen pixels. */
	public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map, CameraPosition from) {
				Point c = map.getProjection().toScreenLocation(from.target);
				LatLng target = map.getProjection().fromScreenLocation(
						new Point(Math.round(c.x + xPixel), Math.round(c.y + yPixel)));
				return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
			}
		};
	}

	/** Centres the bounds at the largest zoom that shows them inside the map view less padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map, CameraPosition from) {
				return fit(bounds, map.getViewWidth(), map.getViewHeight(), padding, from);
			}
		};
	}

	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
			final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map, CameraPosition from) {
				return fit(bounds, width, height, padding, from);
			}
		};
	}

	private static CameraPosition fit(LatLngBounds b, int width, int height, int padding, CameraPosition from) {
		double x1 = Projection.worldX(b.southwest.longitude);
		double x2 = Projection.worldX(b.northeast.longitude);
		double dx = x2 >= x1 ? x2 - x1 : x2 + 1 - x1;
		double yTop = Projection.worldY(b.northeast.latitude);
		double yBottom = Projection.worldY(b.southwest.latitude);
		double centerX = (x1 + dx / 2) % 1;
		LatLng center = new LatLng(Projection.latitudeOf((yTop + yBottom) / 2), Projection.longitudeOf(centerX));
		float zoom = from.zoom;
		int w = width - 2 * padding;
		int h = height - 2 * padding;
		if (w > 0 && h > 0) {
			double zx = dx > 0 ? log2(w / (dx * Projection.TILE)) : AMap.MAX_ZOOM;
			double zy = yBottom - yTop > 0 ? log2(h / ((yBottom - yTop) * Projection.TILE)) : AMap.MAX_ZOOM;
			zoom = (float) Math.min(zx, zy);
		}
		return new CameraPosition(center, zoom, 0, 0);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
