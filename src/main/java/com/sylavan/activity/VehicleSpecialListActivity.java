/*
 * Loads online vehicles of one service type near the user's current position, using a single
 * request when the screen is created. The results go into a list that shows an empty view when
 * there are none. Tapping a row puts that row's vehicle under "vehicle" in the transfer store and
 * opens VehicleDetailActivty, which reads it from there.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.adapter.VehicleAdapter;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.net.PackagePostData;

/**
 * 某一服务类型（经MyApplication的"vehicleStyle"传入，如代驾"204"）在当前位置附近的在线车辆列表
 */
public class VehicleSpecialListActivity extends BaseActivtiy {
	/** 查找半径（米） */
	private static final String DISTANCE = "20000";
	/**
	 * Also supplies the tapped item, so the list and the detail handoff always use the same data.
	 */
	private VehicleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vehicle_special_list);
		VehicleStyle style = (VehicleStyle) MyApplication.getFromTransfer("vehicleStyle");
		// With no style the query uses an empty serviceType and the title "全部类型".
		if (style == null) {
			style = new VehicleStyle("", "全部类型");
		}
		getSupportActionBar().setTitle(style.typeName);
		mAdapter = new VehicleAdapter(this);
		ListView listView = (ListView) findViewById(R.id.lv_vehicle);
		// The empty view shows whenever the adapter has no rows, including while the request is
		// still pending.
		listView.setEmptyView(findViewById(R.id.tv_empty));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyApplication.putToTransfer("vehicle", mAdapter.getItem(position));
				startActivity(new Intent(VehicleSpecialListActivity.this, VehicleDetailActivty.class));
			}
		});
		// The HUD and the request share one name. The request sends longitude, then latitude, then
		// the service type, a 20000 m (20 km) radius and "1".
		showProgressHUD("hxcMapServiceVehicleList");
		// 经度在前
		netPost("hxcMapServiceVehicleList", PackagePostData.hxcMapServiceVehicleList(MyApplication.curlng + "", MyApplication.curlat + "",
				style.serviceType, DISTANCE, "1"), HxcFindServiceVehicleListByPointBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if ("hxcMapServiceVehicleList".equals(msg.threadName)) {
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			// Clearing first makes each response replace the rows rather than add to them. A null
			// detail or a null vehicle list leaves the list empty, so the empty view shows.
			mAdapter.getData().clear();
			if (bean.detail != null && bean.detail.serviceVehicleList != null) {
				mAdapter.getData().addAll(bean.detail.serviceVehicleList);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
