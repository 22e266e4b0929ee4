/*
 * Shows one series name per row from the list given to setDataSource, and reuses recycled row
 * views.
 */
package com.tordalia.rescuesos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.VehicleProductInfoV2Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆选择第二级：车系
 */
public class CarProductListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 before any data arrives.
	 */
	private List<VehicleProductInfoV2Bean.SeriesInfo> mData = new ArrayList<VehicleProductInfoV2Bean.SeriesInfo>();

	public CarProductListAdapter(Context context) {
		mContext = context;
	}

	public void setDataSource(List<VehicleProductInfoV2Bean.SeriesInfo> data) {
		// Keeps the caller's list itself, so later edits to it show after the next notify.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public VehicleProductInfoV2Bean.SeriesInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled view is passed. The text is reset every time because
			// a reused row still holds an earlier name.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sos_item_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sos_item_name)).setText(getItem(position).name);
		return convertView;
	}
}
