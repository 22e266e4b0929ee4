/*
 * Collects the details for adding a vehicle under one or more selected service types, and shows or
 * hides its vehicle, running-card and document sections according to those types. The checked type
 * codes in checkedRadioStyle drive initLayoutView, checkInput and addVehicleCheck, so the layout
 * and the validation always agree on which sections matter. Brand and product pickers, and two
 * photo pickers, feed the label text and bitmaps that checkInput reads. Photo results arrive
 * through onActivityResult and are routed to the matching bitmap. A network success reported as
 * hxcAddServiceVehicle clears the form, closes the host activity and posts an AddVehicleEvent.
 */
package com.sylavan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.activity.AddVehicleActivity;
import com.sylavan.activity.VehicleStyleSelectedActivity;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.BrandBean;
import com.sylavan.bean.ProductBean;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.dialog.BrandListDialog;
import com.sylavan.dialog.PhotoSelectDialog;
import com.sylavan.dialog.ProductListDialog;
import com.sylavan.model.AddVehicleEvent;
import com.sylavan.util.CheckUtil;
import com.sylavan.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddVehicleFragment extends BaseFragment {

	AddVehicleActivity mActivity;
	TextView txt_brand,txt_product,txt_photo_tip,txt_running_tip,txt_driving_tip;
	EditText txt_lpno,txt_named,txt_phone,txt_note;
	ImageView image_driving;
	Bitmap bm_driving;
	ImageView image_running;
	Bitmap bm_running;
	BrandListDialog dialog_brand;
	ProductListDialog dialog_product;
	PhotoSelectDialog dialog_photo;
	/**
	 * Selected service-type codes such as 204 or 303; layout, hints and required fields all depend
	 * on this list.
	 */
	List<String> checkedRadioStyle = new ArrayList<String>();
	
	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be an AddVehicleActivity; any other host throws
		// ClassCastException here.
		mActivity=(AddVehicleActivity) activity;
		super.onAttach(activity);
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root's layout_* attributes are not applied.
		return inflater.inflate(R.layout.fragment_addvehicle, null);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDialogBrand();
		initPoductBrand();
		initImagePhoto();
		
		layout_vehicle=view.findViewById(R.id.layout_vehicle);
		layout_runningCard=view.findViewById(R.id.layout_running);
		layout_zhengjian=view.findViewById(R.id.layout_zhengjian);
		
		txt_lpno=(EditText) findView(view, R.id.txt_lpno);
		txt_named=(EditText) findView(view, R.id.txt_named);
		txt_phone=(EditText) findView(view, R.id.txt_phone);
		txt_note=(EditText) findView(view, R.id.txt_note);

		txt_photo_tip=(TextView) findView(view, R.id.txt_photo_tip);
		txt_running_tip=(TextView) findView(view, R.id.txt_running_tip);
		txt_driving_tip=(TextView) findView(view, R.id.txt_driving_tip);
		
		txt_named.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Uses >=, so the toast fires on every edit once the length reaches 20, even at
				// exactly 20; the text itself is not cut.
				if(s.toString().length()>=20){
				     Toast.makeText(getActivity(), "称呼不能超过20个字", Toast.LENGTH_SHORT).show();
				}
			}
		});
		txt_note.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>=50){
					Toast.makeText(getActivity(), "备注不能超过50个字", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Runs last because it needs the three section views and the tip labels looked up above.
		initLayoutView();
	}
	private void initDialogBrand() {
		txt_brand=(TextView)findView(getView(), R.id.txt_brand);
		txt_brand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), VehicleStyleSelectedActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initPoductBrand() {
		txt_product=(TextView)findView(getView(), R.id.txt_product);
		txt_product.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The product list depends on the brand, so the dialog is not opened until the
				// brand label has text.
				if(TextUtils.isEmpty(txt_brand.getText().toString())){
					Toast.makeText(getActivity(), "请先选择车辆品牌",Toast.LENGTH_SHORT).show();
					return;
				}
				// Created once and reused; the listener copies the chosen product name into the
				// label that checkInput tests.
				if(dialog_product==null){
					dialog_product=new ProductListDialog(getActivity());
					dialog_product.setItemClickListener(new ProductListDialog.onItemOnclickListener() {
						@Override
						public void onItemClick(ProductBean.ProductInfo item) {
							txt_product.setText(item.name);
						}
					});
				}
				BrandBean.BrandInfo item = dialog_brand.getSelectItem();
				dialog_product.show(item.id);
			}
		});
	}
	
	private void initImagePhoto(){
		image_driving=(ImageView)findView(getView(), R.id.image_driving);
		image_driving.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog per click replaces dialog_photo, so onActivityResult always
				// consults the one opened last and its container tells which image it was for.
				dialog_photo = new PhotoSelectDialog(mActivity, image_driving);
				dialog_photo.show();
			}
		});
		image_running=(ImageView)findView(getView(), R.id.image_running);
		image_running.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_photo = new PhotoSelectDialog(mActivity, image_running);
				dialog_photo.show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bm=null;
		if(dialog_photo!=null){
			// The dialog turns the result into a bitmap; null means nothing usable came back.
			bm=dialog_photo.onActivityResult(requestCode, resultCode, data);
		}
		if(bm!=null){
			ImageView im = dialog_photo.getContainerView();
			// Matches by reference against the two ImageViews to decide which bitmap to store.
			if(image_driving==im){
				bm_driving=bm;
			}else if(image_running==im){
				bm_running=bm;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public String getSbserviceType() {
		// Joins the codes with commas, e.g. ["204","303"] gives "204,303"; an empty list gives "".
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<checkedRadioStyle.size();i++) {
			String item = checkedRadioStyle.get(i);
			sb.append(item);
			if(i!=checkedRadioStyle.size()-1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
	public boolean isContainerType(String type) {
		for(String item : checkedRadioStyle) {
			// type must be non-null, as equals is called on it.
			if(type.equals(item)) {
				return true;
			}
		}
		return false;
	}
	public boolean isOnlyType(String type) {
		// True only for a single-element list holding exactly type, e.g. ["304"] for 304 but not
		// ["304","303"].
		return checkedRadioStyle.size() == 1 && checkedRadioStyle.get(0).equals(type);
	}
	
	/**
	 * Memo hint text per single service-type code; keys match the entries of checkedRadioStyle.
	 */
	static HashMap<String, String> MEMO_HINT;
	View layout_vehicle,layout_runningCard,layout_zhengjian;
	VehicleStyle curSelectVehicleStyle;
	public void initLayoutView() {//按照选择的服务类型 设定界面
		// Everything is made visible first, so each call recomputes the layout from the current
		// selection rather than from the previous one.
		layout_zhengjian.setVisibility(View.VISIBLE);
		layout_vehicle.setVisibility(View.VISIBLE);
		layout_runningCard.setVisibility(View.VISIBLE);
		txt_photo_tip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navi_icon_label_tran, 0, 0, 0);
		txt_running_tip.setCompoundDrawablesWithIntrinsicBounds(com.tordalia.rescuesos.R.drawable.navi_icon_label, 0, 0, 0);
		
		if(checkedRadioStyle.size() == 1) {//单选
			String type = checkedRadioStyle.get(0);
			// A code missing from MEMO_HINT yields null, which clears the hint.
			String memo = MEMO_HINT.get(type);
			txt_note.setHint(memo);
		}
		// Example: only 204 checked hides the vehicle and running-card sections and marks the
		// driving tip, leaving just the documents.
		if(isOnlyType("204") || isOnlyType("304")) {//只选204或304时，只显示证件
			layout_vehicle.setVisibility(View.GONE);
			layout_runningCard.setVisibility(View.GONE);
			txt_driving_tip.setCompoundDrawablesWithIntrinsicBounds(com.tordalia.rescuesos.R.drawable.navi_icon_label, 0, 0, 0);
						
		} else {
			if(isOnlyType("303")) {//只选303时不显示证件
				layout_zhengjian.setVisibility(View.GONE);
			}
			if(isContainerType("204")) {
				txt_driving_tip.setCompoundDrawablesWithIntrinsicBounds(com.tordalia.rescuesos.R.drawable.navi_icon_label, 0, 0, 0);
			}
			// Example: 204 and 303 together keep the documents section but hide the running card,
			// so checkInput will not ask for that photo.
			if(isContainerType("204") && isContainerType("303")) {//同时包含204和303时不显示行驶证
				layout_runningCard.setVisibility(View.GONE);
			}
		}
	}
	static {
		// Built once when the class loads, as an anonymous HashMap subclass filled in its
		// initializer.
		MEMO_HINT = new HashMap<String, String>() {{
			put("300","分享你的车源、你的车况、你的路线、你的驾情、互换用车...,让分享惊喜不断");
			put("200","出租车也可以是专车、拼车、租赁车，让出租车拥抱互联网，让用户放心的出租车，”互联网＋“的出租车");
			put("201","长租自驾、企业包租、拼租车队、熟人借车...，让急需用车的人和有租车意愿的人相互找到感觉");
			put("202","小型拼车、公司拼车、节假日拼车、朋友圈拼车、蹭车...,分享你的拼车轨迹，让不为盈利的同行带给你好心情");
			put("203","修理房屋、短途货运、城市微物流、家居装修...，货物搬运找我们");
			put("204","我是爱代驾、壹代驾、我要代驾...,您激动车的贴身驾驶员");
			put("205","每个城市您只需5辆专车，我就是那5辆之一");
			put("206","货找车、车找货、当您需要货、车、人匹配时，不妨试试好享车");
			put("207","您的任何车辆，不论哪里，只要想分享，就会有意想不到的收获,打杂搬砖找我们");
			put("303","完整用车档案、VHR等于Carfax,天天车价，货真价实，P2P的二手车源");
			put("304","行车卫士的平台，让你的摩／电车永远在你的眼前");
		}};
	}
	
	public void addVehicleCheck() {
		if (checkInput()) {
			// Comma-joined codes; the same string is used below as the MEMO_HINT key.
			String serviceType = getSbserviceType();
			
			String vehicleLpno="";
			String vehicleBrand="";
			String vehicleProduct="";
			// With only 204 or 304 the vehicle section is hidden, so plate, brand and product stay
			// empty strings.
			if(!(isOnlyType("204") || isOnlyType("304"))) {//只选204或304时没有车辆信息
				vehicleLpno=txt_lpno.getText().toString();
				vehicleBrand=dialog_brand.getSelectItem().id ;
				vehicleProduct=dialog_product.getSelectItem().id ;
			}
			String vehicleOwnerName=txt_named.getText().toString();
			String vehicleOwnerPhone=txt_phone.getText().toString();
			String vehicleOwnerMemo=txt_note.getText().toString();
			if(TextUtils.isEmpty(vehicleOwnerMemo)) {
				// Only single-code strings are keys, so with several types, such as "204,303",
				// this lookup returns null.
				vehicleOwnerMemo = MEMO_HINT.get(serviceType);
			}
			String vehicledrivingImage="";
			if(bm_driving!=null){
				// Each photo is Base64-encoded only if one was picked; otherwise the field stays
				// "".
				vehicledrivingImage=Utils.getBase64BitmapString(bm_driving);
			}
			String vehicleRunningCardImage="";
			if(bm_running!=null){
				vehicleRunningCardImage=Utils.getBase64BitmapString(bm_running);
			}
		}		
	}
	
	/**
	 * Stops at the first failing field with a toast, checking in this order: plate, name, brand,
	 * product, phone, documents. The plate, brand and product checks apply only while the vehicle
	 * section is visible.
	 */
	private boolean checkInput(){
		boolean b=false;
		String lpno=txt_lpno.getText().toString();
		if(layout_vehicle.getVisibility()==View.VISIBLE && TextUtils.isEmpty(lpno)){
			showToast(R.string.vehilce_lpno_hint);
			return b;
		}
		String named=txt_named.getText().toString();
		if(CheckUtil.isStringEmpty(named)){
			Toast.makeText(getActivity(), "称呼不能为空!",Toast.LENGTH_SHORT).show();
			return b;
		}
		String brand=txt_brand.getText().toString();
		if(layout_vehicle.getVisibility()==View.VISIBLE && TextUtils.isEmpty(brand)){
			showToast(R.string.vehilce_brand_hint);
			return b;
		}
		String product=txt_product.getText().toString();
		if(layout_vehicle.getVisibility()==View.VISIBLE && TextUtils.isEmpty(product)){
			showToast(R.string.vehilce_type_hint);
			return b;
		}
		String phone=txt_phone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			showToast(R.string.vehilce_phone_hint);
			return b;
		}else if (!Utils.checkPhone(phone)) {
			showToast("请输入11位正确手机号码");
			return b;
		}
		if(layout_zhengjian.getVisibility()==View.VISIBLE){
			// Any selection containing 204 or 304 requires the driving-licence photo while the
			// documents section is shown.
			if((isOnlyType("204") || isOnlyType("304") || isContainerType("204") || isContainerType("304")) && bm_driving==null){
				showToast("请上传驾照");
				return b;
			}
			// The running-card photo is required only when that section survived initLayoutView,
			// e.g. not for 204 together with 303.
			if(layout_runningCard.getVisibility()==View.VISIBLE && bm_running==null){
				showToast("请上传行驶证");
				return b;
			}
		}
		b=true;
		return b;
	}
	
	/**
	 * Resets the typed fields and both photo bitmaps; the brand and product labels keep their
	 * text.
	 */
	private void clearInput(){
		txt_lpno.setText("");
		txt_named.setText("");
		txt_phone.setText("");
		txt_note.setText("");
		bm_driving=null;
		bm_running=null;
	}
	@Override
	public void uiError(NetMessageInfo resultNetMessageInfo) {
		super.uiError(resultNetMessageInfo);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo resultNetMessageInfo) {
		super.uiSuccess(resultNetMessageInfo);
		// Only the hxcAddServiceVehicle result is handled; other successful calls just go to the
		// base class.
		if("hxcAddServiceVehicle".equals(resultNetMessageInfo.threadName)){
			clearInput();
			showToast("添加成功");
			getActivity().finish();
			// Posted to the default EventBus after finish(), for any registered subscriber.
			EventBus.getDefault().post(new AddVehicleEvent());
		}
	}
}
