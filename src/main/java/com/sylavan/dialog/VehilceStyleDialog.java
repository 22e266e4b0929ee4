/*
 * Shows a translucent dialog, cancelled by an outside touch, that lists vehicle styles by name and
 * reports the one tapped. The constructor builds the views, binds an inner adapter to the list and
 * then loads the list from ServiceTypeModel. A tap passes the item to the registered listener,
 * records it for getSelectItem and closes the dialog.
 */
package com.sylavan.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.model.ServiceTypeModel;

import java.util.ArrayList;

@Deprecated
public class VehilceStyleDialog extends Dialog {

	Context mContext;

	private ArrayList<VehicleStyle> data = new ArrayList<VehicleStyle>();

	ListView mListview;

	TextView mTitle;

	MyAdapter mAdapter;

	private onItemOnclickListener itemListener;

	/**
	 * Last item passed to the listener. It stays null unless a tap happens while a listener is
	 * set, because the assignment sits inside the null check.
	 */
	VehicleStyle curSelectItem;

	public VehilceStyleDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		mContext = context;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);

		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择车辆类型");
		mListview = (ListView) findViewById(com.tordalia.rescuesos.R.id.listview);
		mAdapter = new MyAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every tap dismisses the dialog, with or without a listener, so each showing
				// yields at most one choice.
				final VehicleStyle info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
					curSelectItem = info;
				}
				dismiss();
			}
		});

		// Runs after the adapter is attached, so that notifyDataSetChanged reaches the list.
		initData();
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public VehicleStyle getSelectItem() {
		return curSelectItem;
	}

	private void initData() {
		data.clear();
		// The adapter reads the data field on every call, so replacing the list object here is
		// enough. The clear before it only empties the initial list.
		data = ServiceTypeModel.getVehicleSelect();
		mAdapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public VehicleStyle getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			// Recycled rows are reused. On first inflation the name TextView is stored as the
			// row's tag, so later binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}

			final VehicleStyle info = getItem(position);
			name.setText(info.typeName);
			return convertView;
		}

	}

	public interface onItemOnclickListener {
		void onItemClick(VehicleStyle info);
	}

}
