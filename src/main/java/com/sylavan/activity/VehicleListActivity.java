/*
 * Hosts the user's vehicle list fragment under the title "我的车辆".
 */
package com.sylavan.activity;

import android.os.Bundle;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.fragment.GetMyVehicleFragment;

/**
 * 我的车辆：列表、上下线、删除、重新发布（GetMyVehicleFragment）
 */
public class VehicleListActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vehicle_list);
		getSupportActionBar().setTitle("我的车辆");
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, so no fresh copy is made.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new GetMyVehicleFragment()).commit();
		}
	}
}
