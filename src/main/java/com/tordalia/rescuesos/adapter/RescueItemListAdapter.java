/*
 * Fills each row of the rescue item list with name, price and description, and reuses recycled
 * rows.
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
 * 救援首页的救援项目列表：名称、价格、说明
 */
public class RescueItemListAdapter extends BaseAdapter {
	private Context mContext;
	private List<RescueItemBean.DetailBean.ListBean> mData;

	public RescueItemListAdapter(Context context, List<RescueItemBean.DetailBean.ListBean> data) {
		mContext = context;
		// Kept by reference; edits to the list show after notifyDataSetChanged.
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
			// Uses sos_item_rescue, a three-field row, unlike the single-text rows of the other
			// adapters.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sos_item_rescue, parent, false);
		}
		// All three fields are set on every call, so a recycled row shows nothing from its
		// previous item. The price string goes unchanged into the sos_item_price format.
		RescueItemBean.DetailBean.ListBean item = getItem(position);
		((TextView) convertView.findViewById(R.id.sos_item_name)).setText(item.itemName);
		((TextView) convertView.findViewById(R.id.sos_item_price)).setText(mContext.getString(R.string.sos_item_price, item.itemPrice));
		((TextView) convertView.findViewById(R.id.sos_item_desc)).setText(item.itemDesc);
		return convertView;
	}
}
