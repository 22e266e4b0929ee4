/*
 * Binds one vehicle card view and handles adding and removing the vehicle as a favorite. setData
 * fills in the picture, owner name, memo, avatar, brand, distance, bind icon, service-type icons
 * and price, and wires up the favorite button. Pressing the button either asks for confirmation
 * and then sends a delete request, or sends an add request straight away. Both requests go through
 * a NetWorkHelp whose callback is this object. uiSuccess matches the request by thread name, flips
 * mVehicle.favorite, posts a FavoriteEvent, refreshes the icon and informs the OperateFavListener.
 */
package com.sylavan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class VehicleCardHolder implements NetWorkHelpInterf {

	ImageView imageview;
	TextView tv_name;
	TextView tv_brandname;
	TextView tv_price;
	TextView tv_distance;
	ImageButton btn_fav;
	ImageButton btn_call;
	LinearLayout typelayout;
	ImageView tv_bind;
	Context mContext;
	// 车主头像和备注
	ImageView people;
	TextView tv_zhushi;
	Vehicle mVehicle;
	DisplayImageOptions circleOptions;

	/**
	 * The default car drawable is used both as the loading image and as the failure image.
	 */
	DisplayImageOptions defalutOption = ImageLoaderFactory.getImageOptions(R.drawable.defalut_car, R.drawable.defalut_car);
	/**
	 * "#.00" drops the leading zero (0.5 gives ".50"), so it is only used for distances of 1 km or
	 * more. df2 keeps the zero.
	 */
	DecimalFormat df1 = new DecimalFormat("#.00");
	DecimalFormat df2 = new DecimalFormat("0.00");

	public interface OperateFavListener {
		public void operateFav(boolean isFav, Vehicle vehice);
	}

	private OperateFavListener operateFavListener;

	public void setOperateFavListener(OperateFavListener listener) {
		operateFavListener = listener;
	}

	public VehicleCardHolder(View convertView, Context context) {
		mContext = context;
		imageview = (ImageView) convertView.findViewById(R.id.carpicture);
		tv_name = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.name);
		tv_bind = (ImageView) convertView.findViewById(R.id.bind);
		typelayout = (LinearLayout) convertView.findViewById(R.id.typelayout);
		tv_distance = (TextView) convertView.findViewById(R.id.distance);
		tv_brandname = (TextView) convertView.findViewById(R.id.band);
		btn_fav = (ImageButton) convertView.findViewById(R.id.fav);
		tv_price = (TextView) convertView.findViewById(com.tordalia.rescuesos.R.id.price);
		people = (ImageView) convertView.findViewById(R.id.people);
		tv_zhushi = (TextView) convertView.findViewById(R.id.zhushi);

		// Avatars are drawn as circles, and the head icon stands in for an empty URL or a failed
		// load.
		circleOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_head).showImageOnFail(R.drawable.icon_head)
				.displayer(new CircleBitmapDisplayer()).build();
		// Passing this as the callback routes every request result to uiSuccess, uiError,
		// uiFailure and uiFinish below.
		netHelp = new NetWorkHelp(mContext, this);
	}

	public void setData(Vehicle vehicle) {
		mVehicle = vehicle;
		 
		// Vehicles that offer only daijia always show a fixed drawable, whatever pictures they
		// have.
		if(mVehicle.isOnlyDaiJia()){
			imageview.setImageResource(R.drawable.daijia_defalut);
		}else if (!mVehicle.vehiclePicUrlList.isEmpty()) {
			ImageLoader.getInstance().displayImage(mVehicle.vehiclePicUrlList.get(0),imageview,defalutOption);
		} else {
			// Cancelling the task stops a load started for a previous vehicle on this recycled
			// view from later replacing the default picture.
			ImageLoader.getInstance().cancelDisplayTask(imageview);
			imageview.setImageResource(R.drawable.defalut_car);
		}
		 

		tv_name.setText(vehicle.ownerName);
		// Only an exact empty string shows the placeholder memo. Any other value is shown as it
		// is.
		if ("".equals(vehicle.memo)) {
			tv_zhushi.setText("暂无备注");
		} else {
			tv_zhushi.setText(vehicle.memo);
		}
		ImageLoader.getInstance().displayImage(vehicle.ownerPhotoUrl, people, circleOptions);
		AndroidUtils.setText(tv_brandname, vehicle.getProductBrand());

		if ("0".equals(vehicle.favorite)) {
			btn_fav.setImageResource(R.drawable.icon_unlike);
		} else {
			btn_fav.setImageResource(R.drawable.icon_like);
		}

		if (!TextUtils.isEmpty(vehicle.distance)) {
			try {
				// Distance is given in meters. For example, "2500" becomes 2.5 and shows "2.50km",
				// and "300" becomes 0.3 and shows "0.30km". Text that cannot be parsed leaves the
				// field blank.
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

		// This overrides the icon set above: only "1" shows as liked. favorite must not be null
		// here, because equals is called on it.
		if (mVehicle.favorite.equals("1")) {
			btn_fav.setImageResource(R.drawable.icon_like);
		} else {
			btn_fav.setImageResource(R.drawable.icon_unlike);
		}
		btn_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "1" means the vehicle is already a favorite, so removing it needs confirmation,
				// while adding happens at once.
				if (mVehicle.favorite.equals("1")) {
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
				} else {
					addFavoriteVehicle(mVehicle);
				}
			}
		});
		// The layout is reused across rows, so old icons must be removed or they would pile up
		// with each bind.
		typelayout.removeAllViews();
		for (Vehicle.ServiceType servicetype : vehicle.serviceTypeList) {
			ImageView imageview = new ImageView(mContext); 
			imageview.setBackgroundResource(AndroidUtils.selectServicetype(servicetype));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin is in pixels, since LayoutParams takes raw pixel values.
			lp.rightMargin = 10;
			typelayout.addView(imageview, lp);
		}

		
		tv_price.setTextColor(Color.WHITE);
	
		// A vehicle without sharing shows its price, or the negotiable text if the price is empty
		// or already says so. A vehicle with sharing shows the first non-empty of its day, week
		// and month prices, and the negotiable text if all three are empty.
		if (!mVehicle.hasCheFenXiang()) {
			if(TextUtils.isEmpty(mVehicle.price) || "面议".equals(mVehicle.price)){
				tv_price.setText("          面议" );
				return;
			}
			tv_price.setText("          ¥" + mVehicle.price.toString());
			
		} else {
			if (!TextUtils.isEmpty(mVehicle.sharePriceDay)) {
				tv_price.setText("          ¥" + mVehicle.sharePriceDay.toString());
			} else if (TextUtils.isEmpty(mVehicle.sharePriceDay) && !TextUtils.isEmpty(mVehicle.sharePriceWeek)) {
				tv_price.setText("          ¥" + mVehicle.sharePriceWeek.toString());
			} else if (TextUtils.isEmpty(mVehicle.sharePriceDay) && TextUtils.isEmpty(mVehicle.sharePriceWeek) && !TextUtils.isEmpty(mVehicle.sharePriceMonth)) {
				tv_price.setText("          ¥" + mVehicle.sharePriceMonth.toString());
			}else{
				tv_price.setText("          面议");
			}

		}
	}

	NetWorkHelp netHelp;

	@Override
	public void uiSuccess(NetMessageInfo msg) {

		// The thread names match the tags passed to netPost in addFavoriteVehicle and
		// deleteFavoriteVehicle.
		if ("hxcAddFavoriteVehicle".equals(msg.threadName)) {
			mVehicle.favorite = "1";
			EventBus.getDefault().post(new FavoriteEvent());
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
		} else if ("hxcDelFavoriteVehicle".equals(msg.threadName)) {
			mVehicle.favorite = "0";
			EventBus.getDefault().post(new FavoriteEvent());
			Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
		}
		// The icon is refreshed from favorite after any success, including thread names not
		// matched above.
		if (mVehicle.favorite.equals("1")) {
			btn_fav.setImageResource(R.drawable.icon_like);
		} else {
			btn_fav.setImageResource(R.drawable.icon_unlike);
		}
		if (operateFavListener != null) {
			// The listener gets the state after the update, so false means the vehicle has just
			// been removed from favorites.
			operateFavListener.operateFav(mVehicle.favorite.equals("1") ? true : false, mVehicle);
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		// A toast appears only when the response body is an XErBaseBean, and it shows that bean's
		// resultNote.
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
		// This hides the progress HUD shown when the add or delete request started.
		netHelp.dismissHud();
	}

	@Override
	public void InterruptNet(String threadName) {
	}

	private void addFavoriteVehicle(Vehicle vehice) {
		// If the user is not logged in, no HUD is shown and no request is sent.
		if (ActivityStack.userHasLogin(mContext)) {
			netHelp.showProgressHUD("", "hxcAddFavoriteVehicle");
			String params = PackagePostData.hxcAddFavoriteVehicle(MyApplication.userId, vehice.idn, vehice.vehicleType);
			// The thread name doubles as the HUD tag and the key uiSuccess matches on.
			netHelp.netPost("hxcAddFavoriteVehicle", MyApplication.APP_URL, params, XErBaseBean.class, vehice);
		}
	}

	private void deleteFavoriteVehicle(Vehicle vehice) {
		if (ActivityStack.userHasLogin(mContext)) {
			netHelp.showProgressHUD("", "hxcDelFavoriteVehicle");
			String params = PackagePostData.hxcDelFavoriteVehicle(MyApplication.userId, vehice.idn, vehice.vehicleType);
			netHelp.netPost("hxcDelFavoriteVehicle", MyApplication.APP_URL, params, XErBaseBean.class, vehice);
		}
	}
}
