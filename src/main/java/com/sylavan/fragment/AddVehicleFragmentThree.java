/*
 * Third step of adding a vehicle: it collects the owner's name and two phone numbers, uploads
 * license photos and submits the vehicle. Tapping a photo opens a PhotoSelectDialog.
 * onActivityResult Base64-encodes the chosen bitmap and posts it under a thread name, and
 * uiSuccess stores the returned file URL. addVehicleCheck validates through checkInput and copies
 * values from the host AddVehicleActivity into fields. It then posts hxcAddServiceVehicle
 * directly, or, when an existing vehicle was set, posts hxcDelServiceVehicle first and re-adds
 * from uiSuccess. Which photo sections are shown depends on the service types selected in the
 * activity.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.activity.AddVehicleActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.SaveFileBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.dialog.PhotoSelectDialog;
import com.sylavan.model.AddVehicleEvent;
import com.sylavan.model.ExtraService;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.CheckUtil;
import com.sylavan.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import evvirel.commons.ui.GenericActivity;

public class AddVehicleFragmentThree extends BaseFragment {

	private ImageView DrivingImage;
	private ImageView RunningImage;
	private LinearLayout DrivingImageLayout;
	private LinearLayout RunningImageLayout;

	private EditText name;
	private EditText phoneOne;
	private EditText phoneTwo;
	private TextView text_driving;
	private TextView text_running;
	private RelativeLayout nameLayout;
	private LinearLayout zhenjianLayout;

	/**
	 * Server URLs of the uploaded photos, filled from upload responses or from setData; checkInput
	 * requires them and the add request sends them.
	 */
	private String drivingLicensePicUrl = "";
	private String registrationPicUrl = "";

	/**
	 * Default memo per service-type code, used when the introduction is empty; it is looked up by
	 * the whole string from getSelectVehicleStyleString, and a code with no entry gives a null
	 * memo.
	 */
	static HashMap<String, String> MEMO_HINT = new HashMap<String, String>() {
		{
			put("300", "分享你的车源、你的车况、你的路线、你的驾情、互换用车...,让分享惊喜不断");
			put("200", "出租车也可以是专车、拼车、租赁车，让出租车拥抱互联网，让用户放心的出租车，”互联网＋“的出租车");
			put("201", "长租自驾、企业包租、拼租车队、熟人借车...，让急需用车的人和有租车意愿的人相互找到感觉");
			put("202", "小型拼车、公司拼车、节假日拼车、朋友圈拼车、蹭车...,分享你的拼车轨迹，让不为盈利的同行带给你好心情");
			put("203", "修理房屋、短途货运、城市微物流、家居装修...，货物搬运找我们");
			put("204", "我是爱代驾、壹代驾、我要代驾...,您激动车的贴身驾驶员");
			put("205", "每个城市您只需5辆专车，我就是那5辆之一");
			put("206", "货找车、车找货、当您需要货、车、人匹配时，不妨试试好享车");
			put("207", "您的任何车辆，不论哪里，只要想分享，就会有意想不到的收获,打杂搬砖找我们");
			put("303", "完整用车档案、VHR等于Carfax,天天车价，货真价实，P2P的二手车源");
			put("304", "行车卫士的平台，让你的摩／电车永远在你的眼前");
		}
	};
	/**
	 * Holds the last dialog opened, so onActivityResult can decode its result and see which
	 * ImageView it was opened for.
	 */
	PhotoSelectDialog dialog_photo;
	AddVehicleActivity mActivity;
	Vehicle mVehicle;
	List<Bitmap> iamgeBitmap;
	List<String> iamgeUrl;//上传图片string URL
	/**
	 * Stays an empty array unless addVehicleCheck takes the non-204-only branch and fetches it
	 * from the activity.
	 */
	String[] imageUrls = new String[] {};// 上传图片String[]

	/**
	 * Must be called before onViewCreated for setData to prefill; a non-null vehicle also switches
	 * submission to delete-then-add.
	 */
	public void setMvehicle(Vehicle vehicle) {
		this.mVehicle = vehicle;
	}

	@Override
	public void onAttach(Activity activity) {
		// Casts the host to AddVehicleActivity, which every later step relies on for selected
		// styles, brand, price and images; any other host fails here.
		mActivity = (AddVehicleActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_addvehicle_three, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initImagePhoto();
		name = (EditText) getActivity().findViewById(R.id.fragment_addvehicle_three_name);
		phoneOne = (EditText) getActivity().findViewById(R.id.fragment_addvehicle_three_call_one);
		phoneTwo = (EditText) getActivity().findViewById(R.id.fragment_addvehicle_three_call_two);
		text_driving = (TextView) getActivity().findViewById(R.id.fragment_addvehicle_three_text_driving);
		text_running = (TextView) getActivity().findViewById(R.id.fragment_addvehicle_three_text_running);

		// The first phone defaults to the logged-in user's number; the name is replaced only when
		// a nickname exists.
		phoneOne.setText(MyApplication.userphone);
		if(!TextUtils.isEmpty(MyApplication.nickName)){
			name.setText(MyApplication.nickName);
		}
		AndroidUtils.setEditTextFilt(name, 12, "称呼", mActivity);
		// Runs after text_driving is looked up above, because initLayoutView sets its icon.
		initLayoutView();
		if (mVehicle != null) {
			setData(mVehicle);
		}
	}

	/**
	 * Copies the stored photo URLs so checkInput accepts the existing photos without a new upload;
	 * the name and first phone are not taken from the vehicle.
	 */
	private void setData(Vehicle vehicle) {
		drivingLicensePicUrl = vehicle.drivingLicensePicUrl;
		registrationPicUrl = vehicle.registrationPicUrl;
		ImageLoader.getInstance().displayImage(vehicle.drivingLicensePicUrl, DrivingImage);
		ImageLoader.getInstance().displayImage(vehicle.registrationPicUrl, RunningImage);
		if (!TextUtils.isEmpty(vehicle.mobilePhone2)) {
			phoneTwo.setText(vehicle.mobilePhone2);
		}
	}

	private void initImagePhoto() {
		DrivingImage = (ImageView) getActivity().findViewById(R.id.fragment_addvehicle_three_image_driving);
		DrivingImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_photo = new PhotoSelectDialog(mActivity, DrivingImage);
				dialog_photo.show();

			}
		});
		RunningImage = (ImageView) getActivity().findViewById(R.id.fragment_addvehicle_three_image_running);
		RunningImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_photo = new PhotoSelectDialog(mActivity, RunningImage);
				dialog_photo.show();

			}
		});
	}

	/**
	 * If no dialog was opened, bm stays null and nothing is uploaded. The dialog's container view
	 * is compared by identity to choose which upload, and so which URL field, receives the image.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bm = null;
		if (dialog_photo != null) {
			bm = dialog_photo.onActivityResult(requestCode, resultCode, data);
		}
		if (bm != null) {
			ImageView im = dialog_photo.getContainerView();
			if (DrivingImage == im) {
				toSaveFileDriving(Base64.encodeToString(Utils.Bitmap2Bytes(bm), Base64.URL_SAFE));
			} else if (RunningImage == im) {
				toSaveFileRunning(Base64.encodeToString(Utils.Bitmap2Bytes(bm), Base64.URL_SAFE));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True when any selected style has this serviceType; false for a null or empty list.
	 */
	public boolean isContainerType(String type) {
		List<VehicleStyle> sytles = mActivity.getSelectVehicleStyle();
		if (sytles != null && sytles.size() > 0) {
			Iterator<VehicleStyle> iterator = sytles.iterator();
			while (iterator.hasNext()) {
				VehicleStyle items = iterator.next();
				if (type.equals(items.serviceType)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only when exactly one style is selected and it matches, e.g. [204] gives true for "204"
	 * but [204, 303] gives false.
	 */
	public boolean isOnlyType(String type) {
		List<VehicleStyle> sytles = mActivity.getSelectVehicleStyle();
		if (sytles != null && sytles.size() == 1) {
			return sytles.get(0).serviceType.equals(type);
		}
		return false;
	}

	/**
	 * Sets defaults (running-license section shown, driving section hidden), then adjusts them for
	 * service types. Traces: [204] shows driving only; [303] shows running only; [204, 303] shows
	 * driving only; [204, 200] shows both; a selection without 204 keeps the defaults.
	 */
	public void initLayoutView() {
		nameLayout = (RelativeLayout) getActivity().findViewById(R.id.fragment_addvehicle_three_name_layout);
		RunningImageLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_addvehicle_three_image_running_layout);
		DrivingImageLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_addvehicle_three_image_driving_layout);
		zhenjianLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_addvehicle_three_zhenjian);

		nameLayout.setVisibility(View.VISIBLE);
		RunningImageLayout.setVisibility(View.VISIBLE);
		DrivingImageLayout.setVisibility(View.GONE);
		zhenjianLayout.setVisibility(View.VISIBLE);
		text_driving.setCompoundDrawablesWithIntrinsicBounds(com.tordalia.rescuesos.R.drawable.navi_icon_label, 0, 0, 0);
		if (isOnlyType("204")) {
			DrivingImageLayout.setVisibility(View.VISIBLE);
			RunningImageLayout.setVisibility(View.GONE);
		} else {
			if (isOnlyType("303")) {
				DrivingImageLayout.setVisibility(View.GONE);
				RunningImageLayout.setVisibility(View.VISIBLE);
			}
			// These two checks are separate ifs, so whenever 204 is present one of them sets the
			// final visibility.
			if (isContainerType("204") && isContainerType("303")) {
				DrivingImageLayout.setVisibility(View.VISIBLE);
				RunningImageLayout.setVisibility(View.GONE);
			}
			if (isContainerType("204") && !isContainerType("303")) {
				DrivingImageLayout.setVisibility(View.VISIBLE);
				RunningImageLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	String serviceType;// 车辆类型
	String[] vehicle;
	String licensePlateNo;// 车牌号
	String brandId;// 车品牌
	String productId;// 车型号
	String ownerName;// 称呼
	String mobilePhone;// 车牌主人电话
	String memo;// 描述
	String mobilePhone2;// 车牌主人电话

	String chargeType;// 平台服务类型
	String price;// 服务单价
	String additionalServiceIds;// 增值服务ID集合

	/**
	 * Stops on the first failed check in checkInput; otherwise it fills the request fields, which
	 * addVehicle reuses after a delete succeeds.
	 */
	public void addVehicleCheck() {
		if (!checkInput()) {
			return;
		}
		serviceType = mActivity.getSelectVehicleStyleString();
		vehicle = mActivity.getbrandAndProduct();

		licensePlateNo = "";
		brandId = "";
		productId = "";
		
		chargeType = "";
		price = "";
		additionalServiceIds = "";
		// A 204-only selection sends no plate, brand or product, and imageUrls keeps its earlier
		// value.
		if (isOnlyType("204")) {
			licensePlateNo = "";
			brandId = "";
			productId = "";
		} else {
			licensePlateNo = mActivity.getLicensePlateNo();
			// The brand and product come from indexes 0 and 2 of getbrandAndProduct; index 1 is
			// not sent.
			brandId = vehicle[0];
			productId = vehicle[2];
			imageUrls = mActivity.getImageUrlString();
		}
		// A 304-only selection sends empty charge type, price and service IDs.
		if(isOnlyType("304")){
			chargeType = "";
			price = "";
			additionalServiceIds = "";
		}else{
			chargeType = mActivity.getChargeType();// 平台服务类型
			price = mActivity.getPrice();// 服务单价
			additionalServiceIds = mActivity.getAdditionalServiceIds();// 增值服务ID集合	
		}

		ownerName = name.getText().toString();
		mobilePhone = phoneOne.getText().toString();
		mobilePhone2 = phoneTwo.getText().toString();
		memo = mActivity.getIntroduceStr();
		if (TextUtils.isEmpty(memo)) {
			memo = MEMO_HINT.get(serviceType);
		}
		// Editing removes the existing record first; the add request follows in uiSuccess once the
		// delete succeeds.
		if (mVehicle != null) {
			String params = PackagePostData.hxcDelServiceVehicle(mVehicle.ownerUserId, mVehicle.idn);
			showProgressHUD("", "hxcDelServiceVehicle");
			netPost("hxcDelServiceVehicle", params, XErBaseBean.class);
		} else {
			List<ExtraService> customEsList = new ArrayList<ExtraService>();
			// Rebuilds the service IDs from the static selectedEsList and replaces the activity's
			// value. Type 1 entries go to customEsList, and type 0 IDs are joined, e.g. IDs 3 and
			// 7 give "3,7" once the trailing comma is cut; other types are skipped.
			additionalServiceIds = "";
			for(ExtraService es : AddVehicleActivity.selectedEsList){
				if(es.type == 1){
					customEsList.add(es);
				} else if(es.type == 0){
					additionalServiceIds += es.id + ",";
				}
			}
			if(additionalServiceIds.length() > 0){
				additionalServiceIds = additionalServiceIds.substring(0, additionalServiceIds.length() - 1);
			}
			String params = PackagePostData.hxcAddServiceVehicle(serviceType, licensePlateNo, brandId, productId, ownerName, mobilePhone, memo, drivingLicensePicUrl, registrationPicUrl,
					mobilePhone2, chargeType, price, imageUrls, additionalServiceIds, mActivity.getCarInfos(), mActivity.getSharePrice(), customEsList);
			Log.i("AddVehicleFragmentThree", params);
			showProgressHUD("", "hxcAddServiceVehicle");
			netPost("hxcAddServiceVehicle", params, XErBaseBean.class);
		}
	}

	/**
	 * Checks run in order and stop at the first failure: the name, then a required, valid first
	 * phone, then the second phone only if it is non-empty, then the photos.
	 */
	public boolean checkInput() {
		if (CheckUtil.isStringEmpty(name.getText().toString())) {
			Toast.makeText(getActivity(), "称呼不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String phone1 = phoneOne.getText().toString();
		if (TextUtils.isEmpty(phone1)) {
			showToast(R.string.vehilce_phone_hint);
			return false;
		}

		if (!Utils.isPhoneNumberValid(phone1)) {
			Toast.makeText(getActivity(), "请输入11位正确手机号", Toast.LENGTH_SHORT).show();
			return false;
		}

		String phone2 = phoneTwo.getText().toString();
		if (phone2.length() != 0 && !Utils.isPhoneNumberValid(phone2)) {
			Toast.makeText(getActivity(), "请输入11位正确手机号", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (zhenjianLayout.getVisibility() == View.VISIBLE) {
			// A driving-license photo is needed whenever 204 is among the selected types; the
			// registration photo is needed whenever its section is visible.
			if (isOnlyType("204") || isContainerType("204")) {
				if (AndroidUtils.isStringEmpty(drivingLicensePicUrl)) {
					showToast("请上传驾照");
					return false;
				}
			}
			if (RunningImageLayout.getVisibility() == View.VISIBLE) {
				if (AndroidUtils.isStringEmpty(registrationPicUrl)) {
					showToast("请上传行驶证");
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * The thread name is the key uiSuccess uses to store the returned URL in drivingLicensePicUrl.
	 */
	private void toSaveFileDriving(String fileContent) {
		showProgressHUD(getString(R.string.updatepic_driving), "saveFileDriving");
		String params = PackagePostData.saveFile(fileContent);
		netPost("saveFileDriving", params, SaveFileBean.class);
	}

	/**
	 * Same as the driving upload, but the response goes to registrationPicUrl.
	 */
	private void toSaveFileRunning(String fileContent) {
		showProgressHUD(getString(R.string.updatepic_running), "saveFileRunning");
		String params = PackagePostData.saveFile(fileContent);
		netPost("saveFileRunning", params, SaveFileBean.class);

	}

	/**
	 * Resets the charge fields in the activity but leaves AddVehicleActivity.selectedEsList
	 * untouched, so a later submit still sends those services.
	 */
	public void clearInput() {
		name.setText("");
		phoneOne.setText(MyApplication.userphone);
		phoneTwo.setText("");
		drivingLicensePicUrl = null;
		registrationPicUrl = null;
		mActivity.setChargeType("");
		mActivity.setPrice("");
		mActivity.setAdditionalServiceIds("");
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
	}

	/**
	 * Routes each response by the thread name it was posted under.
	 */
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("saveFileDriving".equals(msg.threadName)) {
			SaveFileBean bean = (SaveFileBean) msg.responsebean;
			drivingLicensePicUrl = bean.detail.fileUrl;
		} else if ("saveFileRunning".equals(msg.threadName)) {
			SaveFileBean bean = (SaveFileBean) msg.responsebean;
			registrationPicUrl = bean.detail.fileUrl;
		} else if ("hxcAddServiceVehicle".equals(msg.threadName)) {
			showToast("您的车辆已提交审核，我们将尽快完成审核！");
			AddVehicleActivity.clearEsCache();
			getActivity().finish();
			GenericActivity.sendRefresh(getActivity(), "TYPE_ACCOUNT", null);
			EventBus.getDefault().post(new AddVehicleEvent());
		}else if("hxcDelServiceVehicle".equals(msg.threadName)){
			showToast("重新提交成功!");
			addVehicle();
		}
	}

	/**
	 * Repeats the service-ID split from addVehicleCheck, using selectedEsList as it is when the
	 * delete finishes.
	 */
	private void addVehicle() {
		List<ExtraService> customEsList = new ArrayList<ExtraService>();
		additionalServiceIds = "";
		for(ExtraService es : AddVehicleActivity.selectedEsList){
			if(es.type == 1){
				customEsList.add(es);
			} else if(es.type == 0){
				additionalServiceIds += es.id + ",";
			}
		}
		if(additionalServiceIds.length() > 0){
			additionalServiceIds = additionalServiceIds.substring(0, additionalServiceIds.length() - 1);
		}
		String params = PackagePostData.hxcAddServiceVehicle(serviceType, licensePlateNo, brandId, productId, ownerName, mobilePhone, memo, drivingLicensePicUrl, registrationPicUrl,
				mobilePhone2, chargeType, price, imageUrls, additionalServiceIds, mActivity.getCarInfos(), mActivity.getSharePrice(), customEsList);
		showProgressHUD("", "hxcAddServiceVehicle");
		netPost("hxcAddServiceVehicle", params, XErBaseBean.class);
	}

	/**
	 * Deletes recursively: a directory's children are removed first, then the directory itself by
	 * the final delete; for a plain file that final call runs again after the file is already
	 * gone.
	 */
	public void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 如果是文件的话直接删除
			} else if (file.isDirectory()) { // 否则如果它是文件夹
				File[] files = file.listFiles(); // 声明目录下所有的文件
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
}
