/*
 * Binds one Vehicle to the views of a list row and lets the user add or remove it as a favorite
 * over the network. The constructor looks up the row's views and creates a NetWorkHelp that
 * reports back to this object. setData fills the image, name, brand, distance, service icons and
 * price, and wires the favorite button. A tap posts an add or delete request whose thread name
 * comes back in uiSuccess, which flips mVehicle.favorite, posts a FavoriteEvent, redraws the
 * button and tells the optional OperateFavListener.
 */
package com.sylavan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.model.FavoriteEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AndroidUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class VehicleViewHolder implements NetWorkHelpInterf {
	private OperateFavListener operateFavListener;
	ImageView imageview;
	TextView tv_name;
	LinearLayout typelayout;
	TextView tv_distance;
	TextView tv_price;
	TextView tv_online;
	ImageView tv_bind;
	TextView tv_brandname;
	Vehicle mVehicle;
	ImageButton btn_fav;
	ImageButton btn_call;
	Context mContext;
	DisplayImageOptions defalutOption = ImageLoaderFactory.getImageOptions(R.drawable.defalut_car, R.drawable.defalut_car);
	NetWorkHelp netHelp;

	public VehicleViewHolder(View convertView, Context context) {
		mContext = context;
		imageview = (ImageView) convertView.findViewById(R.id.imageview);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_bind = (ImageView) convertView.findViewById(R.id.bind);
		typelayout = (LinearLayout) convertView.findViewById(R.id.typelayout);
		tv_distance = (TextView) convertView.findViewById(R.id.distance);
		tv_brandname = (TextView) convertView.findViewById(R.id.tv_brandname);
		btn_fav = (ImageButton) convertView.findViewById(R.id.btn_fav);
		tv_price = (TextView) convertView.findViewById(com.tordalia.rescuesos.R.id.price);
		// NetWorkHelp is given this holder as its NetWorkHelpInterf, so the add and delete
		// requests both report to the ui callbacks below.
		netHelp = new NetWorkHelp(mContext, this);
	}

	/**
	 * Two patterns are needed because "#.00" drops the leading zero: 0.8 would print as ".80", so
	 * values below 1 km use "0.00" and print "0.80".
	 */
	DecimalFormat df1 = new DecimalFormat("#.00");
	DecimalFormat df2 = new DecimalFormat("0.00");

	/**
	 * mVehicle keeps the last bound vehicle, and the click handlers and network callbacks read it,
	 * so a reused holder acts on whichever vehicle was bound most recently.
	 */
	public void setData(final Vehicle vehicle) {
		mVehicle = vehicle;
		if (mVehicle.isOnlyDaiJia()) {
			imageview.setImageResource(R.drawable.daijia_defalut);
		} else {
			// With an empty picture list no image load is started and the default picture is shown.
			if (!mVehicle.vehiclePicUrlList.isEmpty())
				ImageLoader.getInstance().displayImage(mVehicle.vehiclePicUrlList.get(0), imageview, defalutOption);
			else {
				// Cancelling matters when the row is reused: an earlier load for the previous
				// vehicle could otherwise finish later and replace the default picture.
				ImageLoader.getInstance().cancelDisplayTask(imageview);
				imageview.setImageResource(R.drawable.defalut_car);
			}
		}
		tv_name.setText(vehicle.memo);
		AndroidUtils.setText(tv_brandname, vehicle.getProductBrand());
		if ("0".equals(vehicle.favorite)) {// 未收藏
			btn_fav.setImageResource(R.drawable.icon_unlike);
		} else {// 已收藏
			btn_fav.setImageResource(R.drawable.icon_like);
		}
		if (!TextUtils.isEmpty(vehicle.distance)) {
			try {
				// distance is read as metres: "1500" gives 1.5 and shows "1.50km", while "800"
				// gives 0.8 and shows "0.80km". A non-numeric value clears the text.
				double data = Double.parseDouble(vehicle.distance) / 1000;
				if (data >= 1) {
					tv_distance.setText(df1.format(data).toString() + "km");
				} else {
					tv_distance.setText(df2.format(data).toString() + "km");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				tv_distance.setText("");
			}
		} else {
			tv_distance.setText("");
		}
		tv_bind.setBackgroundResource(vehicle.getBindDeviceDrawable1());
		// This second check sets the final icon: "1" shows liked, and any other value, including
		// one that is neither "0" nor "1", ends as unliked.
		if (mVehicle.favorite.equals("1")) {// 收藏
			btn_fav.setImageResource(R.drawable.icon_like);
		} else {// 未收藏
			btn_fav.setImageResource(R.drawable.icon_unlike);
		}

		btn_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing a favorite asks for confirmation first, while adding one is sent at
				// once.
				if (mVehicle.favorite.equals("1")) {// 收藏
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					dialog.setTitle("取消收藏").setMessage("确定取消收藏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteFavoriteVehicle(mVehicle);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					dialog.show();
				} else {// 未收藏
					addFavoriteVehicle(mVehicle);
				}
			}
		});
		// Cleared first so that a reused row does not keep the previous vehicle's icons. The
		// loop's local imageview is a new view and leaves the photo field untouched.
		typelayout.removeAllViews();
		for (Vehicle.ServiceType servicetype : vehicle.serviceTypeList) {
			ImageView imageview = new ImageView(mContext);
			imageview.setBackgroundResource(AndroidUtils.selectServicetype(servicetype));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 10;
			typelayout.addView(imageview, lp);
		}
		// Without car sharing, the price shows unless it is empty or "面议". With car sharing, the
		// first non-empty of the day, week and month prices is shown, and every other case shows
		// "面议". Example: car sharing with an empty day price and a week price of "300" shows
		// "¥300".
		if (!mVehicle.hasCheFenXiang() && !TextUtils.isEmpty(mVehicle.price) && !"面议".equals(mVehicle.price)) {
			tv_price.setText("¥" + mVehicle.price.toString());
		} else if (mVehicle.hasCheFenXiang() && !TextUtils.isEmpty(mVehicle.sharePriceDay)) {
			tv_price.setText("¥" + mVehicle.sharePriceDay.toString());
		} else if (mVehicle.hasCheFenXiang() && TextUtils.isEmpty(mVehicle.sharePriceDay) && !TextUtils.isEmpty(mVehicle.sharePriceWeek)) {
			tv_price.setText("¥" + mVehicle.sharePriceWeek.toString());
		} else if (mVehicle.hasCheFenXiang() && TextUtils.isEmpty(mVehicle.sharePriceDay) && TextUtils.isEmpty(mVehicle.sharePriceWeek)
				&& !TextUtils.isEmpty(mVehicle.sharePriceMonth)) {
			tv_price.setText("¥" + mVehicle.sharePriceMonth.toString());
		} else {
			tv_price.setText("面议");
		}
	}

	@Override
	public void InterruptNet(String threadName) {
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// The thread name passed to netPost tells which request finished.
		if ("hxcAddFavoriteVehicle".equals(msg.threadName)) {// 收藏
			mVehicle.favorite = "1";
			EventBus.getDefault().post(new FavoriteEvent());
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();

		} else if ("hxcDelFavoriteVehicle".equals(msg.threadName)) {// 取消收藏
			mVehicle.favorite = "0";
			EventBus.getDefault().post(new FavoriteEvent());
			Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
		}
		// This runs after every successful reply, so the icon matches mVehicle.favorite
		// afterwards.
		if (mVehicle.favorite.equals("1")) {// 收藏
			btn_fav.setImageResource(R.drawable.icon_like);
		} else {// 未收藏
			btn_fav.setImageResource(R.drawable.icon_unlike);
		}
		if (operateFavListener != null) {
			operateFavListener.operateFav(mVehicle.favorite.equals("1"), mVehicle);
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		// Only a reply parsed into XErBaseBean carries a server note to show; other error replies
		// show nothing.
		if (msg.responsebean instanceof XErBaseBean) {
			XErBaseBean bean = (XErBaseBean) msg.responsebean;
			Toast.makeText(mContext, bean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {

		Toast.makeText(mContext, msg.errorsId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		// Closes the progress HUD opened in addFavoriteVehicle or deleteFavoriteVehicle.
		netHelp.dismissHud();
	}

	/**
	 * 收藏车
	 * 
	 * @param vehice
	 *            车辆对象
	 */
	private void addFavoriteVehicle(Vehicle vehice) {
		// When the user is not logged in, no request is sent and the button stays as it is.
		if (ActivityStack.userHasLogin(mContext)) {
			netHelp.showProgressHUD("", "hxcAddFavoriteVehicle");
			String params = PackagePostData.hxcAddFavoriteVehicle(MyApplication.userId, vehice.idn, vehice.vehicleType);
			netHelp.netPost("hxcAddFavoriteVehicle", MyApplication.APP_URL, params, XErBaseBean.class, vehice);
		}

	}

	/**
	 * 取消收藏车
	 * 
	 * @param vehice
	 *            车辆对象
	 */
	private void deleteFavoriteVehicle(Vehicle vehice) {
		if (ActivityStack.userHasLogin(mContext)) {
			netHelp.showProgressHUD("", "hxcDelFavoriteVehicle");
			String params = PackagePostData.hxcDelFavoriteVehicle(MyApplication.userId, vehice.idn, vehice.vehicleType);
			netHelp.netPost("hxcDelFavoriteVehicle", MyApplication.APP_URL, params, XErBaseBean.class, vehice);
		}
	}

	/**
	 * The listener receives the new favorite state after each successful add or delete; with null,
	 * nobody is told.
	 */
	public void setOperateFavListener(OperateFavListener l) {
		operateFavListener = l;
	}

	public interface OperateFavListener {
		void operateFav(boolean isFavorite, Vehicle vehicle);
	}
}
