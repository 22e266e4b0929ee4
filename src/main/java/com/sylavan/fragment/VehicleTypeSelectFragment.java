/*
 * Lists every selectable vehicle service type with a checkbox and keeps the user's choice in the
 * adapter's selects list, which getSelectVehicleStyle hands out live. setMvehicle must be called
 * before onActivityCreated for the vehicle's first one or two service types to be preselected.
 * Checkbox callbacks edit selects directly under two rules. A checked "303" type is kept alone.
 * Otherwise at most activecount types stay, and the oldest is dropped first.
 */
package com.sylavan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.model.VehicleTypeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VehicleTypeSelectFragment extends BaseFragment {
	ListView listview;
	MyAdapter mAdapter;
	Vehicle mVehicle;

	public void setMvehicle(Vehicle mVehicle) {
		this.mVehicle = mVehicle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vehicletypelist, container, false);
		return view;
	}

	public List<VehicleStyle> getSelectVehicleStyle() {
		// Null until onActivityCreated creates the adapter; after that, the returned list is the
		// one the checkboxes keep editing.
		return mAdapter != null ? mAdapter.getSelectList() : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView) getView().findViewById(com.tordalia.rescuesos.R.id.listview);
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);
		// Only the first two service types are preselected; with no vehicle, or a vehicle with no
		// types, nothing starts checked.
		if (mVehicle != null && mVehicle.serviceTypeList.size() != 0) {
			if (mVehicle.serviceTypeList.size() <= 1) {
				VehicleStyle v1 = new VehicleStyle(mVehicle.serviceTypeList.get(0).id,
						mVehicle.serviceTypeList.get(0).getName());
				List<VehicleStyle> type = new ArrayList<>();
				type.add(v1);
				mAdapter.setSelectList(type);
				mAdapter.notifyDataSetChanged();
			} else {
				VehicleStyle v1 = new VehicleStyle(mVehicle.serviceTypeList.get(0).id,
						mVehicle.serviceTypeList.get(0).getName());
				VehicleStyle v2 = new VehicleStyle(mVehicle.serviceTypeList.get(1).id,
						mVehicle.serviceTypeList.get(1).getName());
				List<VehicleStyle> type = new ArrayList<>();
				type.add(v1);
				type.add(v2);
				mAdapter.setSelectList(type);
				mAdapter.notifyDataSetChanged();
			}

		}

	}

	public class MyAdapter extends BaseAdapter {
		List<VehicleStyle> data = new ArrayList<VehicleStyle>();
		List<VehicleStyle> selects = new ArrayList<VehicleStyle>();
		/**
		 * Upper bound on non-"303" selections; a third check pushes out the earliest entry.
		 */
		public int activecount = 2;

		public MyAdapter() {
			// The initial empty list is replaced by the full type list from VehicleTypeList.
			data = VehicleTypeList.getSelectTypeList();
		}

		public List<VehicleStyle> getSelectList() {
			return selects;
		}

		public void setSelectList(List<VehicleStyle> selectdata) {
			// Keeps the caller's list itself, so later toggles change that list too.
			selects = selectdata;
		}

		public int getCount() {
			return data.size();
		}

		public VehicleStyle getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_vehicletypeselect, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setValues(getItem(position));
			return convertView;
		}

		public class ViewHolder {

			public ImageView imageview;
			public TextView txt_name;
			public TextView txt_note;
			public CheckBox checkbox;
			VehicleStyle items;

			public ViewHolder(View convertView) {
				imageview = (ImageView) convertView.findViewById(R.id.imageview);
				txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				txt_note = (TextView) convertView.findViewById(R.id.txt_note);
				checkbox = (CheckBox) convertView.findViewById(com.tordalia.rescuesos.R.id.checkbox);
				checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// Checking "303" clears every other choice, and notifyDataSetChanged
							// rebinds the rows so their checkboxes show the change.
							if ("303".equals(ViewHolder.this.items.serviceType)) {
								selects.removeAll(selects);
								selects.add(ViewHolder.this.items);
								notifyDataSetChanged();
							} else {
								// hasSelectitem compares by serviceType, so re-checking a row that
								// is already selected adds nothing.
								if (!hasSelectitem(ViewHolder.this.items)) {
									for (int i = 0; i < selects.size(); i++) {
										// A "303" entry is taken out before another type is added,
										// since that type is only kept on its own.
										if ("303".equals(selects.get(i).serviceType)) {
											selects.remove(i);
										}
									}
									selects.add(ViewHolder.this.items);
									notifyDataSetChanged();
								}

								// Example: selects is [A, B] and checking C gives [A, B, C]; size
								// 3 exceeds 2, so A at index 0 is removed, leaving [B, C], and the
								// rebind unchecks A's row.
								if (selects.size() > activecount) {
									selects.remove(0);
									notifyDataSetChanged();
								}

							}
						} else {
							// tempSelect is the same list, not a copy; the break right after
							// remove stops the iterator from advancing over a modified list. Only
							// the first entry with the row's serviceType is removed.
							List<VehicleStyle> tempSelect = selects;
							if (tempSelect == null || tempSelect.size() <= 0)
								return;
							Iterator<VehicleStyle> iterator = tempSelect.iterator();

							while (iterator.hasNext()) {
								VehicleStyle item = iterator.next();
								if (item.serviceType.equals(ViewHolder.this.items.serviceType)) {
									selects.remove(item);
									break;
								}

							}
						}
					}
				});
			}

			public void setValues(VehicleStyle item) {
				// items is set before setChecked because setChecked can fire the listener on a
				// recycled row; the checked state then matches the selection, so the listener
				// leaves the selection as it is.
				items = item;
				imageview.setImageResource(item.drawableId);
				txt_name.setText(item.typeName);
				txt_note.setText(item.note);
				checkbox.setChecked(hasSelectitem(item));
			}

			public boolean hasSelectitem(VehicleStyle items) {
				for (VehicleStyle item : selects) {
					if (item.serviceType.equals(items.serviceType)) {
						return true;
					}
				}
				return false;

			}
		}
	}

}
