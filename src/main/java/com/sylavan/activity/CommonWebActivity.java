/*
 * Shows a web page: the "url" extra is loaded when it is non-empty, and the "title" extra becomes
 * the action bar title, with a fixed default when it is empty.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseWebActivity;
import com.sylavan.util.AndroidUtils;

public class CommonWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_station);

		getWindow().setBackgroundDrawableResource(com.tordalia.roadlens.R.color.white);
		Intent i = getIntent();
		String url = i.getStringExtra("url");
		String title = i.getStringExtra("title");

		if (AndroidUtils.isStringEmpty(title)) {
			title = "示例科技";
		}

		getSupportActionBar().setTitle(title);

		// With no url the WebView is left without content.
		WebView webView = initWebView(R.id.weblayout);
		if (!AndroidUtils.isStringEmpty(url))
			webView.loadUrl(url);
	}

}
