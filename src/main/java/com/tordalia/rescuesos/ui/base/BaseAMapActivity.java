/*
 * Base screen that hosts an AMap map fragment, tracks the device location and offers camera and
 * marker helpers to subclasses. initMap fetches the map once, registers this activity as its load,
 * info-window and marker-click listener, and starts a location client that polls every 10 seconds.
 * Each successful fix updates myPos and desc and moves a single animated position marker; while
 * initMyPos is set, the fix also recenters the camera once. Mark layers are drawn by addPoi, which
 * links each Mark and its Marker both ways, and are removed by clear. Camera changes end in
 * changeCamera(CameraUpdate, ...), which animates or jumps depending on the animated flag;
 * location polling stops in onPause and the client is destroyed in onDestroy.
 */
package com.tordalia.rescuesos.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.amap.Mark;
import com.tordalia.rescuesos.amap.MarkLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseAMapActivity extends BaseActivtiy implements AMapLocationListener,
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener {

	/**
	 * A new client is created by each startLocation call and released only in onDestroy; it is
	 * null until initMap has run.
	 */
	public AMapLocationClient mLocationClient = null;

	/**
	 * One-shot flag: when true, the next successful fix centers the camera on it at
	 * Constants.MAPZOOM, and the flag is then reset to false.
	 */
	private boolean initMyPos;
	/**
	 * Taken from the "desc" extra of the latest successful fix; it is null when that fix carries
	 * no extras.
	 */
	private String desc;
	/**
	 * Chooses between a 1000 ms animated camera move and an instant jump in
	 * changeCamera(CameraUpdate, ...).
	 */
	private boolean animated;

	private LatLng myPos;
	public AMap aMap;
	private Handler mapHandler = new Handler();

	public UiSettings mUiSettings;

	public String authinfo;
	
	protected void initMap() {
		// The map is looked up only on the first call, and the layout must contain
		// R.id.mapFragment as a SupportMapFragment; later calls re-register the listeners on the
		// same map.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapFragment)).getMap();

		}
		mUiSettings = aMap.getUiSettings();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		// Location starts last, so the location callbacks below can rely on aMap being set.
		startLocation();
	}

	public boolean isInitMyPos() {
		return initMyPos;
	}

	public void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
	}

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	protected AMap getAMap() {
		return aMap;
	}

	protected LatLng getMyPos() {
		return myPos;
	}

	protected String getDesc() {
		return desc;
	}

	/**
	 * 定位监听，地图加载成功监听，自定义视窗监听，marker点击事件
	 */

	public void onLocationChanged(AMapLocation aLoc) {
		// Null fixes and fixes with any nonzero error code are dropped, so myPos keeps the last
		// good position.
		if (aLoc == null || aLoc.getErrorCode() != 0) {
			return;
		}
		desc = aLoc.getExtras() != null ? aLoc.getExtras().getString("desc") : null;
		myPos = new LatLng(aLoc.getLatitude(), aLoc.getLongitude());
		// The marker is created on the first fix only; later fixes just move it with setPosition.
		addMyLocationOverLay();

		mLocationMarker.setPosition(myPos);

		if (initMyPos) {
			CameraPosition cp = new CameraPosition.Builder().target(myPos)
					.zoom(Constants.MAPZOOM).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
			initMyPos = false;
		}
	}

	public void changeCameraToMyPosition() {
		if (myPos != null) {
			float zoom = aMap.getCameraPosition().zoom;
			CameraPosition cp = new CameraPosition.Builder().target(myPos)
					.zoom(zoom).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
		}

	}

	public void adjustMapBy(MarkLayer markLayer) {
		final LatLngBounds.Builder builder = LatLngBounds.builder();
		boolean needAdjust = false;
		if (!markLayer.getMap().isEmpty()) {
			// A single mark is centered at Constants.MAPZOOM instead of fitting bounds around one
			// point. Because this returns early, path points are ignored in that case.
			if (markLayer.getMap().size() == 1) {
				for (final Mark m : markLayer.getMap().values()) {
					changeCamera(m.getLat(), m.getLng(), Constants.MAPZOOM);
					return;
				}

			}
			for (final Mark m : markLayer.getMap().values()) {
				builder.include(new LatLng(m.getLat(), m.getLng()));
			}
			needAdjust = true;
		}
		// Path points are included even when the mark map is empty, so a layer that holds only a
		// path still triggers fitting.
		for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
			builder.include(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			needAdjust = true;
		}
		if (needAdjust) {

			// The bounds fit runs 200 ms later on the decor view's queue, with padding taken from
			// R.dimen.sos_dimen_50 and truncated to whole pixels.
			getWindow().getDecorView().postDelayed(new Runnable() {

				@Override
				public void run() {
					final int padding = (int) BaseAMapActivity.this
							.getResources().getDimension(R.dimen.sos_dimen_50);
					changeCamera(
							CameraUpdateFactory.newLatLngBounds(builder.build(),
									padding), null);

					CameraUpdateFactory.zoomIn();
				}
			} , 200);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	@Override
	public void onDestroy() {
		if (null != mLocationClient) {
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}

	private List<LatLng> readLatLngs(MarkLayer markLayer) {
		List<LatLng> points = new ArrayList<LatLng>();
		// Takes every second path point, at indices 0, 2, 4 and so on, so a 5-point layer yields 3
		// LatLngs.
		for (int i = 0; i < markLayer.getPathLayer().size(); i += 2) {
			points.add(new LatLng(markLayer.getPathLayer().get(i).getLat(),
					markLayer.getPathLayer().get(i).getLng()));
		}
		return points;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, which truncates
		// to 15; 10 dp at density 2.75 gives 28.0, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	protected void addPoi(MarkLayer markLayer) {
		for (String key : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(key);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());

			// The map key becomes the marker title, which getPOIFromLayer later uses to find the
			// Mark again. The icon is drawn from a copy of the Mark's bitmap that keeps its config
			// and mutability.
			Marker marker = aMap.addMarker((new MarkerOptions()).position(
					latLng).title(key)
					.icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon()
							.copy(mark.getIcon().getConfig(),
									mark.getIcon().isMutable()))));

			// Two-way link: the Mark holds its Marker so it can be removed later, and the Marker
			// carries the Mark as its object.
			mark.setHolder(marker);
			marker.setObject(mark);

		}

	}

	protected Mark getPOIFromLayer(MarkLayer layer, Marker marker) {
		return layer.getPoi(marker.getTitle());
	}

	protected void clear(MarkLayer markLayer) {
		// Every mark must have been drawn by addPoi first, because each holder is cast to Marker
		// and removed.
		for (Mark m : markLayer.getMap().values()) {
			((Marker) m.getHolder()).remove();
		}
		markLayer.clear();
	}

	protected void changeCamera(final double lat, double lng) {
		changeCamera(lat, lng, null);
	}

	protected void changeCamera(final double lat, double lng,
			final AMap.CancelableCallback callback) {
		// Keeps the current zoom and resets tilt to 0; the update is applied 200 ms later on the
		// decor view's queue, as in the zoom overload below.
		float zoom = aMap.getCameraPosition().zoom;
		final CameraPosition cp = new CameraPosition.Builder().target(
				new LatLng(lat, lng)).zoom(zoom).tilt(0).build();

		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {

				changeCamera(CameraUpdateFactory.newCameraPosition(cp),
						callback);

			}
		} , 200);
	}

	protected void changeCamera(final double lat, double lng, float zoom) {
		changeCamera(lat, lng, zoom, null);
	}

	protected void changeCamera(final double lat, double lng, float zoom,
			final AMap.CancelableCallback callback) {
		final CameraPosition cp = new CameraPosition.Builder().target(
				new LatLng(lat, lng)).zoom(zoom).tilt(0).build();

		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp),
						callback);

			}
		} , 200);
	}

	/**
	 * All camera helpers end here: with animated set, the move takes 1000 ms and the callback is
	 * passed on; otherwise the camera jumps and the callback is not used.
	 */
	protected void changeCamera(CameraUpdate update,
			AMap.CancelableCallback callback) {
		if (animated) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	@Override
	public void onMapLoaded() {

	}

	private Marker pathStart;
	private Marker pathEnd;
	protected Marker prthEndOther;
	private Polyline path;

	/**
	 * Only pauses polling: the client stays allocated until onDestroy, and a later initMap builds
	 * a new one.
	 */
	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();// 停止定位
		}
	}

	private void startLocation() {
		// 初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);

		// 初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// The interval is in milliseconds, so a fix is requested every 10 seconds.
		mLocationOption.setInterval(10000);
		mLocationClient.setLocationOption(mLocationOption);

		// 启动定位
		mLocationClient.startLocation();

	}

	

	Marker mLocationMarker;

	private void addMyLocationOverLay() {
		// Built once. Its six frame icons make the marker cycle through point1 to point6, and the
		// 0.5, 0.5 anchor puts the middle of the image on the position.
		if (mLocationMarker == null) {
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point1));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point2));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point3));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point4));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point5));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point6));

			mLocationMarker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f).icons(giflist));
		}

	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Collects polyline points together with speeds so that the line can be colored by speed
	 * bucket.
	 */
	private static class PathWithSpeed {

		private LatLng pos;
		private double speed;
		private PolylineOptions option;
		/**
		 * Receives a speed from each addPoint and each setPos call; checkColor averages this list.
		 */
		private List<Double> speedList = new ArrayList<Double>();
		private static int[] colorTable;

		private PathWithSpeed() {
			option = new PolylineOptions();
			option.width(14);
		}

		public void addPoint(LatLng pos, double speed) {
			option.add(pos);
			speedList.add(speed);
		}

		public LatLng getPos() {
			return pos;
		}

		public void setPos(LatLng pos) {

			this.pos = pos;
			// Appends the speed held at the moment of the call, so setSpeed must come before
			// setPos for the new point's speed to be recorded.
			speedList.add(speed);
		}

		public double getSpeed() {
			return speed;
		}

		public void setSpeed(double speed) {
			this.speed = speed;
		}

		public void checkColor() {
			double all = 0;
			for (double speed : speedList) {
				all = all + speed;
			}
			all = all / speedList.size();
			// The average speed is bucketed in steps of 10 and capped at index 11: an average of
			// 37 picks entry 3, and an average of 150 picks entry 11.
			option.color(colorTable[Math.min((int) (all / 10), 11)])
					.width(20);
		}

		public void addColor() {
			List<Integer> colorList = new ArrayList<Integer>();
		}

		/**
		 * Draws a two-color gradient segment from the previous point to this one, coloring each
		 * end by its own speed with the same divide-by-10, cap-at-11 rule.
		 */
		public void checkColor(PathWithSpeed pathWithSpeed) {
			Integer lastcolor = new Integer(colorTable[Math.min(
					(int) (pathWithSpeed.speed / 10), 11)]);
			Integer currentcolor = new Integer(colorTable[Math.min(
					(int) (speed / 10), 11)]);
			List<Integer> colorList = new ArrayList<Integer>();
			colorList.add(lastcolor);
			colorList.add(currentcolor);
			option.add(pathWithSpeed.getPos(), this.getPos()).useGradient(true)
					.colorValues(colorList).width(20);
		}
	}

	/**
	 * Returns false when external storage is not mounted or creating the folder fails.
	 */
	public boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		// Uses mkdir rather than mkdirs, so only this one folder is created directly under the
		// storage root; a folder that already exists counts as success.
		File f = new File(mSDCardPath, "HaoXiangChe");
		if (!f.exists()) {
			try {

				if (!f.mkdir()) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		// Any state other than mounted, such as read-only, yields null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public String mSDCardPath = null;

	public void SendMessage() {

	}

}
