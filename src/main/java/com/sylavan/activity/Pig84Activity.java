/*
 * Opens a partner page in a WebView with the username as the access token and a signature built
 * from it. The signature is the MD5 of a fixed salt plus the username. Only a masked copy of the
 * URL is logged.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.activeandroid.util.Log;
import com.tordalia.haoxiangche.R;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseWebActivity;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.MD5Util;

public class Pig84Activity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daijia);
		getWindow().setBackgroundDrawableResource(com.tordalia.roadlens.R.color.white);
		getSupportActionBar().setTitle(getString(R.string.pig84));
		// When the username is empty the signature stays null, and String.format then puts the
		// text "null" into the URL.
		String signature = null;
		if (!TextUtils.isEmpty(MyApplication.username))
			signature = MD5Util.MD5("YOUR_SIGNATURE_SALT"
					+ MyApplication.username);
		String url = "http://weixin.pig84.com/busOnline/v1/user/home?client_id=%s&access_token=%s&singnature=%s";
		
		WebView webView = initWebView(R.id.weblayout);
		if (!AndroidUtils.isStringEmpty(String.format(url, "YOUR_CLIENT_ID",
                    MyApplication.username, signature))) {
            // credentials are masked in the log
            Log.i(TAG, String.format(url, "YOUR_CLIENT_ID", "***", "***") + "------------------------------");
        }
		// The same URL is built again with the real values and loaded.
		webView.loadUrl(String.format(url, "YOUR_CLIENT_ID",
				MyApplication.username, signature));
	}


}
