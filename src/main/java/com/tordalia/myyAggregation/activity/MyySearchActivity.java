/*
 * Searches vehicles by one keyword and returns the tapped one to the caller. onCreate wires the
 * views, and the search button calls search, which builds the request from the launching Intent's
 * extras. The answer goes through the netPost callbacks, where uiSuccess refills vehicles and the
 * adapter together. onItemClick maps a tapped row back to its Vehicle by position and finishes
 * with RESULT_OK.
 */
package com.tordalia.myyAggregation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.base.BaseActivity;
import com.tordalia.myyAggregation.bean.RoadlenIndexMapResourceListBean;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.myyAggregation.net.NetNameID;
import com.tordalia.myyAggregation.net.PackagePostData;
import com.tordalia.oxygen.utils.LocationConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a shared RoadLens vehicle by plate number or phone, inside the map area MyyMapActivity
 * hands over (zoom, screen size and WGS-84 corners). A picked vehicle goes back as "vehicleId"
 * and its GCJ-02 "lat"/"lng".
 */
public class MyySearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText myy_search_et;
	private TextView myy_search_empty;
	private ArrayAdapter<String> adapter;
	/**
	 * Kept parallel to the adapter rows: the same index in both is the same vehicle, which
	 * onItemClick relies on.
	 */
	private List<Vehicle> vehicles = new ArrayList<Vehicle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myy_activity_search);
		myy_search_et = (EditText) findViewById(R.id.myy_search_et);
		myy_search_empty = (TextView) findViewById(R.id.myy_search_empty);
		ListView myy_search_list = (ListView) findViewById(R.id.myy_search_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		myy_search_list.setAdapter(adapter);
		myy_search_list.setOnItemClickListener(this);
		findViewById(R.id.myy_search_back).setOnClickListener(this);
		findViewById(R.id.myy_search_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.myy_search_back) {
			finish();
		} else if (v.getId() == R.id.myy_search_btn) {
			// The text is trimmed first, so an entry of only spaces counts as empty in search.
			search(myy_search_et.getText().toString().trim());
		}
	}

	/**
	 * Eleven digits are taken as a phone number, anything else as a plate.
	 */
	private void search(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, R.string.myy_search_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		// For example "12345678901" matches and is sent as a phone, while "ab123" or a ten-digit
		// number is sent as a plate.
		boolean isPhone = keyword.matches("\\d{11}");
		Intent in = getIntent();
		// The phone goes in the first slot and the plate in the second, each null when unused, and
		// plates are upper-cased so "ab123" is sent as "AB123". The zoom falls back to 15 when the
		// Intent has none, while the screen and corner extras are passed as the Intent holds them,
		// null when absent.
		String json = PackagePostData.roadlenIndexMapResourceList(isPhone ? keyword : null, isPhone ? null : keyword.toUpperCase(), null, null,
				"" + in.getIntExtra("zoom", 15), in.getStringExtra("screenWidth"), in.getStringExtra("screenHeight"),
				in.getStringExtra("areaTopRightLongitude"), in.getStringExtra("areaTopRightLatitude"),
				in.getStringExtra("areaBottomLeftLongitude"), in.getStringExtra("areaBottomLeftLatitude"), 0, 0, 0);
		netPost(NetNameID.roadlenIndexMapResourceList, json, RoadlenIndexMapResourceListBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		RoadlenIndexMapResourceListBean bean = (RoadlenIndexMapResourceListBean) msg.responsebean;
		// Both lists are cleared first, so each search replaces the previous results instead of
		// adding to them.
		vehicles.clear();
		adapter.clear();
		if (bean.detail != null && bean.detail.vehicleList != null) {
			for (Vehicle vehicle : bean.detail.vehicleList) {
				vehicles.add(vehicle);
				// A row shows the plate, and two spaces and the owner name only when a name is
				// given.
				adapter.add(vehicle.lpno + (TextUtils.isEmpty(vehicle.ownerName) ? "" : "  " + vehicle.ownerName));
			}
		}
		// The empty hint also shows when the answer had no detail or no vehicle list.
		myy_search_empty.setVisibility(vehicles.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		RoadlenIndexMapResourceListBean bean = (RoadlenIndexMapResourceListBean) msg.responsebean;
		Toast.makeText(this, bean.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
		Toast.makeText(this, msg.errorsId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is valid for vehicles because uiSuccess fills both lists together.
		Vehicle vehicle = vehicles.get(position);
		Intent data = new Intent();
		data.putExtra("vehicleId", vehicle.vehicleId);
		// Coordinates are added only when both are non-empty, so the caller can get a result that
		// holds just vehicleId.
		if (!TextUtils.isEmpty(vehicle.posLatitude) && !TextUtils.isEmpty(vehicle.posLongitude)) {
			LocationConvert.GeoPoint p = LocationConvert.wgs84ToGcj02(
					new LocationConvert.GeoPoint(Double.parseDouble(vehicle.posLatitude), Double.parseDouble(vehicle.posLongitude)));
			data.putExtra("lat", "" + p.lat);
			data.putExtra("lng", "" + p.lng);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
