/*
 * Binds a device code to one of the vehicles that are not yet authenticated. The candidate list
 * and the current vehicle come from the transfer store. The list is shown in a spinner with the
 * current vehicle preselected, and the code is typed in or filled from a barcode scan. AuthOnclick
 * checks the selection and the code, then posts hxcBindVehicleDevice. On success the response is
 * stored under "devicebean", VehicleAuthServiceActivity is started, and this screen returns
 * RESULT_OK and finishes.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.google.zxing.client.android.CaptureActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.BindVehicleDeviceBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.net.PackagePostData;

import java.util.ArrayList;
import java.util.List;

public class VehicleAuthActivity extends BaseActivtiy {

	Spinner spinner;
	EditText edit_code;
	ImageButton btn_code;

	List<Vehicle> noAuthList = new ArrayList<Vehicle>();
	Vehicle curVehicle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		getSupportActionBar().setTitle(R.string.vehicle_auth);
		spinner = (Spinner) findView(R.id.spinner);
		edit_code = (EditText) findView(R.id.edit_code);
		btn_code = (ImageButton) findView(R.id.btn_code);

		// This replaces the empty list set by the field initializer and may be null. In that case
		// the spinner gets no adapter, so getSelectedItem returns null and AuthOnclick stops at
		// its first check.
		noAuthList = (List<Vehicle>) MyApplication.getFromTransfer("list");
		curVehicle = (Vehicle) MyApplication.getFromTransfer("curVehicle");
		if (noAuthList != null) {

			// ArrayAdapter renders each Vehicle through its toString.
			ArrayAdapter<Vehicle> adapter = new ArrayAdapter<Vehicle>(this, android.R.layout.simple_spinner_dropdown_item, noAuthList);
			spinner.setAdapter(adapter);
			if (curVehicle != null && noAuthList.size()>0) {
				// contains and indexOf rely on Vehicle.equals, so preselection happens only when
				// the transferred object equals a list entry. Otherwise the spinner keeps its
				// first item.
				if(noAuthList.contains(curVehicle)){
					int curPos = noAuthList.indexOf(curVehicle);
					spinner.setSelection(curPos, true);
				}
			} 
		}

		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VehicleAuthActivity.this, CaptureActivity.class);
				// Request code 100 lets onActivityResult recognise the scanner's reply.
				startActivityForResult(intent, 100);
			}
		});

	}

	// 点击认证按钮响应
	public void AuthOnclick(View view) {
		if (spinner.getSelectedItem() == null) {
			Toast.makeText(getBaseContext(), "请选择车辆", Toast.LENGTH_SHORT).show();
			return;
		}

		String deviceId = edit_code.getText().toString();
		if (TextUtils.isEmpty(deviceId)) {
			Toast.makeText(getBaseContext(), "请输入设备码", Toast.LENGTH_SHORT).show();
			return;
		}

		Vehicle curItem = (Vehicle) spinner.getSelectedItem();
		showProgressHUD("hxcBindVehicleDevice");
		String post = PackagePostData.hxcBindVehicleDevice(curItem.idn, curItem.vehicleType, deviceId);
		netPost("hxcBindVehicleDevice", post, BindVehicleDeviceBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// Only hxcBindVehicleDevice is posted from this screen, so the response is cast to
		// BindVehicleDeviceBean without checking msg.threadName.
		BindVehicleDeviceBean bean = (BindVehicleDeviceBean) msg.responsebean;
		Toast.makeText(getBaseContext(), "认证成功", Toast.LENGTH_SHORT).show();

		Intent intent = new  Intent(getBaseContext(),VehicleAuthServiceActivity.class);

		// The bean is stored before startActivity so that the next screen's onCreate finds it
		// under "devicebean".
		MyApplication.putToTransfer("devicebean", bean);

		startActivity(intent);

		// VehicleAuthWebActivity starts this screen for a result and reacts to RESULT_OK by
		// posting its event and closing.
		setResult(RESULT_OK);

		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 扫描二维码/条码回传
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The scanner returns the decoded text in the SCAN_RESULT extra, and it replaces
			// whatever the user had typed.
			String contents = intent.getStringExtra("SCAN_RESULT");
			edit_code.setText(contents);
		}
	}
}
