/*
 * Subclasses call initWebView after setContentView to put a full-size WebView in a container. The
 * activity keeps it for back navigation and tears it down in onDestroy.
 */
package com.tordalia.rescuesos.ui.base;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示网页的界面：在布局中的容器里放一个 WebView，链接在本页内打开，返回键先回退网页
 */
public class BaseWebActivity extends BaseActivtiy {
	private WebView mWebView;

	/**
	 * Must run after setContentView, because it looks up the container; calling it again replaces
	 * the kept reference with the new view.
	 */
	protected WebView initWebView(int containerId) {
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		((ViewGroup) findViewById(containerId)).addView(mWebView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return mWebView;
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish(); // 经本页的 finish()，子类在其中通知上一页刷新
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
