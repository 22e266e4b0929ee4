/*
 * Adapts a list of phone-number strings for a ListView, each row a single text view showing one
 * number. Position doubles as the row id, and rows are recycled when the list hands one back.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;

import java.util.List;

/**
 * The phone numbers of a vehicle's owner, one a row.
 */
public class PhoneListViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mDatas;

	public PhoneListViewAdapter(Context context, List<String> datas) {
		mContext = context;
		// The list is held as given, so entries added to it later show once notifyDataSetChanged
		// is called.
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public String getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for reuse; a reused row just gets new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_phone_number)).setText(getItem(position));
		return convertView;
	}
}
