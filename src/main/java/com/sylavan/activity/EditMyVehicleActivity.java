/*
 * Edits one vehicle that arrives through the application's transfer store under "vehicle".
 * onCreate finishes at once if it is absent; otherwise initView fills the form and initEsList
 * seeds the static extra-service lists kept on AddVehicleActivity. Row clicks open child screens
 * for price, photos, certification, car info and services, and their results come back through
 * onActivityResult, onRefresh or EventBus into the fields chargeType, price, sharePrice,
 * truePrice, imageUrl and mCarInfos. Save validates the input and sends those fields with the
 * selected services as "hxcUpdateServiceVehicle". On success, uiSuccess clears the shared service
 * lists, posts change events and closes the screen.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.GenericActivity;
import com.sylavan.bean.Action;
import com.sylavan.bean.CarInfo;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.dialog.PhotoSelectDialog;
import com.sylavan.event.ModifyVehicleServiceEvent;
import com.sylavan.event.UpdateVehicleInfoEvent;
import com.sylavan.model.CarInfoTypeModel;
import com.sylavan.model.EditEvent;
import com.sylavan.model.ExtraService;
import com.sylavan.net.PackagePostData;
import com.sylavan.net.json.respone.CustomService;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.CheckUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EditMyVehicleActivity extends BaseActivtiy implements View.OnClickListener {
	private EditText et_name, et_note, et_phone1, et_phone2;
	private Button btn_save;
	private TextView tv_cert, tv_type, tv_price, tv_service, tv_lpno,
			tv_brandname, tv_edit_service;
	private LinearLayout ll_cert, ll_photo, ll_type, ll_price, ll_service,
			ll_orShow, ll_car_info, ll_vehicle_service_list, ll_vehicle_service;
	private ImageView photo;
	Vehicle mVehicle;
	private EditText ershouche_price;
	/**
	 * chargeType, price and additionalServiceIds start as the vehicle's values in initView and are
	 * replaced by child-screen results. sharePrice holds labelled display text; truePrice holds
	 * the bare comma-joined day, week and month values that are sent on save.
	 */
	private String chargeType, price, additionalServiceIds, sharePrice,
			truePrice;
	PhotoSelectDialog dialog_photo;
	/**
	 * True only when bindDevice is "1", isOnlyDaiJia() is false and audit is "1". It picks the
	 * certification label and which screen ll_cert opens.
	 */
	private boolean flag;
	private RelativeLayout ll_ershouche_price;
	/**
	 * Stays null until the car-info screen reports back through onRefresh. Until then, save and
	 * the car-info editor use mPreCarInfos, which initView builds from the vehicle's four type
	 * ids.
	 */
	private List<CarInfo> mCarInfos;
	private List<CarInfo> mPreCarInfos;
	List<String> imageUrl = new ArrayList<String>();

	private TextView tv_vehicle_service_more;
	private LayoutInflater inflater;
	/**
	 * Request codes that onActivityResult matches against to tell child results apart.
	 */
	public static int TOADDVEHICLEACTIVITY = 456;
	public static int TOSERVICEPRICEACTIVITY = 457,
			TOADDITIONALSERVICEACTIVITY = 458;
	public static final int REQUEST_EDITVEHICLEPICTURE = 459;

	/**
	 * Bounds for the transfer price, in the unit of ten thousand yuan named by the toast. Setting
	 * either one to -1 turns off both checks in the watcher.
	 */
	private int MIN_MARK = 1;
	private int MAX_MARK = 9999;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The vehicle comes from the shared transfer store, not the Intent. Without it there is
		// nothing to edit, so the screen finishes before any view is built.
		mVehicle = (Vehicle) MyApplication.getFromTransfer("vehicle");
		if (mVehicle == null) {
			finish();
			return;
		}

		if (mVehicle != null) {
			flag = ("1".equals(mVehicle.bindDevice)
					&& !mVehicle.isOnlyDaiJia() && "1"
						.equals(mVehicle.audit));
		}
		// 如果车牌号为空时：显示车主
		if (AndroidUtils.isStringEmpty(mVehicle.licensePlateNo)) {
			getSupportActionBar().setTitle(mVehicle.ownerName);
		} else {
			getSupportActionBar().setTitle(mVehicle.licensePlateNo);
		}
		setContentView(R.layout.main_edit_car);
		inflater = LayoutInflater.from(this);
		initView();
		// The static lists are cleared before initEsList, so services left from an earlier add or
		// edit screen are not mixed with this vehicle's.
		AddVehicleActivity.clearEsCache();
		initEsList();
		// Registering before posting lets this instance's onEventMainThread receive the event and
		// draw icons from the freshly seeded selectedEsList.
		EventBus.getDefault().register(this);
		EventBus.getDefault().post(new ModifyVehicleServiceEvent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unchecked")
	// 初始化方法
	private void initView() {
		// imageUrl now refers to the vehicle's own picture list, and the photo screen receives it
		// from here.
		imageUrl = mVehicle.vehiclePicUrlList;
		tv_edit_service = (TextView) findView(R.id.tv_edit_service);
		ll_cert = (LinearLayout) findViewById(R.id.ll_cert);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_service = (LinearLayout) findViewById(R.id.ll_service);
		ll_orShow = (LinearLayout) findViewById(R.id.or_show);
		ll_car_info = (LinearLayout) findViewById(R.id.ll_car_info);
		ll_ershouche_price = (RelativeLayout) findViewById(R.id.ll_ershouche_price);
		tv_vehicle_service_more = (TextView) findView(R.id.tv_vehicle_service_more);
		ll_vehicle_service_list = (LinearLayout) findView(R.id.ll_vehicle_service_list);
		ll_vehicle_service = (LinearLayout) findView(R.id.ll_vehicle_service);
		ershouche_price = (EditText) findViewById(R.id.ershouche_price);
		ershouche_price.addTextChangedListener(new TextWatcher() {
			// 输入监听，内容大于9999万元，自动改为9999万元
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only edits that begin at index 2 or later are checked here. For example, typing
				// the third digit of "100" is checked, but the first two keystrokes are not.
				if (start <= 1)
					return;
				if (MIN_MARK != -1 && MAX_MARK != -1) {
					String markVal = "";
					// Text above MAX_MARK is replaced, so typing "12345" resets the field to
					// "9999".
					double num = Double.parseDouble(s.toString());
					if (num > MAX_MARK) {
						markVal = String.valueOf(MAX_MARK);
						ershouche_price.setText(markVal);
					} else if (num < MIN_MARK) {
						markVal = String.valueOf(MIN_MARK);
						// 二手车加盟价下线
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {// 判断输入的值是否大于上限
				// Runs after every change, wherever it happens. Unparseable text leaves markVal at
				// 0 and passes. setText re-enters the watcher, but 9999 is not above the limit, so
				// it stops there.
				if (s != null && !s.equals("") && MIN_MARK != -1
						&& MAX_MARK != -1) {
					double markVal = 0;
					try {
						markVal = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
					}
					if (markVal > MAX_MARK) {
						Toast.makeText(EditMyVehicleActivity.this,
								"转让价在1-9999万元之间!", Toast.LENGTH_SHORT)
								.show();
						ershouche_price.setText(String.valueOf(MAX_MARK));
					}
				}
			}
		});
		tv_cert = (TextView) findViewById(R.id.cert);
		tv_brandname = (TextView) findViewById(R.id.brandname);
		tv_type = (TextView) findViewById(R.id.type);
		tv_price = (TextView) findViewById(R.id.price);
		tv_service = (TextView) findViewById(R.id.service);
		btn_save = (Button) findViewById(R.id.save);
		tv_lpno = (TextView) findViewById(R.id.lpno);
		et_name = (EditText) findViewById(R.id.name);
		et_note = (EditText) findViewById(R.id.note);
		et_phone1 = (EditText) findViewById(R.id.phone);
		et_phone2 = (EditText) findViewById(R.id.phone2);
		photo = (ImageView) findViewById(R.id.photo);
		AndroidUtils.setEditTextFilt(et_name, 12, "称户", this);
		AndroidUtils.setEditTextFilt(et_note, 100, "备注", this);
		// flag, worked out in onCreate, picks the certified or uncertified label.
		if (flag) {
			tv_cert.setText("已认证");
		} else {
			tv_cert.setText("未认证");
		}
		tv_brandname.setText(mVehicle.getProductBrand());
		tv_lpno.setText(mVehicle.licensePlateNo);
		StringBuffer sb = new StringBuffer();
		// Joins the service type names with "、" and then drops the trailing separator, so A and B
		// give "A、B". An empty list leaves tv_type untouched.
		for (Vehicle.ServiceType i : mVehicle.serviceTypeList) {
			sb.append(i.getName()).append("、");
		}
		if (sb.length() > 0) {
			tv_type.setText(sb.toString().substring(0, sb.toString().length() - 1));
		}
		et_name.setText(mVehicle.ownerName);
		et_phone1.setText(mVehicle.mobilePhone);
		et_phone2.setText(mVehicle.mobilePhone2);
		// Shared-price vehicles build two strings from the day, week and month prices, each cut to
		// an integer through Double (for example "100.5" gives 100), with "面议" standing in for an
		// empty price. truePrice looks like "100,600,面议", and sharePrice adds the per-period
		// labels for display.
		if (mVehicle.hasCheFenXiang()) {
			StringBuffer sbPrice = new StringBuffer("");
			if (TextUtils.isEmpty(mVehicle.sharePriceDay)) {
				sbPrice.append("面议");
			} else {
				sbPrice.append(Double.valueOf(mVehicle.sharePriceDay).intValue());
			}
			sbPrice.append(",");
			if (TextUtils.isEmpty(mVehicle.sharePriceWeek)) {
				sbPrice.append("面议");
			} else {
				sbPrice.append(Double.valueOf(mVehicle.sharePriceWeek).intValue());
			}
			sbPrice.append(",");
			if (TextUtils.isEmpty(mVehicle.sharePriceMonth)) {
				sbPrice.append("面议");
			} else {
				sbPrice.append(Double.valueOf(mVehicle.sharePriceMonth).intValue());
			}

			truePrice = sbPrice.toString();

			sbPrice = new StringBuffer("");

			if (TextUtils.isEmpty(mVehicle.sharePriceDay)) {
				sbPrice.append("面议");
			} else {
				sbPrice.append("每天:" + Double.valueOf(mVehicle.sharePriceDay).intValue());
			}
			sbPrice.append(",");
			if (TextUtils.isEmpty(mVehicle.sharePriceWeek)) {
				sbPrice.append("面议");
			} else {
				sbPrice.append("每周:" + Double.valueOf(mVehicle.sharePriceWeek).intValue());
			}
			sbPrice.append(",");
			if (TextUtils.isEmpty(mVehicle.sharePriceMonth)) {
				sbPrice.append("面议");
			} else {
				sbPrice.append("每月:" + Double.valueOf(mVehicle.sharePriceMonth).intValue());
			}

			sharePrice = sbPrice.toString();

			tv_price.setText(sharePrice);
		} else if (mVehicle.isOnlyErShouChe()) {// 如果是二手车
			ll_service.setVisibility(View.GONE);
			ll_price.setVisibility(View.GONE);
			ll_ershouche_price.setVisibility(View.VISIBLE);
			ershouche_price.setText(mVehicle.price.split("万元")[0]);
		} else {
			// Vehicles for which isOnlyDaiJia() is true hide the car-info row. The price text is
			// the charge type name, a space, then the price: nothing if empty, "面议" as is,
			// otherwise the price plus "元", as in "X 200元".
			if (mVehicle.isOnlyDaiJia()) {// 是否只代驾
				ll_car_info.setVisibility(View.GONE);
			}
			// 设置服务类型和价格
			tv_price.setText(new StringBuilder()
					.append(mVehicle.getChargeType())
					.append(" ")
					.append(AndroidUtils.isStringEmpty(mVehicle.price) ? ""
							: ("面议".equals(mVehicle.price) ? mVehicle.price
									: (mVehicle.price + "元")))
					.toString());
		}
		et_note.setText(mVehicle.memo);
		// Puts the cursor at the end of the existing note.
		et_note.setSelection(mVehicle.memo.length());
		chargeType = mVehicle.chargeType;
		price = mVehicle.price;
		additionalServiceIds = mVehicle.additionalServiceIds;
		// The comma-separated ids are each mapped to a name through ExtraService.getExtraForId and
		// joined with "、", so ids "1,2" show as "name1、name2".
		if (null != mVehicle.additionalServiceIds
				&& !(mVehicle.additionalServiceIds.length() == 0)) {
			StringBuffer sb_names = new StringBuffer();
			String ids[] = mVehicle.additionalServiceIds.split(",");
			for (int i = 0; i < ids.length; i++) {
				String name = ExtraService.getExtraForId(ids[i]).name;
				sb_names.append(name);
				if (i < ids.length - 1) {
					sb_names.append("、");
				}
			}
			tv_service.setText(sb_names.toString());
		}
		// One entry per non-empty id, with category keys "4", "1", "2" and "3" paired with the
		// transmission, distance, seat and fuel ids in that order.
		mPreCarInfos = new ArrayList<CarInfo>();

		if (!TextUtils.isEmpty(mVehicle.transmissionTypeId)) {
			CarInfo carInfo = CarInfoTypeModel.getSingleCarInfo("4", mVehicle.transmissionTypeId);
			mPreCarInfos.add(carInfo);
		}

		if (!TextUtils.isEmpty(mVehicle.distanceTypeId)) {
			CarInfo carInfo = CarInfoTypeModel.getSingleCarInfo("1", mVehicle.distanceTypeId);
			mPreCarInfos.add(carInfo);

		}
		if (!TextUtils.isEmpty(mVehicle.seatNumId)) {
			CarInfo carInfo = CarInfoTypeModel.getSingleCarInfo("2", mVehicle.seatNumId);
			mPreCarInfos.add(carInfo);
		}
		if (!TextUtils.isEmpty(mVehicle.fuelTypeId)) {
			CarInfo carInfo = CarInfoTypeModel.getSingleCarInfo("3", mVehicle.fuelTypeId);
			mPreCarInfos.add(carInfo);
		}
		setCarInfoCotent(mPreCarInfos);
		initClick();
	}

	/**
	 * Writes the non-empty contents other than "无" into tvCarInfoContent, joined by commas, so
	 * "A", "无", "B" shows "A,B". A null or empty list changes nothing, so the previous text stays.
	 */
	private void setCarInfoCotent(List<CarInfo> carInfos) {
		if (null != ll_car_info && carInfos != null && carInfos.size() > 0) {

			TextView tvContent = (TextView) ll_car_info
					.findViewById(R.id.tvCarInfoContent);
			StringBuffer stringBuffer = new StringBuffer("");
			for (CarInfo carInfo : carInfos) {
				if ( ! ( "".equals( carInfo.getCotent() )) && ! ( "无".equals( carInfo.getCotent() )))
					stringBuffer.append(carInfo.getCotent()).append(",");
			}
			// 去掉末尾的逗号
			String content = stringBuffer.length() > 0 ? stringBuffer.substring(0,
					stringBuffer.length() - 1) : "";

			tvContent.setText(content);
		}
	}

	private void initClick() {
		ll_cert.setOnClickListener(EditMyVehicleActivity.this);
		ll_photo.setOnClickListener(EditMyVehicleActivity.this);
		ll_price.setOnClickListener(EditMyVehicleActivity.this);
		ll_service.setOnClickListener(EditMyVehicleActivity.this);
		ll_car_info.setOnClickListener(EditMyVehicleActivity.this);
		btn_save.setOnClickListener(EditMyVehicleActivity.this);
		tv_edit_service.setOnClickListener(this);
	}

	private void initEsList() {
		// The full list is filled only while it is empty. selectedEsList is seeded from
		// additionalServiceIds only when it is empty too. Each custom label then becomes an
		// ExtraService with the custom icon and is added to both lists, so it appears as selected.
		if ( AddVehicleActivity.allEsList.size() == 0) {
			AddVehicleActivity.allEsList.addAll(ExtraService
					.getExtraServices());
		}
		if ( AddVehicleActivity.selectedEsList.size() == 0
				&& StringUtil.isNoEmpty(additionalServiceIds)) {
			String[] ss = additionalServiceIds.split(",");
			for (String s : ss) {
				AddVehicleActivity.selectedEsList.add(ExtraService
						.getExtraForId(s));
			}
		}
		if (StringUtil.isNoEmpty(mVehicle.customServiceLableList)) {
			for (CustomService cs : mVehicle.customServiceLableList) {
				ExtraService ces = new ExtraService("0", cs.getCaption(),
						R.drawable.vehicle_custom_service);
				AddVehicleActivity.allEsList.add(ces);
				AddVehicleActivity.selectedEsList.add(ces);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this screen adds no menu items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_home_ok:
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by every case; each case sets its own target class before starting
		// it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_edit_service:
			intent.setClass(EditMyVehicleActivity.this,
					AdditionalServiceActivity.class);
			intent.putExtra("additionalServiceIds", additionalServiceIds);
			startActivity(intent);
			break;
		case R.id.save:
			if (checkInput()) {
				showProgressHUD("", "hxcUpdateServiceVehicle");
				
				// Splits the selected services by type. Entries of type 1 are sent as custom
				// services. Ids of type 0 entries are rebuilt into additionalServiceIds, so ids 3
				// and 7 give "3,7" once the trailing comma is cut.
				List<ExtraService> customEsList = new ArrayList<ExtraService>();
				additionalServiceIds = "";
				for (ExtraService es : AddVehicleActivity.selectedEsList) {
					if (es.type == 1) {
						customEsList.add(es);
					} else if (es.type == 0) {
						additionalServiceIds += es.id + ",";
					}
				}
				if (additionalServiceIds.length() > 0) {
					additionalServiceIds = additionalServiceIds.substring(0,
							additionalServiceIds.length() - 1);
				}
				String params = PackagePostData.hxcUpdateServiceVehicle(
						MyApplication.userId, mVehicle.idn, et_name.getText()
								.toString(), chargeType, price, additionalServiceIds , et_phone1
								.getText().toString(), et_phone2.getText()
								.toString(), et_note.getText().toString(),
								mCarInfos != null ? mCarInfos : mPreCarInfos, truePrice, imageUrl,
						customEsList);
				netPost("hxcUpdateServiceVehicle", params,
						XErBaseBean.class);
			}
			break;
		case R.id.ll_cert:
			// An uncertified vehicle opens VehicleAuthActivity, with a one-element list in the
			// transfer store and the code TOVEHICLEAUTH, so a successful result closes this
			// screen. A certified vehicle opens VehicleAuthServiceActivity with the vehicle
			// itself.
			if (!flag) {
				intent.setClass(EditMyVehicleActivity.this,
						VehicleAuthActivity.class);
				List<Vehicle> mVehicleList = new ArrayList<Vehicle>();
				mVehicleList.add(mVehicle);
				MyApplication.putToTransfer("list", mVehicleList);
				this.startActivityForResult(intent,
						VehicleAuthWebActivity.TOVEHICLEAUTH);
			} else {
				intent.setClass(EditMyVehicleActivity.this,
						VehicleAuthServiceActivity.class);
				MyApplication.putToTransfer("vehicle", mVehicle);
				startActivity(intent);
			}
			break;
		case R.id.ll_photo:
			// The photo list goes out through the transfer store under "imageUrl". On RESULT_OK,
			// onActivityResult reads the same key back.
			MyApplication.putToTransfer("imageUrl", imageUrl);
			startActivityForResult(new Intent(EditMyVehicleActivity.this,
					VehicleImageManageActivity.class), REQUEST_EDITVEHICLEPICTURE);
			break;
		case R.id.ll_type:
			intent.setClass(EditMyVehicleActivity.this,
					AddVehicleActivity.class);
			intent.putExtra("type", "type");
			this.startActivityForResult(intent, TOADDVEHICLEACTIVITY);
			break;
		case R.id.ll_price:
			intent.setClass(EditMyVehicleActivity.this,
					ServicePriceActivity.class);
			intent.putExtra("chargeType", chargeType);
			intent.putExtra("price", price);
			// ServicePriceActivity receives the sharing flag and both price strings along with the
			// current charge type and price.
			if (tv_type != null) {
				intent.putExtra("type", mVehicle.hasCheFenXiang());
				intent.putExtra("sharePrice", sharePrice);
				intent.putExtra("truePrice", truePrice);
			}
			this.startActivityForResult(intent,
					EditMyVehicleActivity.TOSERVICEPRICEACTIVITY);
			break;
		case R.id.ll_car_info:
			// An Action of type "TYPE_CAR_INFO" carries the current car infos to GenericActivity.
			// Edits come back as "TYPE_CAR_INFO_REFRESH" through onRefresh, not through
			// onActivityResult.
			Action action=new Action();
			action.setType("TYPE_CAR_INFO");
			if (null!=mCarInfos) {
				action.setDataObject(mCarInfos);	
			}else {
				action.setDataObject(mPreCarInfos);

			}
			intent.setClass(EditMyVehicleActivity.this, GenericActivity.class);
			intent.putExtra("EXTRA_TITLE_RESID", R.string.vehilce_car_info_name);
			intent.putExtra("EXTRA_ACTION", action);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK is handled; a cancelled child leaves every field as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == EditMyVehicleActivity.TOSERVICEPRICEACTIVITY) {
				chargeType = intent.getStringExtra("chargeType");
				String chargeName = intent.getStringExtra("chargeName");
				price = intent.getStringExtra("price");

				sharePrice = intent.getStringExtra("sharePrice");
				truePrice = intent.getStringExtra("truePrice");
				// A non-empty sharePrice takes precedence. Otherwise, a non-null chargeType is
				// shown with the same name, space and price format that initView uses.
				if (!TextUtils.isEmpty(sharePrice)) {

					tv_price.setText(sharePrice);

				} else if (chargeType != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(chargeName)
							.append(" ")
							.append(AndroidUtils.isStringEmpty(price) ? "" :
							("面议".equals(price) ? price : (price + "元")));
					tv_price.setText(sb.toString());
				}
				return;
			} else if (requestCode == TOADDITIONALSERVICEACTIVITY) {
				additionalServiceIds = intent
						.getStringExtra("additionalServiceIds");
				// The returned names have their commas turned into "、" to match the separator
				// initView uses.
				String additionalServiceNames = intent
						.getStringExtra("additionalServiceNames").replace(",",
								"、");
				tv_service.setText(additionalServiceNames);
				return;
			}
			else if (requestCode == VehicleAuthWebActivity.TOVEHICLEAUTH) {
				EventBus.getDefault().post(new EditEvent());
				finish();
			}else if (requestCode == REQUEST_EDITVEHICLEPICTURE) {
				// The picture screen's edited list replaces imageUrl, so the next save sends it.
				imageUrl=(List<String>) MyApplication.getFromTransfer("imageUrl");
			}
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// Responses are dispatched by the thread name given when the request was sent.
		if ("hxcDelServiceVehicle".equals(msg.threadName)) {
			showToast("删除成功");
			EventBus.getDefault().post(new EditEvent());
			finish();
		} else if ("hxcUpdateServiceVehicle".equals(msg.threadName)) {

			showToast("修改成功");

			// Clears the shared service lists and copies the new name into the vehicle object held
			// in memory before posting the change events and closing.
			AddVehicleActivity.clearEsCache();
			mVehicle.ownerName = et_name.getText().toString();
			EventBus.getDefault().post(new EditEvent());
			EventBus.getDefault().post(new UpdateVehicleInfoEvent());
			finish();
		}
	}

	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		if ("TYPE_CAR_INFO_REFRESH".equals(refreshType)) {
			mCarInfos=(ArrayList<CarInfo>) bundle.getSerializable(refreshType);
			setCarInfoCotent(mCarInfos);
		}
	}
	@Override
	protected String[] getRefreshTypes() {
		return new String[]{"TYPE_CAR_INFO_REFRESH"};
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back also clears the shared service lists, so the next add or edit screen
		// starts empty.
		AddVehicleActivity.clearEsCache();
	}

	public boolean checkInput() {
		// This local flag hides the certification field of the same name. It becomes true only
		// when the name is non-empty, phone one is non-empty and passes Utils.checkPhone, phone
		// two passes the check below, and, while the transfer price is visible, that price is
		// non-empty. Each failure shows one toast.
		boolean flag = false;
		if (CheckUtil.isStringEmpty(et_name.getText().toString())) {

			Toast.makeText(this, "称呼不能为空！", Toast.LENGTH_SHORT).show();

		} else {

			String mobilePhone = et_phone1.getText().toString();

			String Phone = et_phone2.getText().toString();

			if (TextUtils.isEmpty(mobilePhone)) {
				showToast(R.string.vehilce_phone_hint);
			} else if (!Utils.checkPhone(mobilePhone)) {
				showToast("请输入11位正确手机号码");
			} else {
				// 如果电话号码为空时
				if ("".equals(Phone) && Phone.length() <= 0 ? false : !Utils
							.isPhoneNumberValid(Phone))
				{
					showToast("请输入11位正确手机号码或者固定电话");
				} else {
					flag = true;
					if (ll_ershouche_price.getVisibility() == View.VISIBLE) {
						if (AndroidUtils.isStringEmpty(ershouche_price
								.getText().toString())) {
							showToast(R.string.ershouche_price);
							flag = false;
						} else {
							// The transfer price is stored with its unit, so " 12 " becomes "12万元"
							// in price before the request is built.
							price = ershouche_price.getText().toString().trim()
									+ "万元";
						}
					}
				}
			}
		}
		return flag;
	}

	@Override
	public void uiError(final NetMessageInfo msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(final NetMessageInfo msg) {
		super.uiFailure(msg);
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
	}

	/**
	 * Redraws the selected services as fixed-width items and stops after the fourth. When more are
	 * selected, it shows the remainder, so six services give "+2 >".
	 */
	public void onEventMainThread(ModifyVehicleServiceEvent event) {
		if (AddVehicleActivity.selectedEsList.size() > 0) {
			int i = 0;
			tv_vehicle_service_more.setVisibility(View.GONE);
			ll_vehicle_service_list.removeAllViews();
			for (ExtraService tempEs : AddVehicleActivity.selectedEsList) {
				View tempv = inflater.inflate(R.layout.item_vehicle_service,
						null);
				((ImageView) tempv.findViewById(R.id.iv_service_icon))
						.setImageResource(tempEs.resId);
				((TextView) tempv.findViewById(R.id.tv_service_name))
						.setText(tempEs.name);

				int tempWidth = getResources()
						.getDimensionPixelOffset(
								R.dimen.vehicle_service_layout_servicelist_item_width);
				android.widget.LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(
						tempWidth, LayoutParams.WRAP_CONTENT);
				tempv.setLayoutParams(tempLp);

				ll_vehicle_service_list.addView(tempv);

				i++;
				if (i == 4) {
					if (AddVehicleActivity.selectedEsList.size() > 4) {
						tv_vehicle_service_more.setText("+"
								+ (AddVehicleActivity.selectedEsList.size() - 4)
								+ " >");
						tv_vehicle_service_more.setVisibility(View.VISIBLE);
						tv_vehicle_service_more.getPaint().setFakeBoldText(true);
					}
					break;
				}
			}

			// With more than four services, the list is left-aligned with a margin; otherwise it
			// is centred. ll_vehicle_service gets new RelativeLayout params whose rule matches
			// that choice, so its parent must be a RelativeLayout.
			RelativeLayout.LayoutParams vsrlp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			android.widget.LinearLayout.LayoutParams vslp = (android.widget.LinearLayout.LayoutParams) ll_vehicle_service_list
					.getLayoutParams();
			if (AddVehicleActivity.selectedEsList.size() > 4) {
				vslp.leftMargin = getResources()
						.getDimensionPixelOffset(
								R.dimen.vehicle_service_layout_servicelist_margin_left);
				vslp.gravity = Gravity.LEFT;
				vsrlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				vslp.leftMargin = 0;
				vslp.gravity = Gravity.CENTER_HORIZONTAL;
				vsrlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			ll_vehicle_service_list.setLayoutParams(vslp);
			ll_vehicle_service.setLayoutParams(vsrlp);
		} else {
			// With nothing selected, the row is emptied and the overflow count is hidden.
			tv_vehicle_service_more.setVisibility(View.GONE);
			ll_vehicle_service_list.removeAllViews();
		}
	}

}
