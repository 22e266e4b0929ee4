/*
 * Shows vehicle search results as card rows, with each row's VehicleCardHolder kept as the row
 * view's tag. Callers fill the list from getData and then notify; clear empties the list and
 * notifies in one step.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Vehicles found by a search, each as a big card; callers fill getData and notify.
 */
public class VehicleAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * The adapter owns this list and getData hands out the live list, so callers must call
	 * notifyDataSetChanged after changing it.
	 */
	private final List<Vehicle> data = new ArrayList<Vehicle>();

	public VehicleAdapter(Context context) {
		mContext = context;
	}

	public List<Vehicle> getData() {
		return data;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Vehicle getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleCardHolder holder;
		// A new card gets its holder built once and stored as the tag; a reused card takes its
		// holder back from the tag, and setData rebinds it for the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.big_card_vehicle, null);
			holder = new VehicleCardHolder(convertView, mContext);
			convertView.setTag(holder);
		} else {
			holder = (VehicleCardHolder) convertView.getTag();
		}
		holder.setData(getItem(position));
		return convertView;
	}
}
