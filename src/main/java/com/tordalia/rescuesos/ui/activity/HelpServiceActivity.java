package com.tordalia.rescuesos.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.ui.base.BaseWebActivity;

public class HelpServiceActivity extends BaseWebActivity {
	/**
	 * Static, so the value rewritten in onCreate is what later instances start from.
	 */
	public static String APP_URL = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_system_help_note);
		WebView webview = initWebView(R.id.weblayout);
		// Only page key "2" loads a page. For any other key the web view stays empty.
		if (getIntent().getStringExtra("requested_page_key") != null && getIntent().getStringExtra("requested_page_key").equals("2")) {
			if (!TextUtils.isEmpty(APP_URL)) {
				// A root of the form P + "saasapi" + S becomes P + "/saasapi".
				String[] strings = APP_URL.split("saasapi");
				if (strings.length > 0) {
					APP_URL = strings[0] + "/saasapi";
				}
			}
			webview.loadUrl(APP_URL + "/didi.html");
			setTitles("迪迪救援服务条款");
		}
		
	}

}
