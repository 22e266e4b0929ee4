/*
 * Displays a help page in a WebView. It loads a terms page and sets its title only when the
 * intent's "requested_page_key" is "2"; otherwise the WebView is left empty.
 */
package com.tordalia.rescuesos.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.ui.base.BaseWebActivity;

public class HelpServiceActivity extends BaseWebActivity {
	/**
	 * Static root; onCreate derives the page address from it without rewriting it.
	 */
	public static String APP_URL = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_system_help_note);
		WebView webview = initWebView(R.id.weblayout);
		// The null check comes first, so a missing extra skips loading instead of calling equals
		// on null.
		if (getIntent().getStringExtra("requested_page_key") != null && getIntent().getStringExtra("requested_page_key").equals("2")) {
			String url = APP_URL;
			if (!TextUtils.isEmpty(url)) {
				String[] strings = url.split("saasapi");
				if (strings.length > 0) {
					url = strings[0] + "/saasapi";
				}
			}
			webview.loadUrl(url + "/didi.html");
			setTitles("迪迪救援服务条款");
		}
		
	}

}
