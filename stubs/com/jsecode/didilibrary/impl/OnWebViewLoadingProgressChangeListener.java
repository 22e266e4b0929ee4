// Stand-in for the DiDi rescue-dispatch library's com.jsecode.didilibrary.impl.OnWebViewLoadingProgressChangeListener
// Hears the case page's loading progress (0-100).
package com.jsecode.didilibrary.impl;

public interface OnWebViewLoadingProgressChangeListener {
	void onChanged(int progress);
}
