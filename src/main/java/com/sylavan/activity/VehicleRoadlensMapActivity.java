/*
 * Reads a service style and a position from the transfer store and passes both, either possibly
 * null, to a RoadlensFragment. The title changes only when a style exists; otherwise the existing
 * title stays.
 */
package com.sylavan.activity;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.tordalia.haoxiangche.R;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.fragment.RoadlensFragment;

/**
 * 路眼车辆地图："vehicleStyle"、"resPos"经MyApplication传入，见RoadlensFragment
 */
public class VehicleRoadlensMapActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vehicle_list);
		VehicleStyle style = (VehicleStyle) MyApplication.getFromTransfer("vehicleStyle");
		LatLng resPos = (LatLng) MyApplication.getFromTransfer("resPos");
		if (style != null) {
			getSupportActionBar().setTitle(style.typeName);
		}
		// The fragment is created only on first creation; after recreation the restored fragment
		// stays, and it keeps the style and position it was built with.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new RoadlensFragment(style, resPos)).commit();
		}
	}
}
