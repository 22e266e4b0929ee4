/*
 * Shows one vehicle on a map with all gestures off and turns its coordinates into a short address
 * for the hosting detail activity. addVehicleMark places the marker, centers on the vehicle and
 * starts an asynchronous reverse-geocode. The result arrives in geoListener, which reorders the
 * formatted address and passes it to VehicleDetailActivty.upDate. On the first own-location fix,
 * the optional MyLocationlistener gets the current location, and the map is centered on the
 * vehicle again if one has been added.
 */
package com.sylavan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.haoxiangche.R;
import com.sylavan.activity.VehicleDetailActivty;
import com.sylavan.bean.Vehicle;
import com.sylavan.map.AMapFragment;

/**
 * @类 描 述: sylavan 车辆所在地图界面
 */

public class VehicleMapFramgent extends AMapFragment {
	Vehicle mVehcile;
	private GeocodeSearch eocoderSearch;
	String address;
	MyLocationlistener onMyLocationlistener;

	public void setOnVehicleMyLocationlistener(MyLocationlistener onMyLocationlistener) {
		this.onMyLocationlistener = onMyLocationlistener;
	}

	@Override
	protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All gestures are off, so the user cannot pan or zoom away from the vehicle.
		getAmap().getUiSettings().setAllGesturesEnabled(false);

	}

	public void addVehicleMark(Vehicle vehcile) {
		addMark(vehcile);
		mVehcile = vehcile;
		centerTo(mVehcile.position());
		// A new GeocodeSearch is created on every call, and its reply is delivered to geoListener.
		eocoderSearch = new GeocodeSearch(getActivity());
		eocoderSearch.setOnGeocodeSearchListener(geoListener);
		regeocode(mVehcile.getLat(), mVehcile.getLng());
	}

	@Override
	public void onMyFirstLocationChangeListener(AMapLocation aLocation) {
		if (onMyLocationlistener != null) {
			onMyLocationlistener.firstLocationChange(getCurLocation());
		}
		// Before addVehicleMark, mVehcile is null, so only the listener is notified.
		if (mVehcile != null) {
			centerTo(mVehcile.position());
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the click, so the map's default marker handling does not run.
		return true;
	}

	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only rCode 1000 is handled; any other code, or a missing formatted address, leaves
			// the activity's address untouched.
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress rs = result.getRegeocodeAddress();
					ownaddress = rs.getFormatAddress();
					if (!TextUtils.isEmpty(ownaddress)) {
						try {
							StringBuffer sbaddress = new StringBuffer();
							// Reorders the address around the markers 区, 市 and 省, so "X省Y市Z区W路"
							// becomes "W路,Z区,Y市". If 区 is absent but 市 is present, 区's index plus
							// one is 0, so the second substring's end comes before its start and
							// throws, which lands in the catch.
							sbaddress.append(
									ownaddress.substring(ownaddress.indexOf("区") + 1, ownaddress.length()))
									.append(",")
									.append(ownaddress.substring(ownaddress.indexOf("市") + 1,
											ownaddress.indexOf("区") + 1))
									.append(",")
									.append(ownaddress.substring(ownaddress.indexOf("省") + 1,
											ownaddress.indexOf("市") + 1));
							((VehicleDetailActivty) getActivity()).upDate(sbaddress.toString());
						} catch (Exception e) {
							e.printStackTrace();
							// A failed reorder, or a host that is not a VehicleDetailActivty,
							// falls back to "暂无地址"; the inner catch absorbs the same cast failing
							// again.
							try {
								((VehicleDetailActivty) getActivity()).upDate("暂无地址");
							} catch (Exception e1) {
								e1.printStackTrace();
							}

						}
					} else if (getActivity() instanceof VehicleDetailActivty) {
						((VehicleDetailActivty) getActivity()).upDate("暂无地址");
					}
				}
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {

		}
	};
	String ownaddress;

	private void regeocode(double lat, double lng) {
		// 位置经纬度
		LatLonPoint point = new LatLonPoint(lat, lng);
		// 得到 RegeocodeQuery 对象，需要将经纬度位置和地址坐标系传入
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		// 异步查询
		eocoderSearch.getFromLocationAsyn(query);
	}

	public interface MyLocationlistener {
		public void firstLocationChange(LatLng start);
	}
}
