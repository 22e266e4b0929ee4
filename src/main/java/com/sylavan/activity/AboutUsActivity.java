/*
 * Shows an about screen with a title, the app version taken from MyApplication.version, and two
 * tappable rows. The activity is the click listener for both rows and tells them apart by view id.
 * The web row opens CommonWebActivity with the page address in a "url" extra, and the service-line
 * row passes a fixed number to AndroidUtils.startDial.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.util.AndroidUtils;

/**
 * @Description: 关于相关的页面 包含：官网、服务热线
 * 
 */
public class AboutUsActivity extends BaseActivtiy implements View.OnClickListener {

	private TextView version;
	
	private TextView tvWeb, tvServiceLine, tvSellLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.about);
		setContentView(R.layout.main_aboutus);
		initView();
	}

	private void initView() {
		version=(TextView) findViewById(R.id.my_version);
		// The label is a fixed name, two spaces, "V", then the version, so a version of 1.2 reads
		// "...  V1.2".
		version.setText("好享车"+"  V"+MyApplication.version);
		tvWeb=(TextView) findViewById(R.id.tv_web);
		tvWeb.setOnClickListener(this);
		tvServiceLine=(TextView) findViewById(R.id.service_line);
		tvServiceLine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only tv_web and service_line have this listener set in initView, so the default branch
		// is never reached from this screen.
		switch (v.getId()) {

		case R.id.tv_web:
			Intent intent=new Intent(this, CommonWebActivity.class);
			// CommonWebActivity receives the address under the key "url".
			intent.putExtra("url", "http://www.vendor.example");
			startActivity(intent);
			break;
		case R.id.service_line:
			AndroidUtils.startDial(this, "4000000000");
			break;
		default:
			break;
		}
	}
}
