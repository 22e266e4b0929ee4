/*
 * Shows one vehicle taken from the app-wide transfer store under "vehicle", and closes at once
 * when there is none. Whether an entry exists under the edit key picks owner mode or visitor mode.
 * Owner mode hides the contact row and the favorite icon; visitor mode wires call, SMS and
 * favorite. The map fragment is attached in onCreate, and the marker is placed in onStart once
 * that fragment reports a map. Favorite toggles go out through netPost and come back in uiSuccess,
 * which flips the local flag, redraws the icon and posts a FavoriteEvent on EventBus.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.fragment.GetMyVehicleFragment;
import com.sylavan.fragment.VehicleMapFramgent;
import com.sylavan.model.FavoriteEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AndroidUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 车辆详情：车辆信息、所在位置（小地图，点击看大地图）、照片；他人的车可拨打电话、发短信、收藏。
 * 车辆经MyApplication的"vehicle"传入；我的车辆带"edit"时不显示联系和收藏
 */
public class VehicleDetailActivty extends BaseActivtiy implements View.OnClickListener {
	private Vehicle vehicle;
	private VehicleMapFramgent mapFragment;
	private TextView tv_address;
	private ImageView iv_favorite;
	private boolean isMarked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vehicle_detail);
		vehicle = (Vehicle) MyApplication.getFromTransfer("vehicle");
		// Read before the null check below; only whether an entry exists matters, not its value.
		boolean isMine = MyApplication.getFromTransfer(GetMyVehicleFragment.VehicleEdit) != null;
		// Without a vehicle no field can be filled, so the screen closes before anything reads it.
		if (vehicle == null) {
			finish();
			return;
		}
		// A null photo list is replaced by an empty one so the photo count and the photo click can
		// call size() without further checks.
		if (vehicle.vehiclePicUrlList == null) {
			vehicle.vehiclePicUrlList = new ArrayList<String>();
		}
		getSupportActionBar().setTitle(vehicle.toString());
		((TextView) findViewById(R.id.tv_vehicle_name)).setText(vehicle.getProductBrand());
		((TextView) findViewById(R.id.tv_plate)).setText(vehicle.licensePlateNo);
		((TextView) findViewById(R.id.tv_owner)).setText(vehicle.ownerName);
		((TextView) findViewById(R.id.tv_service)).setText(getServiceNames());
		((TextView) findViewById(R.id.tv_price)).setText(getPriceText());
		((TextView) findViewById(R.id.tv_memo)).setText(vehicle.memo);
		((ImageView) findViewById(R.id.iv_online)).setImageResource(vehicle.getOnlineDrawable1());
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
		TextView tv_photo = (TextView) findViewById(R.id.tv_photo);
		// For example, three URLs give the label "照片(3)".
		tv_photo.setText("照片(" + vehicle.vehiclePicUrlList.size() + ")");
		tv_photo.setOnClickListener(this);
		findViewById(R.id.tv_map).setOnClickListener(this);
		if (isMine) {
			findViewById(R.id.ll_contact).setVisibility(View.GONE);
			iv_favorite.setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_call).setOnClickListener(this);
			findViewById(R.id.btn_sms).setOnClickListener(this);
			iv_favorite.setOnClickListener(this);
			// Only visitors get the icon drawn from the current favorite flag; in owner mode it
			// stays hidden.
			showFavorite();
		}
		mapFragment = new VehicleMapFramgent();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_map, mapFragment).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// isMarked makes the marker go on only once across repeated onStart calls. It is skipped,
		// and retried on the next onStart, while the fragment has no map yet or the vehicle has an
		// empty latitude.
		if (!isMarked && mapFragment != null && mapFragment.getAmap() != null && !TextUtils.isEmpty(vehicle.posLatitude)) {
			isMarked = true;
			mapFragment.addVehicleMark(vehicle);
		}
	}

	/**
	 * Puts "、" only between names, so two types A and B give "A、B", one type gives just its name,
	 * and a null list gives "".
	 */
	private String getServiceNames() {
		StringBuilder sb = new StringBuilder();
		if (vehicle.serviceTypeList == null) {
			return "";
		}
		for (Vehicle.ServiceType type : vehicle.serviceTypeList) {
			sb.append(sb.length() > 0 ? "、" : "").append(type.getName());
		}
		return sb.toString();
	}

	/**
	 * An empty price shows the charge type alone, and "面议" is kept as written. Any other price
	 * gets "元" appended after a space, so "200" shows as the charge type followed by " 200元".
	 */
	private String getPriceText() {
		if (TextUtils.isEmpty(vehicle.price)) {
			return vehicle.getChargeType();
		}
		return vehicle.getChargeType() + " " + ("面议".equals(vehicle.price) ? vehicle.price : vehicle.price + "元");
	}

	private void showFavorite() {
		// Only the exact string "1" counts as favorited; any other value, including null, shows
		// the unliked icon.
		iv_favorite.setImageResource("1".equals(vehicle.favorite) ? R.drawable.icon_like : R.drawable.icon_unlike);
	}

	/**
	 * 地图反查到的地址
	 */
	public void upDate(String address) {
		// tv_address is set in onCreate, so this works only after that has run.
		tv_address.setText(address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_call:
				AndroidUtils.startDial(this, vehicle.getPhone());
				break;
			case R.id.btn_sms:
				AndroidUtils.startSend(this, vehicle.getPhone(), "");
				break;
			case R.id.iv_favorite:
				// The request is sent only when userHasLogin returns true; otherwise this branch
				// sends nothing.
				if (ActivityStack.userHasLogin(this)) {
					boolean fav = "1".equals(vehicle.favorite);
					String params = fav ? PackagePostData.hxcDelFavoriteVehicle(MyApplication.userId, vehicle.idn, vehicle.vehicleType)
							: PackagePostData.hxcAddFavoriteVehicle(MyApplication.userId, vehicle.idn, vehicle.vehicleType);
					// The current flag picks add or delete, and the request name is the key
					// uiSuccess matches on.
					netPost(fav ? "hxcDelFavoriteVehicle" : "hxcAddFavoriteVehicle", params, XErBaseBean.class);
				}
				break;
			case R.id.tv_photo:
				// With no photos the tap does nothing; otherwise the URLs go to
				// VehicleImageActivity as a String array extra named "urlList".
				if (vehicle.vehiclePicUrlList.size() > 0) {
					startActivity(new Intent(this, VehicleImageActivity.class).putExtra("urlList",
							vehicle.vehiclePicUrlList.toArray(new String[vehicle.vehiclePicUrlList.size()])));
				}
				break;
			case R.id.tv_map:
				// The vehicle is stored under "vehilce" as spelled here. The extras carry the
				// user's current position from MyApplication.curlat and curlng as strings, not the
				// vehicle's position.
				MyApplication.putToTransfer("vehilce", vehicle);
				startActivity(new Intent(this, VehicleDetailMapActivity.class)
						.putExtra("posLatitude", String.valueOf(MyApplication.curlat))
						.putExtra("posLongitude", String.valueOf(MyApplication.curlng)));
				break;
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// Runs for every successful response; the icon redraw and the FavoriteEvent below also
		// happen when the name matches neither request.
		if ("hxcAddFavoriteVehicle".equals(msg.threadName)) {
			vehicle.favorite = "1";
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		} else if ("hxcDelFavoriteVehicle".equals(msg.threadName)) {
			vehicle.favorite = "0";
			Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
		}
		showFavorite();
		EventBus.getDefault().post(new FavoriteEvent());
	}
}
