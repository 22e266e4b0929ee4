/*
 * Shows a row of extra services from a comma-separated id string, capped at five cells. With five
 * or more services, the fifth cell becomes a "+N" counter, and tapping it opens a dialog listing
 * every service name. setData both fills the list and installs that click listener on the grid
 * passed to the constructor.
 */
package com.sylavan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.model.ExtraService;

import java.util.ArrayList;
import java.util.List;

public class ExtraServiceGridAdapter extends BaseAdapter {
	Activity			mContext;
	List<ExtraService>	datas	= new ArrayList<ExtraService>();
	GridView gridview;

	public ExtraServiceGridAdapter(Activity context,GridView gridview) {
		this.mContext = context;
		this.gridview = gridview;
	}

	/**
	 * Each id is mapped through ExtraService.getExtraForId and appended to whatever datas already
	 * holds; items collects only this call's names, for the dialog.
	 */
	public void setData(String additionalServiceIds) {
		String[] list = additionalServiceIds.split(",");
		final String[] items = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			ExtraService item = ExtraService.getExtraForId(list[i]);
			datas.add(item);
			items[i] = item.name;
		}
		// The listener is installed only when the counter cell exists.
		if (datas.size() >= 5) {

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(position == 4){
						AlertDialog.Builder builder	= new AlertDialog.Builder(mContext) ;
				        builder.setTitle("提供服务").setItems(items, null) ;
				        builder.create().show();
					}
				}
			});
		}
	}

	@Override
	public int getCount() {
		// Caps the visible cells at five; the remaining services are reached through the dialog.
		return datas.size() < 5 ? datas.size() : 5;
	}

	@Override
	public ExtraService getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TextView txt;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.text_serviceid, null);
			txt = (TextView) v.findViewById(R.id.txt_serviceid);
			v.setTag(txt);
		} else {
			txt = (TextView) v.getTag();
		}
		ExtraService item = getItem(position);
		// With 7 services, cells 0 to 3 show names and cell 4 shows "+3", covering services 4 to
		// 6. Size, color and drawable are set in both branches because a recycled view may come
		// from the other kind of cell.
		if (datas.size() >= 5) {
			if (position == 4) {
				txt.setText("+" + (datas.size() - 4));
				txt.setTextSize(30);
				txt.setTextColor(mContext.getResources().getColor(R.color.yellow_custom));
				txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				txt.setText(item.name);
				txt.setTextSize(12);
				txt.setTextColor(mContext.getResources().getColor(R.color.gray));
				txt.setCompoundDrawablesWithIntrinsicBounds(0, item.resId, 0, 0);
			}
		} else {
			txt.setText(item.name);
			txt.setTextColor(mContext.getResources().getColor(R.color.yellow_custom));
			txt.setCompoundDrawablesWithIntrinsicBounds(0, item.resId, 0, 0);
		}
		return v;
	}
}
