/*
 * A map fragment that lets the user pick a place and browse nearby service vehicles. Each time the
 * camera stops, the point under the address pin is reverse-geocoded into the address field. If the
 * pin is hidden and the view moved more than 100 m or changed zoom, a vehicle-list request is
 * posted for the area, and uiSuccess turns the response into markers. Tapping a vehicle marker
 * shows its card and a navigate button, which starts the Baidu navigation engine and routes from
 * resPos to the marker. When built with a vehicle, that vehicle is marked once the map loads and
 * area searches stay off.
 */
package com.sylavan.activity.shake;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.activity.DrivingRoutePlanactivity;
import com.sylavan.adapter.VehicleViewHolder;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.listener.BNRoutePlanListener;
import com.sylavan.map.AMapFragment;
import com.sylavan.map.Markable;
import com.sylavan.net.PackagePostData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The only constructor takes a Vehicle, so there is no no-argument constructor; the lint check for
 * fragment constructors is suppressed for that.
 */
@SuppressLint("ValidFragment")
public class MapSelectFragment extends AMapFragment implements View.OnClickListener {

	ProgressBar progressBar;
	AutoCompleteTextView navi_location_edittext;
	View layout_mapselect;
	private ImageView mAddressMark;

	/**
	 * Vehicles drawn from the last area search; cleanMark removes them before new markers are
	 * added, and uiSuccess refills the list.
	 */
	ArrayList<Vehicle> marks = new ArrayList<>();
	SetOnMarkerClickListener setOnMarkerClickListener;
	/**
	 * Position the address field refers to, from the first location fix or the pin's bottom
	 * centre; treated as GCJ-02 and converted to WGS-84 before requests and navigation; null until
	 * one of those sets it.
	 */
	private LatLng resPos;
	private GeocodeSearch eocoderSearch;
	/**
	 * Set when a vehicle is marked or tapped so the camera stop that follows skips one area
	 * search; onCameraChangeFinish clears it when it does the skip.
	 */
	private Boolean searchNotReq = false;
	/**
	 * Set in onMapLoaded; until then camera stops neither search nor update lastCp.
	 */
	private boolean isMapLoaded = false;
	View cardvehicle_layout;
	ImageButton bPositionnavi;

	Marker mCarMarker;
	ImageButton btn_positionnavi;
	/**
	 * Only results with code 1000 and a non-null formatted address update the view; the full
	 * address becomes the text and the shortened form the hint.
	 */
	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress rs = result.getRegeocodeAddress();
					String address = rs.getFormatAddress();
					// The result arrives asynchronously and may come after onDestroyView, when the
					// views must no longer be touched.
					if (!isFragmentCancel) {
						progressBar.setVisibility(View.GONE);
						navi_location_edittext.setVisibility(View.VISIBLE);
						navi_location_edittext.setText(address);
						String shortaddress = getShortFormatAddress(rs);
						navi_location_edittext.setHint(shortaddress);
					}
				}
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	};
	private boolean isFragmentCancel;

	public void setSetOnMarkerClickListener(SetOnMarkerClickListener setOnMarkerClickListener) {
		this.setOnMarkerClickListener = setOnMarkerClickListener;
	}

	Vehicle curVechile;

	/**
	 * A null vehicle means browse mode (locate the user, search the area); a non-null one is
	 * marked on map load, its address is geocoded, and area searches are not made.
	 */
	public MapSelectFragment(Vehicle curVechile) {
		super();
		this.curVechile = curVechile;

	}

	@Override
	protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		View view = inflater.inflate(R.layout.fragment_navi_map, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
		if (curVechile == null)
			setLocation();
		isFragmentCancel = false;
		// The geocoder exists only from here on, so regeocode must not run before
		// onActivityCreated.
		eocoderSearch = new GeocodeSearch(getActivity());
		eocoderSearch.setOnGeocodeSearchListener(geoListener);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isFragmentCancel = true;
	}

	/**
	 * 得到简短地址，地图搜索的提示，区分出区jie
	 */
	private String getShortFormatAddress(RegeocodeAddress rs) {
		String address = "";
		if (rs == null) {
			return address;
		}
		if (!TextUtils.isEmpty(rs.getBuilding())) {
			address = rs.getBuilding();
			return address;
		}
		address = rs.getFormatAddress();
		// split takes a regex and drops trailing empty strings, so an address ending in the
		// district marker yields one element and falls through to the county check.
		String[] splits1 = address.split(getActivity().getString(R.string.district));
		if (splits1 != null && splits1.length > 1) {
			return splits1[splits1.length - 1];
		}
		String[] splits2 = address.split(getActivity().getString(R.string.county));
		if (splits2 != null && splits2.length > 1) {
			return splits2[splits2.length - 1];
		}
		String[] splits3 = address.split(getActivity().getString(R.string.city));
		if (splits3 != null && splits3.length > 1) {
			return splits3[splits3.length - 1];
		}
		return address;
	}

	private void initView(View view) {
		navi_location_edittext = (AutoCompleteTextView) findView(view, R.id.navi_location_edittext);
		progressBar = (ProgressBar) findView(view, R.id.progressBar);
		layout_mapselect = findView(view, R.id.layout_mapselect);
		layout_mapselect.setOnClickListener(this);
		mAddressMark = (ImageView) findView(view, R.id.navi_mark);
		// Looked up on the host activity, not the fragment view, so the button must live in the
		// activity's layout.
		ImageButton positionMe = (ImageButton) getActivity().findViewById(R.id.btn_positionme);
		positionMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cardvehicle_layout.getVisibility() == View.VISIBLE) {
					cardvehicle_layout.setVisibility(View.GONE);
				}
				changeCameraToMyPosition();
			}
		});
		cardvehicle_layout = findView(getView(), R.id.cardvehicle_layout);
		bPositionnavi = (ImageButton) findView(getView(), R.id.btn_positionnavi);
	}

	@Override
	public void onMyFirstLocationChangeListener(AMapLocation aLocation) {
		super.onMyFirstLocationChangeListener(aLocation);
		if (!isFragmentCancel) {
			changeCameraToMyPosition(); // 定位到我的位置

			// The first fix sets resPos so the address field shows the user's spot and later
			// searches centre there.
			resPos = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
			regeocode(resPos.latitude, resPos.longitude);
		}
	}

	@Override
	public void onMyLocationChangeListener(AMapLocation aLocation) {
		super.onMyLocationChangeListener(aLocation);

	}

	@Override
	public void onClick(View v) {
		if (v == layout_mapselect) {
			if (mAddressMark.getVisibility() == View.GONE) {
				mAddressMark.setVisibility(View.VISIBLE);
			} else {
				mAddressMark.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cp) {
		if (mAddressMark.getVisibility() == View.VISIBLE) {
			resPos = getViewBottomCenterPosition(mAddressMark);

			regeocode(resPos.latitude, resPos.longitude);
		}
		// Searches on the first stop, or when the target moved over 100 m or the zoom changed at
		// all; e.g. an 80 m pan at the same zoom does not search. Since lastCp only moves when
		// this passes, small pans add up against the last searched centre.
		if (lastCp == null || (lastCp != null && (AMapUtils.calculateLineDistance(lastCp.target, cp.target) > 100 || Float.compare(lastCp.zoom, cp.zoom) != 0))) {
			if (isMapLoaded) {
				if (mAddressMark.getVisibility() == View.GONE) {
					// skip one search right after a vehicle was selected
					if (!searchNotReq) {

						if (curVechile == null && !isShowVehicleCard())
							reqForCars();
					} else {
						searchNotReq = false;
					}

				}

				// Recorded even when the search was skipped by searchNotReq or an open card, so
				// the next threshold is measured from here.
				lastCp = cp;
			}
		}
		super.onCameraChangeFinish(cp);
	}

	/**
	 * With no resPos the app-wide current coordinates are used without conversion; the request is
	 * tagged "hxcFindVehicleListByPoint", the name uiSuccess matches.
	 */
	private void reqForCars() {
		LocationConvert.GeoPoint resGeo;
		if (resPos == null) {
			resGeo = new LocationConvert.GeoPoint(MyApplication.curlat, MyApplication.curlng);
		} else {
			resGeo = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(resPos.latitude, resPos.longitude));
		}
		Log.i("MapSelectFragment", "zoom:---------" + aMap.getCameraPosition().zoom);
		String distance = getDistance();
		showProgressHUD("hxcMapServiceVehicleList");
		// Longitude is passed before latitude.
		String params = PackagePostData.hxcMapServiceVehicleList(resGeo.lng + "", resGeo.lat + "", "", distance, "");
		Log.i("MapSelectFragment", params);
		netPost("hxcFindVehicleListByPoint", params, HxcFindServiceVehicleListByPointBean.class);
	}

	private void regeocode(double latitude, double longitude) {
		LatLonPoint point = new LatLonPoint(latitude, longitude);
		// Search radius of 200 m, results in AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(point, 200f, GeocodeSearch.AMAP);
		// The field stays hidden behind the progress bar until the listener gets a usable result.
		progressBar.setVisibility(View.VISIBLE);
		navi_location_edittext.setVisibility(View.GONE);
		eocoderSearch.getFromLocationAsyn(query);
	}

	public void clearMark() {
		if (mCarMarker != null) {
			mCarMarker.remove();
		}

	}

	/**
	 * Replaces the search markers with one marker for the item, attaching the vehicle so
	 * OnMyMarkerClick can read it back; searchNotReq is set before changeCamera so the resulting
	 * camera stop does not search.
	 */
	public void addMarkToMap(Vehicle item) {
		if (!marks.isEmpty()) {
			// 清除图层
			cleanMark(marks);
		}

		Markable mark = item;

		Marker marker = aMap.addMarker(new MarkerOptions().position(mark.position()).title(null).icon(getMarkIcon(mark)));
		marker.hideInfoWindow();
		marker.setObject(mark);
		mark.setMarker(marker);
		mCarMarker = marker;
		searchNotReq = true;
		showVehcileCard(item);
		if (curVechile != null) {
			// The address is looked up only in single-vehicle mode.
			regeocode(item.getLat(), item.getLng()); // 获取地理位置
		}
		changeCamera(mark.position().latitude, mark.position().longitude);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("hxcFindVehicleListByPoint".equals(msg.threadName)) {
			if (!marks.isEmpty()) {
				cleanMark(marks);
			}
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			if (bean.detail.serviceVehicleList == null || bean.detail.serviceVehicleList.isEmpty()) {
				return;
			}

			marks.clear();
			String type = (String) msg.object;
			for (Vehicle item : bean.detail.serviceVehicleList) {
				if (!TextUtils.isEmpty(type)) {
					item.setFifterStyle(type);
				}
				if (!item.isOnlyDaiJia()) {
					marks.add(item);
				}

			}
			addPoiCollectionNoTitle(marks);
		}
	}

	public String getAddress() {
		return navi_location_edittext.getText().toString();
	}

	public double getLongitude() {
		// Returns 0 until a position is known.
		return resPos != null ? resPos.longitude : 0;
	}

	public double getLatitude() {
		return resPos != null ? resPos.latitude : 0;
	}

	@Override
	public void onMapClick(LatLng latLng) {

		super.onMapClick(latLng);
		// A tap on the map closes the vehicle card and hides the navigate button.
		if (cardvehicle_layout.getVisibility() == View.VISIBLE) {
			cardvehicle_layout.setVisibility(View.GONE);
		}

		bPositionnavi.setVisibility(View.GONE);

	}

	public void showVehcileCard(Vehicle vehicle) {
		cardvehicle_layout.setVisibility(View.VISIBLE);

		// A new holder binds the vehicle to the same card view on each call.
		VehicleViewHolder holder = new VehicleViewHolder(cardvehicle_layout, getActivity());

		holder.setData(vehicle);

	}

	public boolean isShowVehicleCard() {
		// isShown is true only if the card and all its ancestors are visible.
		return cardvehicle_layout.isShown();
	}

	@Override
	public void OnMyMarkerClick(final Marker marker) {

		// resPos may still be unset when a marker is clicked. A marker exactly at resPos is taken
		// as the user's own position and ignored.
		if (resPos != null && marker.getPosition().latitude == resPos.latitude && marker.getPosition().longitude == resPos.longitude) {// 我的位置marker

		} else {
			// setOnMarkerClickListener must be set before any marker is tapped; the navigate
			// handler is replaced on each tap so it always targets the latest marker.
			searchNotReq = true;
			Vehicle mVehicle = (Vehicle) marker.getObject();
			showVehcileCard(mVehicle);
			setOnMarkerClickListener.onMarkerSelected(mVehicle);
			bPositionnavi.setVisibility(View.VISIBLE);
			bPositionnavi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A marker at (0, 0) is taken as having no position, and a toast is shown
					// instead of navigating.
					if (marker.getPosition().latitude == 0 && marker.getPosition().longitude == 0) {
						Toast.makeText(getActivity(), R.string.toast_msg, Toast.LENGTH_LONG).show();
					} else {
						// If storage is not mounted or the folder can't be made, the tap does
						// nothing.
						if (initDirs()) {
							BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/HaoXiangCheNaviSDK_SO");
							BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath, "HaoXiangChe", new BaiduNaviManager.NaviInitListener() {
								@Override
								public void onAuthResult(int status, String msg) {
									// Status 0 means the key check passed; the message is only
									// kept in authinfo.
									if (0 == status) {
										authinfo = "key校验成功!";
									} else {
										authinfo = "key校验失败, " + msg;
									}
								}

								@Override
								public void initSuccess() {
									Toast.makeText(getActivity(), "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
									// Routing is launched only once the engine reports it is
									// ready.
									showBaiDduNavi(marker.getPosition().latitude, marker.getPosition().longitude);
								}

								@Override
								public void initStart() {
									Toast.makeText(getActivity(), "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void initFailed() {
									Toast.makeText(getActivity(), "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
								}

							}, null);
						}
					}

				}
			});
		}
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		isMapLoaded = true;
		// In single-vehicle mode the vehicle is marked only once the map has loaded.
		if (curVechile != null) {
			clearMark();
			addMarkToMap(curVechile);
		}

	}

	interface SetOnMarkerClickListener {
		public void onMarkerSelected(Vehicle vehicle);
	}

	// ************BaiduMap******************
	public void showBaiDduNavi(double deslat, double deslng) {
		if (resPos != null) {

			LocationConvert.GeoPoint orgp = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(resPos.latitude, resPos.longitude));
			LocationConvert.GeoPoint deso = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(deslat, deslng));
			if (BaiduNaviManager.isNaviInited()) {
				BNRoutePlanNode sNode = new BNRoutePlanNode(orgp.lng, orgp.lat, "起点", null, BNRoutePlanNode.CoordinateType.WGS84);
				BNRoutePlanNode eNode = new BNRoutePlanNode(deso.lng, deso.lat, "终点", null, BNRoutePlanNode.CoordinateType.WGS84);
				if (sNode != null && eNode != null) {
					List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
					list.add(sNode);
					list.add(eNode);

					BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new BNRoutePlanListener(sNode, getActivity(), null));

				}
			}

		}

	}

	/**
	 * Builds a Baidu Map app direction intent; if the URI can't be parsed or no app handles it,
	 * shows a toast and opens the app's download page in a browser.
	 */
	private void IntentBaiDuNavi(double orglat, double orglng, double deslat, double deslng) {
		try {

			Intent intent = Intent.getIntent("intent://map/direction?" + "origin=latlng:" + orglat + "," + orglng + getActivity().getString(R.string.my_position) + "&" + "destination=latlng:" + deslat + ","
					+ deslng + getActivity().getString(R.string.car_position) + "&" + "&mode=driving" + "#Intent;" + "scheme=bdapp;" + "package=com.baidu.BaiduMap;" + "end");
			startActivity(intent); // 启动调用
		} catch (Exception e) {
			Toast.makeText(getActivity(), com.tordalia.roadlens.R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}
	}

	// *************BaiDuNavi***********************************
	String authinfo = null;
	public String mSDCardPath = null;

	/**
	 * Returns false when storage is not mounted; otherwise makes the subfolder if missing and
	 * returns whether mkdir succeeded.
	 */
	public boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, "HaoXiangChe");
		if (!f.exists()) {
			return f.mkdir();
		}
		return true;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * The vehicle is passed through the application's transfer store under "curVehicle"; the host
	 * activity is finished before the route-plan screen is started.
	 */
	public void initRoutePlan(final Vehicle curVehicle) {
		Intent intent = new Intent(getActivity(), DrivingRoutePlanactivity.class);
		MyApplication.putToTransfer("curVehicle", curVehicle);
		getActivity().finish();
		getActivity().startActivity(intent);
	}
}
