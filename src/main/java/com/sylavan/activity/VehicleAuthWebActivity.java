/*
 * Shows the vehicle authentication description page in a web view with a button that starts
 * authentication. The button is hidden when the transferred list of unauthenticated vehicles is
 * missing or empty. Otherwise a click stores the list and the current vehicle back in the transfer
 * store and opens VehicleAuthActivity for a result. A RESULT_OK from that screen posts an
 * EditEvent on the default EventBus and closes this page.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.tordalia.haoxiangche.R;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseWebActivity;
import com.sylavan.bean.Vehicle;
import com.sylavan.model.EditEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VehicleAuthWebActivity extends BaseWebActivity {

	/**
	 * onActivityResult compares against this request code to recognise the return from
	 * VehicleAuthActivity.
	 */
	public static int TOVEHICLEAUTH = 333;

	List<Vehicle> noAuthList = new ArrayList<Vehicle>();
	Vehicle curVehicle;
	Button authBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_vehcileauthweb);
		getSupportActionBar().setTitle(R.string.vehicle_auth);
		WebView wvWebView = initWebView(R.id.weblayout);
		wvWebView.loadUrl(MyApplication.vehcileAuthDesc_url);

		noAuthList = (List<Vehicle>) MyApplication.getFromTransfer("list");
		curVehicle = (Vehicle) MyApplication.getFromTransfer("curVehicle");
		authBtn = (Button) findView(R.id.btn_auth);

		if (noAuthList == null || noAuthList.size() == 0) {
			authBtn.setVisibility(View.GONE);
			
		}else {
			authBtn.setVisibility(View.VISIBLE);
		}

		authBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VehicleAuthWebActivity.this, VehicleAuthActivity.class);
				// VehicleAuthActivity reads these same keys in its onCreate, so they are stored
				// just before it starts.
				MyApplication.putToTransfer("list", noAuthList);
				MyApplication.putToTransfer("curVehicle", curVehicle);
				startActivityForResult(intent, TOVEHICLEAUTH);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (requestCode == TOVEHICLEAUTH && resultCode == RESULT_OK) {
			
			// The event is posted before finish. A cancelled or other result leaves this page
			// open.
			EventBus.getDefault().post(new EditEvent());
			finish();
			
		} 
	}

}
