// Stand-in for the DiDi rescue-dispatch library's com.jsecode.didilibrary.impl.CaseQueryInterface
// Gets the web page that follows a case.
package com.jsecode.didilibrary.impl;

import android.webkit.WebView;

public interface CaseQueryInterface {
	void onSuccess(WebView webView);
}
