/*
 * Turns a search key into place suggestions and returns the chosen place's position to the calling
 * activity. onActivityCreated sets up the list and sends a GET to the Baidu place suggestion
 * endpoint for the key passed through getInstance. uiSuccess parses the JSON reply into
 * KeyWordItem rows. A tap converts the item's coordinates from BD-09 to GCJ-02, sets them as the
 * activity's result with RESULT_OK and finishes the activity.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.KeyWordItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 路眼搜索的地址结果（百度地点联想），选中后把位置（GCJ-02）返回给路眼地图
 */
public class SearchRoadLenAddressResultFragment extends BaseFragment {
	/**
	 * Thread name of the suggestion request, used both to cancel it and to recognise its reply.
	 */
	public static final String POITEXT = "POITEXT";
	private final ArrayList<KeyWordItem> datas = new ArrayList<KeyWordItem>();
	private ArrayAdapter<KeyWordItem> mAdapter;

	/**
	 * The key travels in the arguments bundle and is read back in onActivityCreated.
	 */
	public static SearchRoadLenAddressResultFragment getInstance(String key) {
		SearchRoadLenAddressResultFragment fragment = new SearchRoadLenAddressResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_searchaddress, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listview = (ListView) getView().findViewById(com.tordalia.rescuesos.R.id.listview);
		mAdapter = new ArrayAdapter<KeyWordItem>(getActivity(), R.layout.listitem_searchaddress, R.id.txt_name, datas) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView reuses or inflates the row and fills txt_name with the item's
				// toString. Both texts are then replaced from the item, and the second line joins
				// city and district with no separator.
				View v = super.getView(position, convertView, parent);
				KeyWordItem item = getItem(position);
				((TextView) v.findViewById(R.id.txt_name)).setText(item.name);
				((TextView) v.findViewById(R.id.txt_district)).setText(item.city + item.district);
				return v;
			}
		};
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KeyWordItem keyword = datas.get(position);
				// Suggestions come in Baidu's BD-09 coordinates; the position is handed back in
				// GCJ-02.
				LocationConvert.GeoPoint gcj = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(keyword.lat, keyword.lng));
				Intent data = new Intent();
				data.putExtra("lat", gcj.lat);
				data.putExtra("lng", gcj.lng);
				// The caller receives lat and lng as double extras with RESULT_OK, and the hosting
				// activity closes.
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});
		String query = getArguments().getString("key");
		// Drops any suggestion request still running under the same name before sending a new one.
		cancelNet(POITEXT);
		// The host defaults to the Baidu map API but can be replaced through the hxc.server system
		// property. The key is URL-encoded, and the search region is the whole country.
		netGet(POITEXT, System.getProperty("hxc.server", "https://api.map.baidu.com") + "/place/v2/suggestion?query=" + Uri.encode(query)
				+ "&region=全国&output=json&ak=YOUR_BAIDU_MAP_AK", query);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if (POITEXT.equals(msg.threadName)) {
			try {
				JSONObject json = new JSONObject(msg.results);
				// Only a status of "0" is treated as success; any other status leaves the list
				// untouched.
				if ("0".equals(json.optString("status"))) {
					JSONArray result = json.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject job = result.getJSONObject(i);
						// Entries without a location are skipped, since a tap needs coordinates. A
						// missing city, name or district becomes an empty string through
						// optString.
						if (job.has("location")) {
							KeyWordItem item = new KeyWordItem();
							item.city = job.optString("city");
							item.name = job.optString("name");
							item.district = job.optString("district");
							JSONObject location = job.getJSONObject("location");
							item.lat = location.getDouble("lat");
							item.lng = location.getDouble("lng");
							datas.add(item);
						}
					}
					// Rows are appended to datas, which backs the adapter, and the list is redrawn
					// once after the loop.
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				// A malformed reply, such as a missing result array or lat, is logged and ends
				// parsing. Rows added before the error stay in datas, but the list isn't notified.
				e.printStackTrace();
			}
		}
	}
}
