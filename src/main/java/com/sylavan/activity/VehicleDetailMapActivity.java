/*
 * Shows one vehicle on an AMap map and lets the user move the camera back and forth between the
 * vehicle and their own position. onCreate reads the vehicle from the transfer store and the
 * vehicle coordinates from intent extras, sets up the map, adds one marker for the vehicle and
 * centres on it at the current zoom. After that, each press of the button moves the camera to the
 * other target at zoom 16, flips isCar and swaps the button icon.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseAMapActivity;
import com.sylavan.bean.Vehicle;
import com.sylavan.map.MarkViewAdapter;
import com.sylavan.map.Markable;
import com.sylavan.map.MarkableGroup;
import com.sylavan.util.Utils;

public class VehicleDetailMapActivity extends BaseAMapActivity {
	private String posLatitude;
	private String posLongitude;
	private MarkViewAdapter mMarkGroupViewAdapter;
	Intent intent;
	private Vehicle vehicle;
	/**
	 * This is true while the camera is on the vehicle, so the first press moves to the user's
	 * position.
	 */
	private boolean isCar = true;
	Button positionRoleBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_detail_map);
		intent = getIntent();
		// The key must match exactly, as spelled, the one the caller stored under. addMark and
		// centerTo read this vehicle directly.
		vehicle = (Vehicle) MyApplication.getFromTransfer("vehilce");
		getSupportActionBar().setTitle("地图");
		posLongitude = intent.getStringExtra("posLongitude");
		posLatitude = intent.getStringExtra("posLatitude");

		initMap();

		addMark(vehicle);

		// centerTo keeps the map's current zoom, so only the target changes on first display.
		centerTo(vehicle.position());

		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isCar) {
					// The intent coordinates are parsed with 0 as the fallback, so a missing or
					// unparsable extra targets latitude 0, longitude 0. They are converted from
					// WGS-84 to GCJ-02 before being given to the map.
					LocationConvert.GeoPoint gp1 = new LocationConvert.GeoPoint(
							Utils.parseStrToDouble(posLatitude, 0), Utils.parseStrToDouble(posLongitude, 0));
					LocationConvert.GeoPoint fGeo1 = LocationConvert.wgs84ToGcj02(gp1);
					LatLng latlng = new LatLng(fGeo1.lat, fGeo1.lng);
					CameraPosition cp = new CameraPosition.Builder().target(latlng).zoom(16).tilt(0).build();
					changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
					isCar = true;
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
				} else {
					// The stored current position is converted the same way, so it is treated as
					// WGS-84.
					LocationConvert.GeoPoint gp1 = new LocationConvert.GeoPoint(MyApplication.curlat,MyApplication.curlng);
					LocationConvert.GeoPoint fGeo1 = LocationConvert.wgs84ToGcj02(gp1);
					LatLng latlng = new LatLng(fGeo1.lat, fGeo1.lng);
					CameraPosition cp = new CameraPosition.Builder().target(latlng).zoom(16).tilt(0).build();
					changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
					isCar = false;
				}
			}
		});

	}

	/**
	 * A group with a group adapter and more than one member is drawn from the group view. A
	 * single-member group, or any other mark, uses getMarkIcon. The marker is titled with
	 * mark.ID() and linked both ways through setObject and setMarker, so each side can find the
	 * other.
	 */
	public void addMark(Markable mark) {
		BitmapDescriptor bitmapDescriptor;
		if (mark instanceof MarkableGroup && mMarkGroupViewAdapter != null) {

			MarkableGroup group = (MarkableGroup) mark;
			View view = mMarkGroupViewAdapter.getView(LayoutInflater.from(this), group);
			if (group.getMarkSize() > 1) {
				bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
			} else {
				bitmapDescriptor = getMarkIcon(mark);
			}

		} else {
			bitmapDescriptor = getMarkIcon(mark);
		}

		Marker marker = aMap.addMarker(new MarkerOptions().icon(bitmapDescriptor).position(mark.position())
				.title(mark.ID()).perspective(true));

		// Marks with any other gravity keep AMap's default anchor.
		if (mark.getGravity() == Markable.CENTER) {
			marker.setAnchor(0.5f, 0.5f);
		}
		marker.setObject(mark);

		mark.setMarker(marker);
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return true;
	}

	/**
	 * A mark's own view adapter wins: its inflated view is rendered to a bitmap. Otherwise the
	 * mark supplies its icon from resources.
	 */
	public BitmapDescriptor getMarkIcon(Markable mark) {
		BitmapDescriptor bitmapDescriptor;
		if (mark.markViewAdapter() != null) {

			View view = mark.markViewAdapter().getView(LayoutInflater.from(this), mark);

			bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
		} else {
			bitmapDescriptor = mark.icon(getResources()); 
		}
		return bitmapDescriptor;
	}

	public void centerTo(LatLng latlng) {
		centerTo(latlng, aMap.getCameraPosition().zoom);

	}

	/**
	 * moveCamera jumps without animation, and the built position sets only target and zoom.
	 */
	public void centerTo(LatLng latlng, float zoomLevel) {
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latlng).zoom(zoomLevel)
				.build()));
	}
}
