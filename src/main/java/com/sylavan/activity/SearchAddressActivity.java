/*
 * Lets the user pick a place by typed keyword and hands its coordinates back to the caller. Each
 * non-empty text change or search-key press in the action-bar EditText sends a suggestion request
 * tagged POITEXT through netGet. uiSuccess parses the JSON reply into datas and refreshes
 * MyAdapter, and uiFinish hides the spinner that getKeyWordText showed. Tapping a row runs that
 * item's lat/lng through LocationConvert.bd09ToGcj02, puts the result into the "lat" and "lng"
 * extras with RESULT_OK, and finishes.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.KeyWordItem;
import com.sylavan.util.AndroidUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:搜地址界面
 */
public class SearchAddressActivity extends BaseActivtiy {

	private EditText txt_search;
	/**
	 * Backing list for MyAdapter. It is cleared and refilled only in uiSuccess, and each refill
	 * must be followed by notifyDataSetChanged so the ListView sees the new size.
	 */
	ArrayList<KeyWordItem> datas=new ArrayList<KeyWordItem>();
	ListView listview;
	MyAdapter mAdapter;

	/**
	 * Thread name that tags the suggestion request in netGet and picks its reply out in uiSuccess.
	 */
	public static final String POITEXT = "POITEXT";
	public static final String POIADDRESS = "POIADDRESS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, so this comes first; it
		// enables the spinner toggled around each request.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// 16 = DISPLAY_SHOW_CUSTOM
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setLogo(null);
		getSupportActionBar().setCustomView(R.layout.actionbar_searchedit);
		setContentView(R.layout.activity_searchaddress);

		// The search box lives in the action bar's custom view rather than the content layout, so
		// it is looked up there.
		txt_search = (EditText) getSupportActionBar().getCustomView()
				.findViewById(R.id.edittext_search);
		txt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newText = s.toString();
				// Clearing the text sends no request, so the list keeps the last results.
				if (!TextUtils.isEmpty(newText)) {
					getKeyWordText(newText);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		txt_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							AndroidUtils.hideSoftKeyboard(v);

							String newText = txt_search.getText().toString();
							if (!TextUtils.isEmpty(newText)) {
								getKeyWordText(newText);
							}
						}
						// Returning false leaves the IME's default action handling in place.
						return false;
					}
				});
		listview=(ListView) findViewById(com.tordalia.rescuesos.R.id.listview);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				  // Only entries that had a location object are added to datas, so the item read
				  // back here has lat and lng filled in.
				  KeyWordItem item = (KeyWordItem) parent.getAdapter().getItem(position);
				  
				  Intent i=new Intent();

				    // The caller receives the converted point, not the raw coordinates from the
				    // reply.
				    LocationConvert.GeoPoint fGeo1 = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(item.lat,item.lng));
				    i.putExtra("lat", fGeo1.lat);
				    i.putExtra("lng", fGeo1.lng);
				    setResult(RESULT_OK,i);
				    finish();
			}
		});
		mAdapter=new MyAdapter();
		listview.setAdapter(mAdapter);
	}

	private void getKeyWordText(String text) {
		setProgressBarIndeterminateVisibility(true);
		// The host comes from the "hxc.server" system property when it is set, otherwise the Baidu
		// map API host. The keyword is URL-encoded and the region is nationwide. Every keystroke
		// issues another request under the same POITEXT name, and each reply replaces the list.
		String urlPlan = System.getProperty("hxc.server", "http://api.map.baidu.com") + "/place/v2/suggestion?query="+Uri.encode(text)+"&region=全国&output=json&ak=YOUR_BAIDU_AK";
		netGet(POITEXT, urlPlan, null);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if (POITEXT.equals(msg.threadName)) {
			String results = msg.results;
			try {
				JSONObject json = new JSONObject(results);
				String status = json.optString("status");
				// Only a status of "0" updates the list; any other status leaves the previous
				// results on screen.
				if ("0".equals(status)) {
					JSONArray result = json.getJSONArray("result");
					datas.clear();
					for (int i=0;i<result.length();i++) {
						JSONObject object=result.getJSONObject(i);
						KeyWordItem item=null;
						if (object.has("location")) {
							item=new KeyWordItem();
						}else {
							// Entries without a location object are skipped, so the list can be
							// shorter than the result array.
							continue;
						}
						item.city=object.optString("city");
						item.business=object.optString("business");
						item.name=object.optString("name");
						item.district=object.optString("district");
						item.cityid=object.optString("cityid");
						// getJSONObject and getDouble throw when a field is missing, which jumps
						// to the catch below and stops parsing the remaining entries.
						JSONObject location=object.getJSONObject("location");
						item.lat=location.getDouble("lat");
						item.lng=location.getDouble("lng");
						
						
						datas.add(item);
					}
					mAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Passed on to the base class whether or not this reply was handled here.
		super.uiSuccess(msg);
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a text-only cancel action that stays in the bar; choosing it only goes back, so no
		// result is set.
		MenuItemCompat.setShowAsAction(
				menu.add(0, R.id.action_home_reset, 0, com.tordalia.oxygen2.R.string.cancel)
						.setIcon(null), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_home_reset) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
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
			// The position doubles as the id because rows carry no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder kept in the tag spares
			// repeated findViewById calls.
			if (convertView==null) {
				convertView=getLayoutInflater().inflate(R.layout.listitem_searchaddress, null);
				holder=new ViewHolder();
				holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
				holder.txt_district=(TextView) convertView.findViewById(R.id.txt_district);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			KeyWordItem item=getItem(position);
			holder.txt_name.setText(item.name);
			// City and district are joined with no separator, e.g. city "A" and district "B" show
			// as "AB".
			holder.txt_district.setText(item.city+item.district);
			return convertView;
		}
	}
	class ViewHolder{
		TextView txt_name;
		TextView txt_district;
	}
}
