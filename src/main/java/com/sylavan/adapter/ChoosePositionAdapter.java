package com.sylavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.PositionItem;

import java.util.List;

/**
 * Places to choose from: the place's name over its address (the address alone when it has no
 * name), and a tick on the one already chosen.
 */
public class ChoosePositionAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, so getDatas and clear both act on the caller's data.
	 */
	private final Context mContext;
	private final List<PositionItem> mDatas;

	public ChoosePositionAdapter(Context context, List<PositionItem> datas) {
		mContext = context;
		mDatas = datas;
	}

	public List<PositionItem> getDatas() {
		return mDatas;
	}

	public void clear() {
		// Empties the caller's list, not a copy, then redraws.
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public PositionItem getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_position, parent, false);
		}
		PositionItem item = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_position_name);
		TextView address = (TextView) convertView.findViewById(R.id.tv_position_address);
		// A null or empty name puts the address in the name slot and hides the address row.
		if (TextUtils.isEmpty(item.getName())) {
			name.setText(item.getAddress());
			address.setVisibility(View.GONE);
		} else {
			name.setText(item.getName());
			address.setText(item.getAddress());
			// Set explicitly because a recycled row may have been hidden by the branch above.
			address.setVisibility(View.VISIBLE);
		}
		ImageView check = (ImageView) convertView.findViewById(R.id.iv_position_selected);
		// Only the value 1 shows the tick. INVISIBLE keeps the tick's space, so rows stay aligned.
		check.setVisibility(item.getIsSelected() == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
