/*
 * Shows a list of Vehicle rows, each with a picture, name, plate, brand, review status, price,
 * service-type icons and an online toggle. getView reuses row views through the ViewHolder stored
 * in each view's tag, and ViewHolder.setData rebinds every widget from the vehicle. Toggling a row
 * reports the vehicle, the new state as "1" or "0" and the holder to the registered listener. The
 * row is not changed at that point; changeOnline later writes the toggle state back into the
 * vehicle and its status text. The data list is handed out directly by getData and changed in
 * place by clear and deleteItem.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.bean.Vehicle;
import com.sylavan.util.AndroidUtils;
import com.sylavan.view.LinkTextView;

import java.util.ArrayList;
import java.util.List;

public class MyVehicleAdapter extends BaseAdapter {

	List<Vehicle> data = new ArrayList<Vehicle>();
	ToggleButtonChangeListener mToggleButtonChangeListener;
	Context mContext;
	DisplayImageOptions defalutOption = ImageLoaderFactory.getImageOptions(R.drawable.defalut_car, R.drawable.defalut_car);
	public interface ToggleButtonChangeListener {
		void onCheckChange(Vehicle vehicle, String type,ViewHolder holder);
	}
	
	public MyVehicleAdapter(Context context) {
		super();
		mContext = context;
	}

	public void setToggleButtonChangeListener(ToggleButtonChangeListener listener) {
		mToggleButtonChangeListener = listener;
	}

	public List<Vehicle> getData() {
		return data;
	}

	/**
	 * Builds a new list of the vehicles whose bindDevice is "0", whose audit is "1" and for which
	 * isOnlyDaiJia() is false; the adapter's own list is left as it is.
	 */
	public List<Vehicle> getNoAuthData() {
		List<Vehicle> datas = new ArrayList<Vehicle>();
		for (Vehicle item : data) {

			if ("0".equals(item.bindDevice) && !item.isOnlyDaiJia() && "1".equals(item.audit)) {
				datas.add(item);
			}
		}
		return datas;
	}

	public void clear() {
		data.clear();
		this.notifyDataSetChanged();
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

	/**
	 * A recycled convertView already has its ViewHolder in its tag, so only new rows are inflated;
	 * setData then overwrites every bound widget so nothing from the previous vehicle remains.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_card_vehicle, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(getItem(position));
		return convertView;
	}

	/**
	 * Caches a row's child views and remembers the vehicle last bound, which the toggle callback
	 * and changeOnline read.
	 */
	public class ViewHolder {
		ImageView iv_icon;
		ImageView iv_edit;
		public TextView tv_name;
		public TextView brandName;
		public TextView check;
		public TextView lpno;
		public ToggleButton tb_online;
		ImageView tv_bind;
		public TextView tv_brandname;
		LinkTextView tv_note;
		public TextView tv_online;
		LinearLayout typelayout;
		public Vehicle mVehicle;
		public TextView tv_price;

		public ViewHolder(View convertView) {
			iv_icon = (ImageView) convertView.findViewById(R.id.imageview);
			tv_brandname = (TextView) convertView.findViewById(R.id.tv_brandname);
			check = (TextView) convertView.findViewById(R.id.check);
			brandName = (TextView) convertView.findViewById(R.id.brand_name);
			lpno = (TextView) convertView.findViewById(R.id.lpno);
			typelayout = (LinearLayout) convertView.findViewById(R.id.typelayout);

			tv_bind = (ImageView) convertView.findViewById(R.id.bind);
			tb_online = (ToggleButton) convertView.findViewById(R.id.tb_online);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_price = (TextView) convertView.findViewById(com.tordalia.rescuesos.R.id.price);
		}

		public void setData(Vehicle vehicle) {
			mVehicle = vehicle;
			if (vehicle.isOnlyDaiJia()) {
				iv_icon.setImageResource(R.drawable.daijia_defalut);
			} else {
				// When there are no pictures, the pending load for this ImageView is cancelled
				// first, so a slow download started for the row's previous vehicle cannot replace
				// the default picture.
				if (!mVehicle.vehiclePicUrlList.isEmpty()) {
					ImageLoader.getInstance().displayImage(mVehicle.vehiclePicUrlList.get(0), iv_icon, defalutOption);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(iv_icon);
					iv_icon.setImageResource(R.drawable.defalut_car);
				}
			}
			tv_name.setText(vehicle.memo);
			lpno.setText(vehicle.licensePlateNo);
			if (vehicle.hasDaiJia() && TextUtils.isEmpty(vehicle.getProductBrand())) {
				brandName.setVisibility(View.VISIBLE);
				brandName.setText(vehicle.ownerName);
				tv_brandname.setVisibility(View.GONE);
			} else {
				tv_brandname.setVisibility(View.VISIBLE);
				tv_brandname.setText(vehicle.productName);
				brandName.setVisibility(View.GONE);
			}

			tv_bind.setBackgroundResource(vehicle.getBindDeviceDrawable1());
			// audit "1" shows the toggle and the on/off service text, "0" shows the under-review
			// text and "2" shows the rejected text; both latter cases hide the toggle.
			if ("1".equals(vehicle.audit)) {
				tb_online.setVisibility(View.VISIBLE);
				isOnline(vehicle.online);
			} else if ("0".equals(vehicle.audit)) {
				tb_online.setVisibility(View.GONE);
				check.setVisibility(View.VISIBLE);
				check.setText("审核中");
			} else if ("2".equals(vehicle.audit)) {
				tb_online.setVisibility(View.GONE);
				check.setVisibility(View.VISIBLE);
				check.setText("审核未通过");
			}


			// The old listener is removed before setChecked, so restoring the state of a recycled
			// row does not report a change the user never made.
			tb_online.setOnCheckedChangeListener(null);
			// Only an online value of "1" shows as checked, matching the status text.
			tb_online.setChecked("1".equals(mVehicle.online));
			tb_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (mToggleButtonChangeListener != null) {
						String s;
						if (isChecked) {
							s = "1";
						} else {
							s = "0";
						}
						mToggleButtonChangeListener.onCheckChange(mVehicle, s,ViewHolder.this);
					}
				}
			});

			// Rows are reused, so the icons from the last bind are cleared before one icon per
			// service type is added with a 10-pixel right margin.
			typelayout.removeAllViews();
			// Price rules: a non-sharing vehicle shows its price unless it is empty or 面议; a
			// sharing vehicle shows the first non-empty value among the day, week and month
			// prices. For example, an empty day price and a week price of 900 give ¥900, and any
			// other case shows 面议.
			if (!mVehicle.hasCheFenXiang() && !TextUtils.isEmpty(mVehicle.price) && (!("面议".equals(mVehicle.price)))) {
				tv_price.setText("¥" + mVehicle.price.toString());
			} else if (mVehicle.hasCheFenXiang() && !TextUtils.isEmpty(mVehicle.sharePriceDay)) {
				tv_price.setText("¥" + mVehicle.sharePriceDay.toString());
			} else if (mVehicle.hasCheFenXiang() && TextUtils.isEmpty(mVehicle.sharePriceDay) && !TextUtils.isEmpty(mVehicle.sharePriceWeek)) {
				tv_price.setText("¥" + mVehicle.sharePriceWeek.toString());
			} else if (mVehicle.hasCheFenXiang() && TextUtils.isEmpty(mVehicle.sharePriceDay) && TextUtils.isEmpty(mVehicle.sharePriceWeek) && !TextUtils.isEmpty(mVehicle.sharePriceMonth)) {
				tv_price.setText("¥" + mVehicle.sharePriceMonth.toString());
			} else {
				tv_price.setText("面议");
			}
			for (Vehicle.ServiceType servicetype : vehicle.serviceTypeList) {
				ImageView imageview = new ImageView(mContext);
				imageview.setBackgroundResource(AndroidUtils.selectServicetype(servicetype));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = 10;
				typelayout.addView(imageview, lp);
			}
		}

		/**
		 * Always makes the status text visible and picks the on-service text only for "1"; every
		 * other value, null included, gives the off-service text.
		 */
		public void isOnline(String online) {
			if ("1".equals(online)) {
				check.setVisibility(View.VISIBLE);
				check.setText("已开启服务");
			} else {
				check.setVisibility(View.VISIBLE);
				check.setText("已关闭服务");
			}
		}

		/**
		 * Copies the toggle's current state into the vehicle as "1" or "0" and sets the matching
		 * status text, so the vehicle and the row agree again after a toggle.
		 */
		public void changeOnline() {

			boolean ischeck = tb_online.isChecked();
			if (ischeck) {
				mVehicle.online = "1";
				check.setVisibility(View.VISIBLE);
				check.setText("已开启服务");
			} else {
				mVehicle.online = "0";
				check.setVisibility(View.VISIBLE);
				check.setText("已关闭服务");
			}
		}

	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public void deleteItem(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to the vehicle by equals(); when none matches, the list
	 * stays as it was but the view is still refreshed.
	 */
	public void deleteItem(Vehicle vehicle) {
		data.remove(vehicle);
		notifyDataSetChanged();

	}
}
