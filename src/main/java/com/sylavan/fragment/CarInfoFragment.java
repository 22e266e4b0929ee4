/*
 * Lists the car-info categories passed in as the Action's data object, each row showing its name
 * and current content. Tapping a row stores its index in mPosition and opens the detail screen for
 * that category. The detail screen's "TYPE_CAR_INFO_DETAIL_REFRESH" broadcast returns through
 * onRefresh, which writes the chosen content and type into the holder at mPosition. The complete
 * menu item gathers every row's CarInfo into an ArrayList, broadcasts it as
 * "TYPE_CAR_INFO_REFRESH" and closes the activity.
 */
package com.sylavan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.Action;
import com.sylavan.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class CarInfoFragment extends BaseFragment {
	/**
	 * Index of the row whose detail screen was last opened; it stays -1 until a row is tapped,
	 * which keeps onRefresh from touching any holder.
	 */
	private int mPosition = -1;
	private GenericAdapter genericAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_info, null);
		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		ListView listview = (ListView) view.findViewById(R.id.lvCarInfo);
		List<DataHolder> dataholders = new ArrayList<DataHolder>();
		Action action = (Action) getSerializable();
		List<CarInfo> carInfos = (List<CarInfo>) action.getDataObject();
		for (CarInfo carInfo : carInfos) {
			dataholders.add(new CarInfoDataHoldr(carInfo, null));
		}
		genericAdapter = new GenericAdapter(getActivity(), dataholders);
		listview.setAdapter(genericAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				Action action = new Action();
				CarInfo carInfo = ((CarInfo) genericAdapter.queryDataHolder(
						position).getData());
				// A row with no data object opens nothing and leaves mPosition unchanged.
				if (carInfo != null) {
					action.setType("TYPE_CAR_INFO_DETAIL");
					action.setDataObject(carInfo);
					mPosition = position;
					startFragment(action, carInfo.getName());
				}
			}
		});
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the complete action as a toolbar item that is always shown.
		MenuItemCompat.setShowAsAction(
				menu.add(0, R.id.action_complete, 0, R.string.complete),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (R.id.action_complete == item.getItemId()) {
			if (genericAdapter != null) {
				ArrayList<CarInfo> carInfos = new ArrayList<CarInfo>();
				// getRealCount bounds the loop, so the list sent back holds every data holder's
				// CarInfo in adapter order.
				for (int i = 0; i < genericAdapter.getRealCount(); i++) {
					carInfos
							.add((CarInfo) genericAdapter.queryDataHolder(i).getData());
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("TYPE_CAR_INFO_REFRESH", carInfos);
				GenericActivity.sendRefresh(getActivity(),
                        "TYPE_CAR_INFO_REFRESH", bundle);
			}
			// The activity closes even when the adapter was never built, in which case nothing is
			// broadcast.
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		if ("TYPE_CAR_INFO_DETAIL_REFRESH".equals(refreshType)) {
			// The detail fragment stores the chosen CarInfo under a key equal to the refresh type,
			// so the type doubles as the bundle key.
			CarInfo carInfo = (CarInfo) bundle.getSerializable(refreshType);
			ToastManager.showShort(getActivity(), carInfo.getCotent());
			//更新选择
			if(mPosition!=-1&&genericAdapter!=null){
				// The cast holds because every holder added in onCreateView is a CarInfoDataHoldr.
				CarInfoDataHoldr dataHolder = (CarInfoDataHoldr)genericAdapter.queryDataHolder(mPosition);
				dataHolder.updataContent(carInfo.getCotent(), carInfo.getType());
			}
		}
	}

	@Override
	protected String[] getRefreshTypes() {
		// Only this broadcast type is delivered to onRefresh.
		return new String[] { "TYPE_CAR_INFO_DETAIL_REFRESH" };
	}

	/**
	 * Keeps the last bound content view and CarInfo so updataContent can change the shown content
	 * in place without rebinding the adapter.
	 */
	class CarInfoDataHoldr extends DataHolder {
		private TextView mTvContent;
		private CarInfo carInfo;

		public CarInfoDataHoldr(Object data, DisplayImageOptions[] options) {
			super(data, options);
		}

		@Override
		public View onCreateView(Context context, int position, Object object) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.listitem_car_info, null);
			carInfo = (CarInfo) object;
			// 选项名字
			TextView tvName = (TextView) view.findViewById(R.id.tvCarInfoName);
			tvName.setText(carInfo.getName());
			// 内容提示
			mTvContent = (TextView) view.findViewById(R.id.tvCarInfoContent);
			mTvContent.setText(carInfo.getCotent());
			ViewHolder viewHolder = new ViewHolder(tvName, mTvContent);
			view.setTag(viewHolder);
			return view;
		}

		@Override
		public void onUpdateView(Context arg0, int arg1, View view, Object object) {
			View[] views = ((ViewHolder) view.getTag()).getParams();
			carInfo = (CarInfo) object;
			TextView tvName = (TextView) views[0];
			tvName.setText(carInfo.getName());
			TextView tvContent = (TextView) views[1];
			tvContent.setText(carInfo.getCotent());
			// Points mTvContent at the reused row view, so a later updataContent writes to the
			// view that now shows this item.
			mTvContent = tvContent;
		}

		/**
		 * No-op before the first bind. mTvContent is set in onCreateView and re-bound with
		 * carInfo in onUpdateView.
		 */
		private void updataContent(String content, String type) {
			if (carInfo != null && mTvContent != null) {
				mTvContent.setText(content);
				carInfo.setCotent(content);
				carInfo.setType(type);
			}
		}
	}
	
}
