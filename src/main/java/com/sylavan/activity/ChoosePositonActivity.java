/*
 * Lets the user pick a place near a point on a fixed map and returns it under "loc". All map
 * gestures are off, and a pin image marks the point under its bottom center. Once the map has
 * loaded, each finished camera move turns that point into coordinates and runs a POI search within
 * 100 m. Location fixes from AMapLocationClient drive the location dot and supply the position and
 * city code that the search uses. Results fill ChoosePositionAdapter inside a pull-to-refresh list
 * whose page requests call getPOI. Lifecycle callbacks are forwarded to the MapView.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordalia.haoxiangche.R;
import com.sylavan.adapter.ChoosePositionAdapter;
import com.sylavan.app.Global;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.PositionItem;
import com.sylavan.widget.PullListVeiwContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * @format <br>
 *         定位界面，有地图显示，及搜索功能。
 */
public class ChoosePositonActivity extends BaseActivtiy implements AMap.OnMapLoadedListener, LocationSource, AMapLocationListener, AMap.OnCameraChangeListener,
		PoiSearch.OnPoiSearchListener {

	MapView mMapView = null;
	private ImageButton back;
	ImageView image_pin;
	float eventx;
	float eventy;

	private List<PositionItem> mDatas = new ArrayList<PositionItem>();
	PullListVeiwContainer mPullContainer;
	private ChoosePositionAdapter mAdapter;
	/**
	 * Page number of the latest request; onPoiSearched reads it to decide whether to clear the
	 * list and insert the top entries.
	 */
	private int curPageNo = 0;

	// map objects
	AMap aMap;

	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private UiSettings mUiSettings;

	/**
	 * City code from the last successful fix; it stays null until one arrives and is passed to the
	 * query as it is.
	 */
	private String city;// 区域代码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_position);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		setupMap(savedInstanceState);
		// Starting point taken from the application's stored coordinates, so onMapLoaded has a
		// position to center on before any fix arrives.
		mCurLocation = new LatLng(MyApplication.curlat, MyApplication.curlng);
		initView();
	}

	void initView() {
		back = (ImageButton) findView(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int currentPage) {
				getPOI(currentPage);
			}
		});
		ListView listView = mPullContainer.getListView();
		mAdapter = new ChoosePositionAdapter(ChoosePositonActivity.this, mDatas);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Subtracts one from the list position, so list position 1 maps to data index 0.
				PositionItem item = mAdapter.getDatas().get(position - 1);
				Intent intent = new Intent();
				item.setIsSelected(1);
				intent.putExtra("loc", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Builds a fresh query each call, so onPoiSearched can match results against the latest one by
	 * equality. It searches category types with a blank keyword, 20 results per page, around
	 * mCurLocation.
	 */
	void getPOI(int currentPage) {
		Log.e("ChoosePositonActivity", "getPOI");
		curPageNo = currentPage;
		query = new PoiSearch.Query(" ", "餐饮|住宅", city);
		query.setPageSize(20);
		query.setPageNum(currentPage);
		LatLonPoint point = new LatLonPoint(mCurLocation.latitude, mCurLocation.longitude);
		if (point != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(point, 100, true));// 设置搜索区域为以point点为圆心，其周围100米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	List<PoiItem> poiItems;
	PoiResult poiResult;
	private PoiSearch poiSearch;
	PoiSearch.Query query;

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Any other code leaves the list untouched and shows a message.
		mPullContainer.onRefreshComplete();
		if (rCode == 1000) {
			if (curPageNo == 0) {
				mAdapter.clear();
			}
			// The "positionItem" extra must be present. If its type is 1, it goes on top.
			// Otherwise a current-address item goes on top and the passed item goes second. This
			// runs for page 0 only, before the query check below.
			PositionItem firstPositionItem = getIntent().getParcelableExtra("positionItem");
			if (curPageNo == 0) {
				if (firstPositionItem.getType() == 1) {
					mAdapter.getDatas().add(0, firstPositionItem);
				} else {
					String simpleAddress = Global.curCity + Global.curDistrict + Global.curStreet;
					PositionItem topPositionItem = new PositionItem(new LatLonPoint(Global.curWgs84Lat, Global.curWgs84Lng), simpleAddress, "", simpleAddress, 1);
					mAdapter.getDatas().add(0, topPositionItem);
					mAdapter.getDatas().add(1, firstPositionItem);
				}
			}
			// A result whose query differs from the latest request is dropped without refreshing
			// the adapter.
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得本页的poiitem
					poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议，
					if (poiItems != null && poiItems.size() > 0) {
						for (PoiItem poiItem : poiItems) {
							// Skips any POI at exactly the passed item's point, so the same place
							// is not listed twice under the top entries.
							if (!poiItem.getLatLonPoint().equals(firstPositionItem.getPoint())) {
								// Each POI row is given type 0. Its address joins the current city
								// and district with the snippet trimmed by getSimpleSnippet.
								mAdapter.getDatas().add(new PositionItem(poiItem.getLatLonPoint(), Global.curCity + Global.curDistrict + getSimpleSnippet(poiItem.getSnippet()),
										poiItem.getTitle(), Global.curStreet, 0));
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			} else {
				showToast("对不起，没有搜索到相关数据！");
			}
		} else {
			showToast("对不起，没有搜索到相关数据！");
		}

	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	/**
	 * Cuts the snippet at its first "(", so "Main St (north gate)" becomes "Main St ". A snippet
	 * with no "(" is returned whole.
	 */
	private String getSimpleSnippet(String snippet) {
		String subStr = "(";
		int index = snippet.indexOf(subStr);
		if (index == -1) { // 如果字符串中不包含subStr
			return snippet;
		}
		return snippet.substring(0, index);
	}

	/**
	 * With every gesture and the zoom controls off, the camera moves only through code, and each
	 * move ends in onCameraChangeFinish.
	 */
	private void setupMap(Bundle savedInstanceState) {
		image_pin = (ImageView) findViewById(R.id.image_pin);
		mMapView = (MapView) findViewById(com.tordalia.rescuesos.R.id.mapView);
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setScrollGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);
		mUiSettings.setZoomGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
		setLocation();
	}

	/**
	 * Registering this class as the location source makes the map call activate and deactivate,
	 * which start and stop the location client.
	 */
	public void setLocation() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.hnlt_map_location_icon_user));
		myLocationStyle.strokeColor(Color.GRAY);
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.setOnMapLoadedListener(this);// 设置地图加载完成后监听
		aMap.setOnCameraChangeListener(this);// 设置反馈监听
	}

	private LatLng mCurLocation;

	/**
	 * Centers at the current zoom, then zooms to 17. Showing the pin here is what lets later
	 * camera moves trigger searches.
	 */
	@Override
	public void onMapLoaded() {
		if (mCurLocation != null) {
			centerTo(mCurLocation);
			image_pin.setVisibility(View.VISIBLE);

			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		}
	}

	/**
	 * Converts the view's bottom-center pixel into map coordinates. For example, left 100 and
	 * width 40 give x = 120, and y is the view's bottom edge.
	 */
	public LatLng getViewBottomCenterPosition(View view) {
		Point point = new Point();
		point.x = view.getLeft() + view.getWidth() / 2; // x轴距离
		point.y = view.getBottom(); // y轴距离
		Log.e("test", "x=" + point.x + "  y=" + point.y);
		return aMap.getProjection().fromScreenLocation(point);
	}

	public void centerTo(LatLng latlng) {
		centerTo(latlng, aMap.getCameraPosition().zoom);
	}

	/**
	 * Moves the camera instantly to the target at the given zoom, without animation.
	 */
	public void centerTo(LatLng latlng, float zoomLevel) {
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latlng).zoom(zoomLevel).build()));
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The client is created only once per activation, polls every 1000 ms in high-accuracy
		// mode, and reports to onLocationChanged.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mLocationOption.setInterval(1000);// 间隔1s 获取一次位置用于方向的显示
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Stops and destroys the client and nulls it, so the next activate builds a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only fixes with error code 0 are used. Each one turns the location dot to the camera
		// bearing and replaces mCurLocation and city.
		if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);
			Double geoLat = aMapLocation.getLatitude();
			Double geoLng = aMapLocation.getLongitude();
			mCurLocation = new LatLng(geoLat, geoLng);
			city = aMapLocation.getCityCode();
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// While the pin is hidden (before the map loads) camera moves are ignored. Afterwards each
		// move re-queries from page 0, which resets the list.
		if (image_pin.getVisibility() == View.VISIBLE) {
			mCurLocation = getViewBottomCenterPosition(image_pin);
			getPOI(0);
		}
	}
}
