/*
 * Reads a service style and a position from the transfer store and passes both, either possibly
 * null, to a new FindMapFragment. The title is the style's typeName, or "附近车辆" when no style was
 * given.
 */
package com.sylavan.activity;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.tordalia.haoxiangche.R;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.fragment.FindMapFragment;

/**
 * 地图找车：某一服务类型（"vehicleStyle"）在某一位置（"resPos"，无则为当前位置）周围的车辆，见FindMapFragment
 */
public class VehicleMapActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vehicle_list);
		VehicleStyle style = (VehicleStyle) MyApplication.getFromTransfer("vehicleStyle");
		LatLng resPos = (LatLng) MyApplication.getFromTransfer("resPos");
		getSupportActionBar().setTitle(style == null ? "附近车辆" : style.typeName);
		// There is no savedInstanceState check here, so every creation, including after
		// recreation, replaces the fragment with a new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new FindMapFragment(style, resPos)).commit();
	}
}
