/*
 * Shows the service period and the contract start and end dates for an authenticated vehicle
 * device. The three text views are filled at once from a BindVehicleDeviceBean left in the
 * transfer store under "devicebean". If a vehicle is stored under "vehicle", the screen also posts
 * hxcServiceVehicleContract, and uiSuccess refills the same views from the response, so the
 * server's answer overwrites the transferred values.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.BindVehicleDeviceBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.net.PackagePostData;

public class VehicleAuthServiceActivity extends BaseActivtiy {

	TextView txt_year,txt_starttime,txt_endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authservice);
		getSupportActionBar().setTitle("实车认证");


		txt_year = (TextView) findView(R.id.txt_year);
		txt_starttime= (TextView) findView(R.id.txt_starttime);
		txt_endtime= (TextView) findView(R.id.txt_endtime);

		BindVehicleDeviceBean devicebean = (BindVehicleDeviceBean) MyApplication.getFromTransfer("devicebean");
		if (devicebean != null) {
			setValue(devicebean);
		}

		Vehicle vehicle = (Vehicle) MyApplication.getFromTransfer("vehicle");
		if (vehicle != null) {
			netDevice(vehicle);
		}
	}

	private void setValue(BindVehicleDeviceBean devicebean) {
		// The period gets a 月 (month) suffix, so a servicePeriod of 12 shows as "12月". The dates
		// are shown as received.
		txt_year.setText(devicebean.detail.servicePeriod+"月");
		txt_starttime.setText(devicebean.detail.contractStartDate);
		txt_endtime.setText(devicebean.detail.contractEndDate);
	}

	private void netDevice(Vehicle vehicl){
		showProgressHUD("hxcServiceVehicleContract");
		String queryvehicle = PackagePostData.hxcServiceVehicleContract(vehicl.idn, vehicl.vehicleType);
		netPost("hxcServiceVehicleContract", queryvehicle, BindVehicleDeviceBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// hxcServiceVehicleContract is the only request posted here, so every successful response
		// is cast to the contract bean.
		BindVehicleDeviceBean devicebean = (BindVehicleDeviceBean) msg.responsebean;
		setValue(devicebean);

	}

}
