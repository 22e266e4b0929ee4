package com.sylavan.map;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseFragment;

import java.util.List;

/**
 * Fragment around an AMap: the subclass's container (onCreateMapContainer) holds a MapView with
 * id R.id.map, whose lifecycle is forwarded. setLocation starts location fixes (GCJ-02), reported
 * to onMyFirstLocationChangeListener once and to onMyLocationChangeListener every time. Marks are
 * drawn as markers that carry their Markable; a click on one goes to OnMyMarkerClick. After each
 * camera move the visible corners go to the OnSurroundingChangedListener.
 */
public abstract class AMapFragment extends BaseFragment implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener,
		AMap.OnMapClickListener, AMap.OnCameraChangeListener, AMapLocationListener {

	/** Seconds between location fixes, in ms. */
	private static final long LOCATION_INTERVAL = 2000;

	protected MapView mapView;
	protected AMap aMap;
	/** Last camera position a subclass took note of. */
	protected CameraPosition lastCp;
	protected boolean isMapLoaded = false;

	private AMapLocationClient locationClient;
	private LatLng curLocation;
	private OnSurroundingChangedListener surroundingChangedListener;

	public interface OnSurroundingChangedListener {
		void changed(LatLng southwest, LatLng northeast);
	}

	protected abstract View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = onCreateMapContainer(inflater, container, savedInstanceState);
		mapView = (MapView) rootView.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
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
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}
		mapView.onDestroy();
		super.onDestroyView();
	}

	public AMap getAmap() {
		return aMap;
	}

	/** Starts location fixes. */
	public void setLocation() {
		if (locationClient != null) {
			return;
		}
		locationClient = new AMapLocationClient(getActivity());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setInterval(LOCATION_INTERVAL);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	/** The last own fix (GCJ-02), or null before the first. */
	public LatLng getCurLocation() {
		return curLocation;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS || !isAdded()) {
			return;
		}
		boolean first = curLocation == null;
		curLocation = new LatLng(location.getLatitude(), location.getLongitude());
		if (first) {
			onMyFirstLocationChangeListener(location);
		}
		onMyLocationChangeListener(location);
	}

	/** First own fix: the camera goes there. */
	public void onMyFirstLocationChangeListener(AMapLocation aLocation) {
		centerTo(curLocation);
	}

	public void onMyLocationChangeListener(AMapLocation aLocation) {
	}

	public void changeCameraToMyPosition() {
		if (curLocation != null) {
			aMap.animateCamera(CameraUpdateFactory.newLatLng(curLocation));
		}
	}

	/** Moves the camera to latlng at the present zoom. */
	public void centerTo(LatLng latlng) {
		aMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
	}

	public void changeCamera(double latitude, double longitude) {
		aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
	}

	public void setOnSurroundingChangedListener(OnSurroundingChangedListener listener) {
		surroundingChangedListener = listener;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		if (surroundingChangedListener != null && mapView != null) {
			surroundingChangedListener.changed(aMap.getProjection().fromScreenLocation(new Point(0, mapView.getHeight())),
					aMap.getProjection().fromScreenLocation(new Point(mapView.getWidth(), 0)));
		}
	}

	@Override
	public void onMapLoaded() {
		isMapLoaded = true;
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	/** A click on a mark's marker goes to OnMyMarkerClick and is consumed; others are left to the map. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getObject() instanceof Markable) {
			OnMyMarkerClick(marker);
			return true;
		}
		return false;
	}

	public void OnMyMarkerClick(Marker marker) {
	}

	public BitmapDescriptor getMarkIcon(Markable mark) {
		if (mark.markViewAdapter() != null) {
			return BitmapDescriptorFactory.fromView(mark.markViewAdapter().getView(LayoutInflater.from(getActivity()), mark));
		}
		return mark.icon(getResources());
	}

	/** Draws the mark; marker and mark are linked both ways. */
	public Marker addMark(Markable mark) {
		MarkerOptions options = new MarkerOptions().position(mark.position()).icon(getMarkIcon(mark));
		if (mark.getGravity() == Markable.CENTER) {
			options.anchor(0.5f, 0.5f);
		}
		Marker marker = aMap.addMarker(options);
		marker.setObject(mark);
		mark.setMarker(marker);
		return marker;
	}

	/** Draws every mark, without titles. */
	public void addPoiCollectionNoTitle(List<? extends Markable> marks) {
		for (Markable mark : marks) {
			addMark(mark);
		}
	}

	/** Takes the marks' markers off the map. */
	public void cleanMark(List<? extends Markable> marks) {
		for (Markable mark : marks) {
			if (mark.getMarker() != null) {
				mark.getMarker().remove();
			}
		}
	}

	/** The map point under the middle of the view's bottom edge (e.g. a pin's tip). */
	public LatLng getViewBottomCenterPosition(View view) {
		return aMap.getProjection().fromScreenLocation(new Point(view.getLeft() + view.getWidth() / 2, view.getBottom()));
	}

	public LatLng getViewLeftTopPosition(View view) {
		return aMap.getProjection().fromScreenLocation(new Point(view.getLeft(), view.getTop()));
	}

	public LatLng getViewRightBottomPosition(View view) {
		return aMap.getProjection().fromScreenLocation(new Point(view.getRight(), view.getBottom()));
	}

	/** Radius in metres (as text) from the centre that covers the visible map: half its diagonal. */
	public String getDistance() {
		float diagonal = AMapUtils.calculateLineDistance(getViewLeftTopPosition(mapView), getViewRightBottomPosition(mapView));
		return String.valueOf(diagonal / 2F);
	}
}
