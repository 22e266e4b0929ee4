/*
 * Opens a web page for ordering a driver at the user's last known position, and adds an
 * always-shown menu action that opens the vehicle list for type "204". MyApplication.curlat and
 * curlng fill the URL's two %s slots, and the URL marks them as WGS84 coordinates.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.tordalia.haoxiangche.R;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseWebActivity;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.util.AndroidUtils;

public class DaiJiaActivity extends BaseWebActivity {
	LocationManager loctionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daijia);
		getWindow().setBackgroundDrawableResource(com.tordalia.roadlens.R.color.white);

		Double lat = MyApplication.curlat;
		Double lon = MyApplication.curlng;
		String url = "http://h.aidaijia.com/redirect?s=YOUR_AIDAIJIA_KEY&lat=%s&lon=%s&&coordtype=wgs84";
		getSupportActionBar().setTitle("我要代驾");
		WebView webView = initWebView(R.id.weblayout);
		// The formatted URL always contains the fixed text, so this check passes. A null
		// coordinate would be formatted as the text "null".
		if (!AndroidUtils.isStringEmpty(String.format(url, lat, lon))) {
			webView.loadUrl(String.format(url, lat, lon));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(0, R.id.action_daijia, 0, null).setTitle("更多代驾"), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_daijia) {
			// Handles only the added action; every item still falls through to the superclass.
			goToVehicleList("204", getResources().getString(R.string.daijia));
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Puts the VehicleStyle into the transfer store under "vehicleStyle" before starting
	 * VehicleSpecialListActivity, so the value is already there when that screen opens.
	 */
	private void goToVehicleList(String type, String name) {
		VehicleStyle item = new VehicleStyle(type, name);
		MyApplication.putToTransfer("vehicleStyle", item);
		startActivity(new Intent(this, VehicleSpecialListActivity.class));
	}
}
