// Stand-in for AMap's com.amap.api.maps.AMap, the map controller (its renderer is native code that can't run here).
// It keeps the camera where it was moved and the markers, lines and circles added until they are removed, tells
// its listeners as the real map does (posted to the main thread), and turns taps on its MapView into marker and
// map clicks through its Projection.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;
	/** Half the width and the height, in pixels, of the area above a marker's point that a tap hits. */
	private static final int MARKER_HIT_HALF_WIDTH = 24;
	private static final int MARKER_HIT_HEIGHT = 48;

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Circle> circles = new ArrayList<Circle>();
	// AMap opens on Tian'anmen, Beijing, at zoom 10.
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private boolean loaded;
	private boolean destroyed;

	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapTouchListener mapTouchListener;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private Location myLocation;
	private boolean trafficEnabled;
	private float downX;
	private float downY;

	AMap(View view) {
		this.view = view;
	}

	int getViewWidth() {
		return view.getWidth();
	}

	int getViewHeight() {
		return view.getHeight();
	}

	/** The map has drawn its first frame: once, after its view was created. */
	void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!loaded && !destroyed) {
					loaded = true;
					if (mapLoadedListener != null) {
						mapLoadedListener.onMapLoaded();
					}
				}
			}
		});
	}

	void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		setMyLocationEnabled(false);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	public void animateCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	/** The move is applied at once; callback hears onFinish once the listeners have been told. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		changeCamera(update, callback);
	}

	private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
		CameraPosition to = update.apply(this, camera);
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom));
		camera = new CameraPosition(to.target != null ? to.target : camera.target, zoom, to.tilt, to.bearing);
		final CameraPosition now = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(now);
					cameraChangeListener.onCameraChangeFinish(now);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(markers, options);
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(polylines, options);
	}

	public Circle addCircle(CircleOptions options) {
		return new Circle(circles, options);
	}

	/** The markers on the map, bottom to top. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** The lines on the map, oldest first. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning it on activates the location source; fixes it reports become getMyLocation. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					boolean first = myLocation == null;
					myLocation = location;
					// The LOCATE type centres the map on the first fix.
					if (first && myLocationType == LOCATION_TYPE_LOCATE && location != null) {
						moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
					}
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	// The style and the icon's angle only shape how the position is drawn, and nothing is drawn here.
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	/** Touches on the MapView: the touch listener hears every event, and a tap clicks the top marker under it or the map. */
	void onTouch(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - downX) < MARKER_HIT_HALF_WIDTH / 2
				&& Math.abs(event.getY() - downY) < MARKER_HIT_HALF_WIDTH / 2) {
			tap((int) event.getX(), (int) event.getY());
		}
	}

	private void tap(int x, int y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			Point p = projection.toScreenLocation(m.getPosition());
			if (Math.abs(x - p.x) <= MARKER_HIT_HALF_WIDTH && y <= p.y && y >= p.y - MARKER_HIT_HEIGHT) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(m);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
