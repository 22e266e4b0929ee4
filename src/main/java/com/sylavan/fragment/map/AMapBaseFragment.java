/*
 * Base for map fragments: it owns a MapView, forwards the fragment lifecycle to it and registers
 * itself as every map callback, leaving most as empty hooks. onAttach stores the activity and
 * onCreateView inflates getLayoutId. onActivityCreated then creates the map, wires the listeners
 * and runs initView, initData and initEvent in that order. Location updates start only when a
 * subclass calls startLocation and arrive in onLocationChanged, which fills the GCJ-02 and WGS-84
 * fields. Markerables are linked both ways to their markers, one focused Markerable switches
 * icons, and camera helpers fit, move and zoom.
 */
package com.sylavan.fragment.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.bean.MarkerState;
import com.sylavan.bean.Markerable;
import com.sylavan.bean.Moment;

import java.util.ArrayList;
import java.util.List;

public abstract class AMapBaseFragment extends Fragment implements AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMap.CancelableCallback,
		AMapLocationListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener,
		AMap.OnMapTouchListener {

	private static final String TAG = AMapBaseFragment.class.getSimpleName();
	private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

	protected Activity mActivity;
	protected View rootView;

	protected AMap aMap;
	protected MapView mapView;
	protected UiSettings mUiSettings;
	public double gcj02Lat;// 当前自己本身的高德定位纬度
	public double gcj02Lng;// 当前自己本身的高德定位经度
	public double wgs84Lat;// 当前自己本身的高德定位纬度转gps lat
	public double wgs84Lng;// 当前自己本身的高德定位经度转gps lng
	public LatLng gcj02Point;// 当前高德地图定位点
	public boolean isMapLoaded = false;
	/**
	 * Set through refreshFocusMarkerable, which casts it to Moment, and cleared by
	 * clearAllMarkers.
	 */
	protected Markerable focusMarkerable;// 获取点击的聚焦Markerable
	protected Markerable focusMarkerable2;

	protected void showToastShort(final String message) {
		// runOnUiThread lets these be called from background threads; mActivity is only available
		// after onAttach.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void showToastLong(final String message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	protected <T extends View> T findView(int viewId) {
		// Unchecked cast: a wrong target type fails with ClassCastException where the result is
		// assigned. Needs rootView, so it only works after onCreateView.
		return (T) rootView.findViewById(viewId);
	}

	protected <T extends View> T findViewForParent(View parent, int viewId) {
		return (T) parent.findViewById(viewId);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, this reapplies the hidden flag saved in onSaveInstanceState, so the
		// fragment comes back hidden or shown as it was.
		if (savedInstanceState != null) {
			boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (isSupportHidden) {
				ft.hide(this);
			} else {
				ft.show(this);
			}
			ft.commit();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// With a null parent, the layout root's own layout parameters are dropped.
		rootView = inflater.inflate(getLayoutId(), null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getLayoutId's layout must contain a MapView with id map. mapView.onCreate has to run
		// before init calls getMap, and the subclass hooks run last so they can use aMap.
		mapView = findView(R.id.map);
		mapView.onCreate(savedInstanceState);
		init();
		initView(savedInstanceState);
		initData(savedInstanceState);
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView relies on the host forwarding onCreate, onResume, onPause, onSaveInstanceState
		// and onDestroy to it.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the fragment is recreated.
		outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	protected void stopLocation() {
		if (locationClient != null) {
			// Destroying and nulling the client makes a second call a no-op and lets startLocation
			// build a fresh one.
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	protected void startLocation(boolean isOnceLocation, long locationInterval) {
		// A new client is built on every call, and its fixes go to onLocationChanged. With
		// isOnceLocation true the client stops after one fix; otherwise locationInterval is the
		// gap between fixes in milliseconds.
		locationClient = new AMapLocationClient(mActivity);
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度定位
		locationOption.setOnceLocation(isOnceLocation);
		locationClient.setLocationListener(this);
		locationOption.setInterval(locationInterval);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	private void init() {
		// The null check keeps a repeated onActivityCreated from fetching the map and registering
		// the listeners twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		mUiSettings = aMap.getUiSettings();
		aMap.setOnMapLoadedListener(this);// 加载完成
		aMap.setOnMarkerClickListener(this);// 点击marker
		aMap.setOnInfoWindowClickListener(this);// 点击信息窗
		aMap.setInfoWindowAdapter(this);// 设置自定义窗体布局
		aMap.setOnMapClickListener(this);// 点击地图
		aMap.setOnMapLongClickListener(this);// 长按地图
		aMap.setOnCameraChangeListener(this);// 移动改变地图
		aMap.setOnMapTouchListener(this);// 触摸地图回调
	}

	public LatLng getViewBottomCenterPosition(View view) {
		LatLng mMapCenter = null;
		if (aMap != null) {
			// 将View底部中点的屏幕坐标映射为地图坐标
			Point point = new Point();
			// getLeft and getBottom are relative to the view's parent, so that parent must line up
			// with the map. Example: left 100, width 200 and bottom 600 give screen point (200,
			// 600). Returns null before the map exists.
			point.x = view.getLeft() + view.getWidth() / 2;
			point.y = view.getBottom();
			Log.e("test", "x=" + point.x + "  y=" + point.y);
			mMapCenter = aMap.getProjection().fromScreenLocation(point);
		}
		return mMapCenter;
	}

	/**
	 * 自定义添加MarkerOptions
	 */
	protected Marker addMarker(MarkerOptions markerOptions) {
		return aMap.addMarker(markerOptions);
	}

	protected Circle addCircle(CircleOptions options) {
		return aMap.addCircle(options);
	}

	protected void clearAllMarkers() {
		// aMap.clear removes every overlay, circles included, so the focus references to their
		// markers are dropped too.
		aMap.clear();
		focusMarkerable = null;
		focusMarkerable2 = null;
	}

	/**
	 * 添加Markerable点到集合
	 */
	protected List<Marker> addMarkerableList(List<Markerable> markerableList) {
		List<Marker> mList = new ArrayList<Marker>();
		for (Markerable mar : markerableList) {
			mList.add(addMarkerable(mar));
		}
		return mList;
	}

	/**
	 * 添加点
	 */
	protected Marker addMarkerable(Markerable markerable) {
		MarkerOptions markerOptions = createMarkerOptions(
				new LatLng(markerable.getMarkerLat(), markerable.getMarkerLng()), markerable.getMarkerTitle(),
				markerable.getMarkerSnippet(), markerable.getMarkerIconResId(), markerable.getMarkerIconView());

		Marker m = addMarker(markerOptions);
		// Marker and Markerable point at each other: onMarkerClick reads the object back, and the
		// focus and camera helpers use getMarker.
		m.setObject(markerable);
		markerable.setMarker(m);
		// Re-adding an item whose marker id matches the focused one moves focus to the new
		// instance, so a redrawn list keeps its focus icon.
		if (focusMarkerable != null && markerable.getMarkerId().equals(focusMarkerable.getMarkerId()))// 当前加的点是聚焦点
		{
			refreshFocusMarkerable(markerable);// 刷新聚焦点
		}
		return m;
	}

	/**
	 * 自定义构造MarkerOptions
	 */
	protected MarkerOptions createMarkerOptions(LatLng position, String title, String snippet, int iconResId,
			BitmapDescriptor iconView) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(position);
		markerOption.title(title);
		markerOption.snippet(snippet);
		// A supplied BitmapDescriptor wins; otherwise iconResId is decoded from resources.
		if (iconView == null) {
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
					iconResId)));
		} else {
			markerOption.icon(iconView);
		}
		return markerOption;
	}

	/**
	 * 点击事件回调
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean onMarkerableClick = false;

		// Only Moments take focus; every Markerable is passed on. Others return false, so the
		// map's default handling runs.
		if (marker.getObject() != null && marker.getObject() instanceof Markerable) {
			if (marker.getObject() instanceof Moment)
				refreshFocusMarkerable((Markerable) marker.getObject());
			onMarkerableClick = onMarkerableClick((Markerable) marker.getObject());
		}
		return onMarkerableClick;
	}

	/**
	 * marker点击回调(子类实现)
	 */
	protected boolean onMarkerableClick(Markerable markerable) {
		return false;
	}

	/**
	 * 刷新聚焦点
	 */
	protected void refreshFocusMarkerable(Markerable markerable) {
		// Every Markerable passed here, and the previous focus, must be a Moment, because the
		// icons come from Moment's normal and focus views. Example: with focus on A, passing B
		// gives A NORMAL and its normal icon, while B gets FOCUS and its focus icon and is drawn
		// on top. Passing A again skips the reset and just reapplies focus.
		if (focusMarkerable != null && !focusMarkerable.equals(markerable))// 传过来的点和聚焦点不相等
		{
			focusMarkerable.setMarkerState(MarkerState.NORMAL);// 设置该为normal
			focusMarkerable.getMarker().setIcon(((Moment) focusMarkerable).getMarkerIconViewNormal());// 更新UI
		}
		this.focusMarkerable = markerable;
		this.focusMarkerable.setMarkerState(MarkerState.FOCUS);
		this.focusMarkerable.getMarker().setIcon(((Moment) this.focusMarkerable).getMarkerIconViewFocus());// 更新UI
		markerable.getMarker().setToTop();// 将点到顶部
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapLoaded() {
		isMapLoaded = true;
	}

	/**
	 * 自定义显示InfoWindow需实现以下两个方法
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	public void render(Marker marker, View view) {
	};

	@Override
	public void onFinish() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null or failed fix is ignored. If the conversion throws, the WGS-84 fields keep their last
		// values while the GCJ-02 ones are already updated.
		if (loc != null && loc.getErrorCode() == 0) {
			gcj02Lat = loc.getLatitude();
			gcj02Lng = loc.getLongitude();
			gcj02Point = new LatLng(gcj02Lat, gcj02Lng);

			try {
				LocationConvert.GeoPoint fGeo1 = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(loc
						.getLatitude(), loc.getLongitude()));
				wgs84Lat = fGeo1.lat;
				wgs84Lng = fGeo1.lng;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMapClick(LatLng point) {

	}

	@Override
	public void onMapLongClick(LatLng point) {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

	@Override
	public void onTouch(MotionEvent event) {

	}

	/***** 一些通用的操作 *****/
	/**
	 * 改变聚焦地图镜头
	 * 
	 * 使所有的点都能在聚焦框内全部显示出来
	 */
	protected void moveCameraIncludeMarkerables(List<Markerable> markerableList) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (Markerable mar : markerableList) {
			// Each Markerable must already carry a marker, as set by addMarkerable, since its
			// position is read from it.
			points.add(mar.getMarker().getPosition());
		}
		moveCameraIncludePoints(points);
	}

	/**
	 * 改变聚焦地图镜头
	 * 
	 * 使所有的点都能在聚焦框内全部显示出来
	 */
	protected void moveCameraIncludePoints(List<LatLng> points) {
		// A null or empty list leaves the camera where it is.
		if (points == null || points.size() == 0) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng latLng : points) {
			builder.include(latLng);
		}
		LatLngBounds bounds = builder.build();
		// The bounds are fitted at once, with 150 pixels of padding on each side.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
	}

	/**
	 * 移动变换地图镜头，用于连续地图的变换
	 */
	protected void changeCamera(CameraUpdate update, boolean isAnimated, AMap.CancelableCallback callback) {
		if (isAnimated) {
			// Animated moves take 1000 ms and report to callback's onFinish or onCancel;
			// moveCamera jumps there without any callback.
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	/**
	 * 移动变换地图镜头到我的位置
	 */
	protected void changeCameraToMyPosition() {
		if (gcj02Point != null) {
			// Keeps the current zoom; does nothing before the first successful fix sets
			// gcj02Point.
			changeCameraToPoint(gcj02Point, aMap.getCameraPosition().zoom);
		}
	}

	/**
	 * 移动变换地图镜头到指定点及缩放等级
	 */
	protected void changeCameraToPoint(LatLng point, float zoom) {
		// Tilt and bearing are reset to 0. This fragment is the callback, so its empty onFinish
		// and onCancel are the hooks to override.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, zoom, 0, 0)), true, this);
	}

	/**
	 * 以当前地图中心为坐标原点，移动变换地图镜头偏移量
	 */
	protected void changeCameraScrollBy(float xPixel, float yPixel) {
		changeCamera(CameraUpdateFactory.scrollBy(xPixel, yPixel), true, null);
	}

	/**
	 * 以当前地图中心为缩放中点，缩放变换地图镜头
	 * 
	 * @param zoom
	 *            取值范围 3-19
	 */
	protected void changeCameraZoomTo(float zoom) {
		// Zooms outside 3 to 19 are ignored without any message: 2.5 or 20 return here, and NaN
		// fails both comparisons, so it returns too.
		if (!(zoom >= 3 && zoom <= 19)) {
			return;
		}
		changeCamera(CameraUpdateFactory.zoomTo(zoom), true, null);
	}

	/***** 需子类实现的方法 *****/
	protected abstract int getLayoutId();

	/**
	 * Run on every onActivityCreated in the order initView, initData, initEvent, after the map and
	 * its listeners are set up.
	 */
	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void initEvent();

}
