/*
 * Draws one driving route on an AMap map and can take it off again. points() builds the route's
 * vertices: the start, every step's polyline in order, then the end. addToMap draws these as a
 * single line and adds markers where the subclass supplies an icon. It keeps the line and each
 * marker it adds, so removeFromMap can remove exactly those. zoomToSpan rebuilds the same points
 * to fit the camera to them.
 */
package com.sylavan.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route on the map: the path as one line, a marker at its start and end, and
 * optionally one at the start of every step. Subclasses choose the icons and the line colour;
 * a null icon draws no marker.
 */
public class DrivingRouteOverlay {
	private static final float LINE_WIDTH = 18f;
	private final Context mContext;
	private final AMap mAMap;
	private final DrivePath drivePath;
	private final LatLng startPoint;
	private final LatLng endPoint;
	/**
	 * Holds only markers that were actually added, since a null icon adds none; removeFromMap
	 * clears it so a later addToMap starts empty.
	 */
	private final List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Null before addToMap and after removeFromMap; the null check in removeFromMap relies on
	 * this.
	 */
	private Polyline polyline;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = amap;
		drivePath = path;
		startPoint = toLatLng(start);
		endPoint = toLatLng(end);
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	/** Icon at the start of each step. */
	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return null;
	}

	/**
	 * Line colour used by addToMap; subclasses may override it, and this default is parsed from a
	 * hex string.
	 */
	protected int getDriveColor() {
		return Color.parseColor("#537edc");
	}

	/**
	 * The null check is what makes a subclass's null icon mean "no marker here".
	 */
	private void addMarker(LatLng position, BitmapDescriptor icon) {
		if (icon != null) {
			markers.add(mAMap.addMarker(new MarkerOptions().position(position).icon(icon)));
		}
	}

	/**
	 * Two steps with 3 and 2 vertices give 1 + 3 + 2 + 1 = 7 points. The given start and end are
	 * added even when they coincide with a step's first or last vertex.
	 */
	private List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(startPoint);
		for (DriveStep step : drivePath.getSteps()) {
			for (LatLonPoint p : step.getPolyline()) {
				points.add(toLatLng(p));
			}
		}
		points.add(endPoint);
		return points;
	}

	public void addToMap() {
		List<LatLng> points = points();
		polyline = mAMap.addPolyline(new PolylineOptions().add(points.toArray(new LatLng[points.size()]))
				.width(LINE_WIDTH).color(getDriveColor()));
		for (DriveStep step : drivePath.getSteps()) {
			// Steps with an empty polyline get no step marker, because get(0) would throw on them.
			if (!step.getPolyline().isEmpty()) {
				addMarker(toLatLng(step.getPolyline().get(0)), getDriveBitmapDescriptor());
			}
		}
		// Start and end markers are added after the step markers.
		addMarker(startPoint, getStartBitmapDescriptor());
		addMarker(endPoint, getEndBitmapDescriptor());
	}

	public void removeFromMap() {
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/** Moves the camera so the whole route shows. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (LatLng p : points()) {
			builder.include(p);
		}
		// The 50dp margin becomes pixels, e.g. density 3 gives 150 px. The bounds always include
		// at least the start and end, so build() has points to work with.
		int padding = (int) (50 * mContext.getResources().getDisplayMetrics().density);
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
	}
}
