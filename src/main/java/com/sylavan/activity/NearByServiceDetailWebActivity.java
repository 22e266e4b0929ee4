/*
 * Shows a business detail page in a WebView. The address comes from the "url" extra or, when that
 * extra is absent, from the Business object stored in MyApplication's transfer store under
 * "Business".
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tordalia.haoxiangche.R;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseWebActivity;
import com.sylavan.bean.ServiceListBean;

public class NearByServiceDetailWebActivity extends BaseWebActivity {

	Intent intent;
	ServiceListBean.Business business;
	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_service_detail_web_activity);
		getSupportActionBar().setTitle("商家详情");
		webView = initWebView(R.id.weblayout);
		business = (ServiceListBean.Business) MyApplication.getFromTransfer("Business");
		url = getIntent().getStringExtra("url");
		if (url == null) {
			webView.loadUrl(business.business_url);
		}
		if (business == null) {
			webView.loadUrl(url);
		}
	}

}
