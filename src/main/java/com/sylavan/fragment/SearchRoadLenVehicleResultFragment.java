/*
 * Lists the vehicles found for a search key near the app's current position and returns the tapped
 * one's coordinates to the calling activity. getInstace stores the key in the arguments, and
 * onActivityCreated builds the pull-to-refresh list before running the first search. search posts
 * the request under the name "hxcRoadLensFindServiceVehicleListByPoint". uiSuccess refills the
 * adapter or shows the empty tip, and uiFinish ends the refresh. onItemClick puts the vehicle's
 * position into the result intent and finishes the activity.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.adapter.VehicleAdapter;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.net.PackagePostData;
import com.sylavan.widget.PullListVeiwContainer;

/**
 * 路眼搜索的车辆结果（在线、共享路眼的车辆），选中后把车辆位置返回给路眼地图
 */
public class SearchRoadLenVehicleResultFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private PullListVeiwContainer mPullContainer;
	private VehicleAdapter mAdapter;

	/**
	 * The key has to travel in the arguments because search reads it back with
	 * getArguments().getString("key") on every request, including each pull.
	 */
	public static SearchRoadLenVehicleResultFragment getInstace(String key) {
		SearchRoadLenVehicleResultFragment fragment = new SearchRoadLenVehicleResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vehiclelist_container, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullContainer = (PullListVeiwContainer) getView().findViewById(R.id.pullContainer);
		// pageNo is not passed on, so every pull repeats the same request and the reply replaces
		// the whole list.
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
			@Override
			public void getCurrentPageData(int pageNo) {
				search();
			}
		});
		ListView listView = mPullContainer.getListView();
		listView.setOnItemClickListener(this);
		mAdapter = new VehicleAdapter(getActivity());
		listView.setAdapter(mAdapter);
		showProgressHUD("hxcRoadLensFindServiceVehicleListByPoint");
		search();
	}

	private void search() {
		// Calls cancelNet with the same name that netPost uses below, before each new post, so
		// pulls and the first load share one request name.
		cancelNet("hxcRoadLensFindServiceVehicleListByPoint");
		// Longitude goes before latitude, and both become text by concatenation; for example,
		// 116.397 becomes "116.397".
		String param = PackagePostData.hxcRoadLensFindServiceVehicleListByPoint(getArguments().getString("key"), "",
				MyApplication.curlng + "", MyApplication.curlat + "", "1");
		netPost("hxcRoadLensFindServiceVehicleListByPoint", param, HxcFindServiceVehicleListByPointBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
		// The adapter is cleared before either branch, so an empty or missing reply leaves no rows
		// from an earlier search.
		mAdapter.clear();
		// Each check guards the next one: a null detail, a null list or a list of size 0 all lead
		// to the empty tip.
		if (bean.detail != null && bean.detail.serviceVehicleList != null && bean.detail.serviceVehicleList.size() > 0) {
			mAdapter.getData().addAll(bean.detail.serviceVehicleList);
			mPullContainer.hideEmpty();
		} else {
			mPullContainer.showEmpty(getString(R.string.list_null_tip_search));
		}
		// Notifying once after both branches redraws the cleared list even when nothing was added.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		mPullContainer.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Vehicle vehicle = (Vehicle) parent.getAdapter().getItem(position);
		LatLng pos = vehicle.position();
		Intent data = new Intent();
		data.putExtra("lat", pos.latitude);
		data.putExtra("lng", pos.longitude);
		// The position goes out both as two doubles and as the LatLng itself, so the caller can
		// read either form.
		data.putExtra("selectedPos", pos);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
