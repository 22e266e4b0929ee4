/*
 * Shows the child options of one car-info category as a single-choice list, ticks the option whose
 * content matches the parent's current content, and on a tap broadcasts the chosen option under
 * "TYPE_CAR_INFO_DETAIL_REFRESH" and closes the activity. The parent CarInfo arrives as the data
 * object of the serialized Action, and its children come from CarInfoTypeModel by the parent's id.
 * mPosition is the one piece of state shared by the tap handler and the row holder, which reads it
 * on every bind to set each check box.
 */
package com.sylavan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.Action;
import com.sylavan.bean.CarInfo;
import com.sylavan.model.CarInfoTypeModel;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class CarInfoDetailFragment extends BaseFragment {

	/**
	 * Index of the ticked row; -1 leaves every check box unticked until a match or a tap sets it.
	 */
	private int mPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_info_detail, null);
		ListView listView = (ListView) view.findViewById(R.id.lvCarInfoDetail);
		List<DataHolder> dataHolders = new ArrayList<DataHolder>();
		Action action = (Action) getSerializable();
		CarInfo carInfo = ((CarInfo)action.getDataObject());
		List<CarInfo> carInfos = CarInfoTypeModel
				.getSingleCategoryChildCarInfo(carInfo.getId());
		//放最后一个的item的type为"-1"的的输入框选项
		List<CarInfo> tempList=carInfos;
		// tempList is the same list object as carInfos, not a copy, so moving the first "-1"-type
		// item to the end changes the list being iterated; the break right after the move ends the
		// loop before the iterator is used again.
		for(CarInfo tempCarInfo:tempList){
			if("-1".equals(tempCarInfo.getType())){
				carInfos.remove(tempCarInfo);
				carInfos.add(tempCarInfo);
				break;
			}
		}

		// When several children share the parent's content, the last one wins, because each later
		// match overwrites mPosition.
		for (int i = 0; i < carInfos.size(); i++) {
			CarInfo carinfoChild = carInfos.get(i);
			dataHolders.add(new CarInfoDetalDataHolder(carinfoChild, null));
			if(carInfo.getCotent().equals(carinfoChild.getCotent())){
				mPosition=i;
			}
		}
		
		final GenericAdapter genericAdapter = new GenericAdapter(getActivity(), dataHolders);
		listView.setAdapter(genericAdapter);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				// Set before notifyDataSetChanged so the rebind ticks the tapped row and unticks
				// the rest.
				mPosition = position;
				CarInfo carInfo=(CarInfo) genericAdapter.queryDataHolder(position).getData();
				//更新ui
				genericAdapter.notifyDataSetChanged();
				//退出当前页面，并返回选择的值
				Bundle bundle = new Bundle();
				bundle.putSerializable("TYPE_CAR_INFO_DETAIL_REFRESH",
						carInfo);
				GenericActivity.sendRefresh(getActivity(),
						"TYPE_CAR_INFO_DETAIL_REFRESH", bundle);
				getActivity().finish();
			}
		});
		
		return view;
	}

	/**
	 * Binds one CarInfo per row; both the create and update paths compare the row position with
	 * the enclosing fragment's mPosition, so only the selected row is checked.
	 */
	class CarInfoDetalDataHolder extends DataHolder {
		public CarInfoDetalDataHolder(Object data,
				DisplayImageOptions[] options) {
			super(data, options);
		}

		@Override
		public View onCreateView(Context context, int position, Object object) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.listitem_car_info_detail, null);
			CarInfo carInfo = (CarInfo) object;
			// 选项名字
			TextView tvName = (TextView) view
					.findViewById(R.id.tvCarInfoDetailName);
			tvName.setText(carInfo.getCotent());
			// 选中状态
			CheckBox cb = (CheckBox) view.findViewById(R.id.cbCarInfoDetail);
			if (mPosition == position) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			// The ViewHolder keeps the name view first and the check box second, and onUpdateView
			// reads them back by indexes 0 and 1.
			ViewHolder viewHolder = new ViewHolder(tvName, cb);
			view.setTag(viewHolder);
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view,
				Object object) {
			View[] views = ((ViewHolder) view.getTag()).getParams();
			CarInfo carInfo = (CarInfo) object;
			// 选项名字
			TextView tvName = (TextView) views[0];
			tvName.setText(carInfo.getCotent());
			// 选中状态
			CheckBox cb = (CheckBox) views[1];
			if (mPosition == position) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}

	}
	
}
