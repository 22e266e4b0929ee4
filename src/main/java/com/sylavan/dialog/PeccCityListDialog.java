/*
 * Loads a list of cities grouped by province, caches it in a private file, and shows it in a
 * dialog with sticky province headers. The constructor and any show() with an empty list call
 * getPeccCityList, which runs a version check when the cache file exists and a full download
 * otherwise. The version check compares the server's lastModify with the one saved in shared
 * preferences, then either downloads again or parses the cached file. Both paths fill the shared
 * data list through pausePeccCity and fire the finish callback, after which getPeccCityInfo can
 * look cities up by code. Tapping a row passes that city to the item listener and closes the
 * dialog.
 */
package com.sylavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetHandler;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkThread;
import com.sylavan.app.MyApplication;
import com.sylavan.model.PeccCityListInfo;
import com.sylavan.pref.NavigatePrefenrence;
import com.sylavan.util.TimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xthird.stickylist.StickyListHeadersAdapter;
import xthird.stickylist.StickyListHeadersListView;

public class PeccCityListDialog extends Dialog {

	/**
	 * Callback fired once city data has been parsed into the list, whether it came from a fresh
	 * download or from the cache.
	 */
	public interface OnGetPeccCityFinish{
		public void onFinish();
	}
	
	private OnGetPeccCityFinish onGetPeccCityFinish;
	
	public void setOnGetPeccCityFinish(OnGetPeccCityFinish onGetPeccCityFinish){
		this.onGetPeccCityFinish = onGetPeccCityFinish;
	}
	
	public interface onItemOnclickListener{
		public void onItemClick(PeccCityListInfo info);
	}
	
	private onItemOnclickListener itemListener;
	
	public void setItemClickListener(onItemOnclickListener listener){
		this.itemListener = listener;
	}
	
	/**
	 * Flattened city list shared by the parser, the adapter and getPeccCityInfo; all cities of one
	 * province sit next to each other.
	 */
	private ArrayList<PeccCityListInfo> data = new ArrayList<PeccCityListInfo>();
	StoreAdapter mAdapter;
	StickyListHeadersListView mListview;
	Context context;
	TextView mTitle;
	ProgressBar mProbar;
	
	/**
	 * Name of the cache file in the app's private files directory; whether it exists decides
	 * between the version check and a full download.
	 */
	String peccFileName = "pecc.json";
	File peccFile;
	
	public PeccCityListDialog(Context context){
		super(context,R.style.ThemeTranslucentDialog);
		this.context = context;
		this.setContentView(R.layout.dialog_pecc_citylist);
		this.setCanceledOnTouchOutside(true);
		mTitle = (TextView)findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectcity_title);
		mListview = (StickyListHeadersListView)findViewById(R.id.stickylistview);
		mProbar = (ProgressBar)findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PeccCityListInfo info = mAdapter.getItem(position);
				if(itemListener != null){
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
		
		// Loading starts at construction, so the list may already be filled before the dialog is
		// first shown.
		getPeccCityList();
	}
	
	@Override
	public void show() {
		// Fetches again only when an earlier load left nothing, such as after a network failure.
		if(data.size() <= 0){
			getPeccCityList();
		}
		super.show();
	}
	
	private void getPeccCityList(){
		String peccFilePath = context.getFilesDir().getPath()+"/"+peccFileName;
		// peccFile is built lazily and then reused; doGetPeccCityList writes through
		// openFileOutput, which targets the same files directory, so later calls find the file.
		if(peccFile == null){
			peccFile = new File(peccFilePath);
		}
		if(peccFile.exists()){
			doUpPeccCityList();
		}else{
			doGetPeccCityList();
		}
	}
	
	private void doGetPeccCityList(){
		mProbar.setVisibility(View.VISIBLE);
		NetWorkThread net = new NetWorkThread("peccquery", new NetHandler(){
			public void onSuccess(NetMessageInfo msg) {
				mProbar.setVisibility(View.INVISIBLE);
				// An empty body only shows a toast; the cache, the stored stamp and the list are
				// left as they were.
				if(TextUtils.isEmpty(msg.results)){
					Toast.makeText(context, R.string.nodatacity, Toast.LENGTH_SHORT).show();
				}else{
					// Parsing runs before the finish callback so that listeners can already query
					// getPeccCityInfo.
					pausePeccCity(msg.results);
					if(onGetPeccCityFinish != null){
						onGetPeccCityFinish.onFinish();
					}
					try {
						// The lastModify saved here is the baseline that doUpPeccCityList later
						// compares against; a JSON error skips saving it, but the file is still
						// written.
						JSONObject peccallcontntJsonObject = new JSONObject(msg.results);
						String peccLastModify = peccallcontntJsonObject.getString("lastModify");
						SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(context);
						SharedPreferences.Editor editor = sharepre.edit();
						editor.putString("lastModify", peccLastModify);
						editor.commit();
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
	
					if(!peccFile.exists()){
						try {
							peccFile.createNewFile();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					
					Writer fw = null;
					try {
						// MODE_PRIVATE overwrites any earlier cache with the raw response text,
						// which getLocalPeccCityList later parses unchanged.
						fw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(peccFileName, Context.MODE_PRIVATE)));
						fw.write(msg.results);
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
						if(fw != null){
							try {
								fw.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			};
			public void onFailure(NetMessageInfo msg) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errorsId, Toast.LENGTH_SHORT).show();
				dismiss();
			};
		});
		
		// paramName=city asks the shared query URL for the full city list, while doUpPeccCityList
		// sends paramName=version to the same URL for the stamp only.
		String params = "appCode=HaoXiangChe&paramName=city";
		
		net.get(MyApplication.peccquery_url, null, params);
	}
	
	private void doUpPeccCityList(){
		mProbar.setVisibility(View.VISIBLE);
		NetWorkThread net = new NetWorkThread("peccquery_up",new NetHandler(){
			public void onSuccess(NetMessageInfo msg) {
				mProbar.setVisibility(View.INVISIBLE);
				try {
					JSONObject peccallcontntJsonObject = new JSONObject(msg.results);
					String lastModify = peccallcontntJsonObject.getString("lastModify");
					SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(context);
					String nowModify = sharepre.getString("lastModify", "");
					// An empty stored stamp means no baseline was ever saved, so the full list is
					// downloaded. Otherwise TimeUtil.compareTime on the server stamp and the
					// stored one, read with the given pattern, chooses between downloading and
					// reading the cache. A reply that isn't valid JSON or lacks lastModify falls
					// back to the cache.
					if("".equals(nowModify)||TimeUtil.compareTime(lastModify, nowModify, "yyyy-MM-dd HH:mm:ss")){
						doGetPeccCityList();
					}else{
						getLocalPeccCityList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getLocalPeccCityList();
				}
				
				
			};
			public void onFailure(NetMessageInfo msg) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errorsId, Toast.LENGTH_SHORT).show();
				dismiss();
			};
		});
		
		String params = "appCode=HaoXiangChe&paramName=version";
		net.get(MyApplication.peccquery_url, null, params);
	}
	
	/**
	 * Flattens the provinces into one list: each city copies its province's name and takes the
	 * province's array index as provinceId. For provinces [A with 2 cities, B with 1], data
	 * becomes three entries with provinceId 0, 0, 1. Only provider is optional; any other missing
	 * key throws.
	 */
	private void pausePeccCity(String results){
		try {
            data.clear();
    		JSONObject resultObject = new JSONObject(results);
    		JSONArray pecc_provinces = resultObject.getJSONArray("provinces");
    		for(int i=0;i< pecc_provinces.length();i++){
    			JSONObject eachProvince = pecc_provinces.getJSONObject(i);
    			String eachProvinceName = eachProvince.getString("provinceName");
    			JSONArray eachProvinceCitys = eachProvince.getJSONArray("cities");
    			for(int y=0;y< eachProvinceCitys.length();y++){
    				PeccCityListInfo cityInfo = new PeccCityListInfo();
    				JSONObject eachCity = eachProvinceCitys.getJSONObject(y);
    	    		cityInfo.provinceId = i;
    	    		cityInfo.provinceName = eachProvinceName;
    	    		cityInfo.cityName = eachCity.getString("cityName");
    	    		cityInfo.cityCode = eachCity.getString("code");
    	    		cityInfo.cityId = eachCity.getString("cityId");
    	    		cityInfo.ein = eachCity.getInt("ein");
    	    		cityInfo.vin = eachCity.getInt("vin");
    	    		if(eachCity.has("provider")){
    	    			cityInfo.provider = eachCity.getString("provider");
    	    		}
    	    		data.add(cityInfo);
    			}
    		}
    		mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	private void getLocalPeccCityList(){
		try {
			InputStream is = context.openFileInput(peccFileName);
			//获取文件的字节数 
			int lenght = is.available(); 
			// The whole file is read into one buffer sized by available() and decoded as UTF-8
			// before parsing.
			byte[] buffer = new byte[lenght]; 
			is.read(buffer); 
			is.close();
			String peccCitys = EncodingUtils.getString(buffer, "UTF-8");
			pausePeccCity(peccCitys);
			onGetPeccCityFinish.onFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear search by cityCode: returns the first match, or null when no city has that code or
	 * the list isn't loaded yet.
	 */
	public PeccCityListInfo getPeccCityInfo(String key){
		PeccCityListInfo info = null;
		for(int i=0;i<data.size();i++){
			PeccCityListInfo item = data.get(i);
			if(item.cityCode.equals(key)){
				info = item;
				break;
			}
		}
		return info;
	} 
	
	/**
	 * Feeds the sticky list: rows show city names, and headers show province names grouped by
	 * provinceId.
	 */
	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter{
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public PeccCityListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name ;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.dialog_pecc_citylistitem, null);
				name = (TextView)convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			}else{
				name = (TextView)convertView.getTag();
			}
			PeccCityListInfo info = getItem(position);
			name.setText(info.cityName);
			return convertView;
		}
		
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView txt_title;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_stickylistheader,null);
				txt_title = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.headtext);
				convertView.setTag(txt_title);
			} else {
				txt_title = (TextView) convertView.getTag();
			}
			PeccCityListInfo info = getItem(position);
			txt_title.setText(info.provinceName);
			return convertView;
		}


		@Override
		public long getHeaderId(int position) {
			PeccCityListInfo info = getItem(position);
			long l;
			try {
				int headid = info.provinceId;
				l = headid;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				l = 0;
			}
			return l;
		}
		
	}
}
