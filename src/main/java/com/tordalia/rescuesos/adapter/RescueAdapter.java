/*
 * Lists rescue items by name from the list given to the constructor, and reuses recycled row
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
import com.tordalia.rescuesos.bean.RescueItemBean;

import java.util.List;

/**
 * 报险信息页选择救援项目的列表
 */
public class RescueAdapter extends BaseAdapter {
	private Context mContext;
	private List<RescueItemBean.DetailBean.ListBean> mData;

	public RescueAdapter(Context context, List<RescueItemBean.DetailBean.ListBean> data) {
		mContext = context;
		// Held by reference and there is no setter, so changes go through this same list followed
		// by notifyDataSetChanged.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public RescueItemBean.DetailBean.ListBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a row only when none is recycled. The name is set every time because reused
			// rows keep their old text.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sos_item_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sos_item_name)).setText(getItem(position).itemName);
		return convertView;
	}
}
