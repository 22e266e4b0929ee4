/*
 * Lists place suggestions for a search key and opens VehicleMapActivity at the chosen one. The key
 * is put into the arguments by getInstace, read in onAttach, and sent once the list exists in
 * onActivityCreated, as a GET to the Baidu place suggestion service under the thread name POITEXT.
 * uiSuccess parses the JSON reply into KeyWordItem entries in datas, which MyAdapter shows as name
 * and city plus district. On a tap the BD-09 coordinates are converted to GCJ-02 for the map
 * screen, while the raw values also travel as lat and lng extras.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.activity.SearchAllActivity;
import com.sylavan.activity.VehicleMapActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.KeyWordItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAddressResultAddressFragment extends BaseFragment {

	SearchAllActivity mActivity;
	MyAdapter mAdapter;
	ListView listview;
	ArrayList<KeyWordItem> datas = new ArrayList<KeyWordItem>();
	String key;
	public static final String POITEXT = "POITEXT";

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// getArguments() must not be null here, so the fragment has to be built through
		// getInstace.
		key = getArguments().getString("key");
	}

	public static final SearchAddressResultAddressFragment getInstace(String str) {
		SearchAddressResultAddressFragment bf = new SearchAddressResultAddressFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", str);
		bf.setArguments(bundle);
		return bf;
	}

	public void getKeyWordText(String query) {
		// Any pending suggestion request is cancelled before a new one is sent under the same
		// name.
		cancelNet(POITEXT);
		// The base address can be replaced through the hxc.server system property; the query is
		// URI-encoded, and region and output format are fixed.
		String utl = System.getProperty("hxc.server", "https://api.map.baidu.com") + "/place/v2/suggestion?query=" + Uri.encode(query)
				+ "&region=全国&output=json&ak=YOUR_BAIDU_MAP_AK";
		netGet(POITEXT, utl, query);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity.
		mActivity = (SearchAllActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_searchaddress, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView) getView().findViewById(com.tordalia.rescuesos.R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				KeyWordItem keyword = (KeyWordItem) parent.getAdapter().getItem(position);
				Intent i = new Intent(getActivity(), VehicleMapActivity.class);
				// 百度POI搜索的地址，要先转成高德可用的再使用。
				LocationConvert.GeoPoint fGeo1 = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(keyword.lat, keyword.lng));
				// The converted position is both put in the app-wide transfer store under "resPos"
				// and passed as the "selectedPos" extra.
				MyApplication.putToTransfer("resPos", new LatLng(fGeo1.lat, fGeo1.lng));
				i.putExtra("selectedPos", new LatLng(fGeo1.lat, fGeo1.lng));
				i.putExtra("lat", keyword.lat);
				i.putExtra("lng", keyword.lng);
				startActivity(i);
			}
		});
		// A recreated fragment starts with an empty list and a fresh adapter before the new
		// request fills it.
		datas.clear();
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);
		getKeyWordText(key);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// Only status "0" is parsed, and entries without a location object are skipped; e.g. five
		// results where two lack location add three items. Items are appended to datas, and a
		// JSONException stops the loop, keeping earlier items but skipping notifyDataSetChanged.
		if (POITEXT.equals(msg.threadName)) {
			String results = msg.results;
			try {
				JSONObject json = new JSONObject(results);
				String status = json.optString("status");
				if ("0".equals(status)) {
					JSONArray result = json.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject job = result.getJSONObject(i);
						if (job.has("location")) {
							KeyWordItem keyWordItem = new KeyWordItem();
							keyWordItem.city = job.optString("city");
							keyWordItem.business = job.optString("business");
							keyWordItem.name = job.optString("name");
							keyWordItem.district = job.optString("district");
							keyWordItem.cityid = job.optString("cityid");
							JSONObject location = job.getJSONObject("location");
							keyWordItem.lat = location.getDouble("lat");
							keyWordItem.lng = location.getDouble("lng");
							datas.add(keyWordItem);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The base class sees the message only after the list has been filled.
		super.uiSuccess(msg);
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public KeyWordItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when none is recycled; recycled rows reuse the ViewHolder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_searchaddress, null);
				holder = new ViewHolder();
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txt_district = (TextView) convertView.findViewById(R.id.txt_district);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			KeyWordItem item = getItem(position);
			holder.txt_name.setText(item.name);
			// City and district are joined without a separator.
			holder.txt_district.setText(item.city + item.district);
			return convertView;
		}
	}

	class ViewHolder {
		TextView txt_name;
		TextView txt_district;
	}
}
