/*
 * Lists vehicles from history as cards and also removes them from the local ActiveAndroid store.
 * clear deletes every stored HisVehicleModel row and delete removes one record; each then updates
 * the in-memory list and redraws. Each card shows the vehicle picture, owner, brand, time, online
 * and binding badges, and a row of service type labels that is rebuilt on every bind.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.model.HisTypeModel;
import com.sylavan.model.HisVehicleModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HisVehicleAdapter extends BaseAdapter {
	Context					mContext;
	public List<HisVehicleModel>	datas				= new ArrayList<HisVehicleModel>();
	DisplayImageOptions		defalutOption		= ImageLoaderFactory.getImageOptions(R.drawable.car, R.drawable.car);

	public HisVehicleAdapter(Context context) {
		this.mContext = context;
	}

	public List<HisVehicleModel> getData() {
		return datas;
	}
	
	/**
	 * The old list is emptied in place before the given list object is adopted, so a list obtained
	 * earlier through getData or getDate ends up empty.
	 */
	public void setDatas(List<HisVehicleModel> data) {
		datas.clear();
		this.datas = data;
		notifyDataSetChanged();
	}
	
	/**
	 * True as soon as one service type name contains "204"; a model with no service types gives
	 * false.
	 */
	public boolean hasDaiJia(HisVehicleModel model){
		boolean isdaijia = false;
		for (HisTypeModel servicetype : model.serviceTypes) {
			if (servicetype.name.contains("204")) {// 代驾车辆
				isdaijia = true;
				break;
			}
		}
		return isdaijia;
		
	}
	public void clear() {
		// Deletes the table rows before clearing the list, so the screen and the store agree
		// afterwards.
		new Delete().from(HisVehicleModel.class).execute();
		datas.clear();
		notifyDataSetChanged();
	}
	
	
	public void delete(int position){
		// Removes the record through its own delete, then drops the same object from the list;
		// position must be valid for the current list.
		HisVehicleModel item = getItem(position);
		item.delete();
		datas.remove(item);
		notifyDataSetChanged();
	}
	public List<HisVehicleModel> getDate(){
		return datas;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public HisVehicleModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.card_hisvehicle, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		HisVehicleModel hisVehicleModel = getItem(position);
		holder.setData(hisVehicleModel);
		return v;
	}

	public class ViewHolder {
		ImageView				imageview;
		TextView				tv_name, tx_time, tv_brandname;
		TextView tv_online, tv_bind;
		LinearLayout			typelayout;
		TextView tv_distance;
		
		DecimalFormat			df1					= new DecimalFormat("#.00");											// 保留两位小数
		DecimalFormat			df2					= new DecimalFormat("0.00");	
		/**
		 * Placeholder and failure image used when setData loads vehicle pictures.
		 */
		DisplayImageOptions defalutOption		= ImageLoaderFactory.getImageOptions(R.drawable.defalut_car, R.drawable.defalut_car);
		public ViewHolder(View convertView) {
			imageview = (ImageView) convertView.findViewById(R.id.imageview);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tx_time = (TextView) convertView.findViewById(R.id.tx_time);
			tv_online = (TextView) convertView.findViewById(R.id.tv_online);
			tv_bind = (TextView) convertView.findViewById(R.id.tv_bind);
			typelayout = (LinearLayout) convertView.findViewById(R.id.typelayout);
			tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			tv_brandname = (TextView) convertView.findViewById(R.id.tv_brandname);
		}

		public void setData(HisVehicleModel model) {
			// Models flagged by isOnlyDaiJia get a fixed drawable URI with default options; all
			// others load vehiclePicUrl with this holder's placeholder options.
			if(model.isOnlyDaiJia()){
				ImageLoader.getInstance().displayImage("drawable://2130837829", imageview);
			}else{
				ImageLoader.getInstance().displayImage(model.vehiclePicUrl, imageview, defalutOption);
			}
			tx_time.setText(model.historyTime);
			tv_name.setText(model.ownerName);
			tv_brandname.setText(model.getProductBrand());
			tv_online.setBackgroundResource(model.getOnlineDrawable());
			tv_bind.setBackgroundResource(model.getBindDeviceDrawable());
			// Old labels are removed first because a recycled card still holds the previous
			// vehicle's labels.
			typelayout.removeAllViews();
			for (HisTypeModel servicetype : model.serviceTypes) {
				TextView typetv = new TextView(mContext);
				typetv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				typetv.setTextSize(13);
				typetv.setText(servicetype.name);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each label gets a 10 pixel gap on its right.
				lp.rightMargin = 10;
				typelayout.addView(typetv, lp);
			}
			
		}

	}
}
