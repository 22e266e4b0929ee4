/*
 * The selected index is held here. setSelectPosition does not redraw, so callers call
 * notifyDataSetChanged afterwards.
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
 * Grid of short texts (plate prefixes) of which one is selected, the first at start.
 */
public class GridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mDatas;
	/**
	 * Starts at 0, so the first cell is selected before any call to setSelectPosition.
	 */
	private int selectPosition = 0;

	public GridViewAdapter(Context context, List<String> datas) {
		mContext = context;
		mDatas = datas;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_text, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_grid_text);
		tv.setText(getItem(position));
		// Every other cell is set unselected explicitly, because recycled views may still carry
		// the selected state.
		tv.setSelected(position == selectPosition);
		return convertView;
	}
}
