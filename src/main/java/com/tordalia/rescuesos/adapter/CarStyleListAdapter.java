/*
 * Shows one vehicle style per row, reading styleName from the list set by setDataSource.
 */
package com.tordalia.rescuesos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.VehicleStyleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆选择第三级：车型
 */
public class CarStyleListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * An empty list until setDataSource is called, so the list shows no rows.
	 */
	private List<VehicleStyleBean.VehicleStyle> mData = new ArrayList<VehicleStyleBean.VehicleStyle>();

	public CarStyleListAdapter(Context context) {
		mContext = context;
	}

	public void setDataSource(List<VehicleStyleBean.VehicleStyle> data) {
		// Stores the list by reference and asks the view to redraw.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public VehicleStyleBean.VehicleStyle getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows skip inflation, but their text is always replaced below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sos_item_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sos_item_name)).setText(getItem(position).styleName);
		return convertView;
	}
}
