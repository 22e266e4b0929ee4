/*
 * Runs an AMap POI keyword search limited to the city LocManager reports, lists each hit's title
 * and snippet, and returns the tapped one to the caller. mPois backs the adapter directly, so the
 * search callback only clears it, refills it and notifies. The caller must match result code 1000,
 * not RESULT_OK.
 */
package com.tordalia.rescuesos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;
import com.tordalia.rescuesos.ui.base.LocManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索目的地：在当前城市按关键字搜索地点，选中后以结果码 1000 返回 address（详细地址）、name（地点名）、
 * lat、long
 */
public class SearchMapAddressActivity extends BaseActivtiy implements PoiSearch.OnPoiSearchListener {
	/** 搜索成功的返回码 */
	private static final int SEARCH_OK = 1000;
	private EditText mKeyword;
	/**
	 * The same list object is given to the adapter; assigning a new list instead of clearing this
	 * one would leave the adapter on the old one.
	 */
	private List<PoiItem> mPois = new ArrayList<PoiItem>();
	private ArrayAdapter<PoiItem> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_activity_search_address);
		setTitles(R.string.sos_search_destination);
		mKeyword = (EditText) findViewById(R.id.sos_search_keyword);
		ListView list = (ListView) findViewById(R.id.sos_search_list);
		// ArrayAdapter sets the text from toString(); getView then overwrites it with the title
		// and snippet on two lines.
		mAdapter = new ArrayAdapter<PoiItem>(this, R.layout.sos_item_text, R.id.sos_item_name, mPois) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				PoiItem item = getItem(position);
				((TextView) view.findViewById(R.id.sos_item_name)).setText(item.getTitle() + "\n" + item.getSnippet());
				return view;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// lat and long are put as doubles taken from the POI's point.
				PoiItem item = mPois.get(position);
				Intent data = new Intent();
				data.putExtra("address", item.getSnippet());
				data.putExtra("name", item.getTitle());
				data.putExtra("lat", item.getLatLonPoint().getLatitude());
				data.putExtra("long", item.getLatLonPoint().getLongitude());
				// SEARCH_OK is 1000 rather than RESULT_OK, so callers compare against 1000.
				setResult(SEARCH_OK, data);
				finish();
			}
		});
		findViewById(R.id.sos_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a keyword of spaces alone counts as empty.
				search(mKeyword.getText().toString().trim());
			}
		});
	}

	private void search(String keyword) {
		// An empty keyword shows a hint and sends nothing.
		if (keyword.length() == 0) {
			Toast.makeText(this, R.string.sos_search_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		hideInputKeyboard();
		// The empty category string leaves the type open; the city name narrows the search.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", LocManager.getInstance(this).getCityName());
		query.setPageSize(20);
		// Only the first page of up to 20 hits is fetched; there is no paging.
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// Runs asynchronously; results come back in onPoiSearched.
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Cleared first, so a failed search also empties earlier results.
		mPois.clear();
		// 1000 为搜索成功
		if (rCode == 1000 && result != null && result.getPois() != null) {
			mPois.addAll(result.getPois());
		}
		mAdapter.notifyDataSetChanged();
		// The toast shows both when there are no hits and when the search failed.
		if (mPois.isEmpty()) {
			Toast.makeText(this, R.string.sos_search_empty, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}
}
