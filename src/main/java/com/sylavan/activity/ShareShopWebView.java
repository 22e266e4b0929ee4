/*
 * Shows a web page in a WebView that initWebView from the base class sets up; the address comes
 * from the "url" intent extra and is loaded once in onCreate.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseWebActivity;

public class ShareShopWebView extends BaseWebActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopwebview);
		webView = initWebView(R.id.weblayout);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
		Log.e("test", url);
	}


}
