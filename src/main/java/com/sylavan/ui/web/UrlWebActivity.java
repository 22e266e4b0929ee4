/*
 * Shows a web page in an in-app WebView under a simple title bar whose back icon leaves the
 * screen. initData reads the address from the launching intent, enables JavaScript and pop-up
 * windows, and loads it. A chrome client drives the progress bar from load progress. onDestroy
 * detaches and destroys the WebView before the base class tears down.
 */
package com.sylavan.ui.web;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tordalia.haoxiangche.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sylavan.base.SimpleTitleActivity;

public class UrlWebActivity extends SimpleTitleActivity {
    /**
     * Intent extra key; callers put the address to show under it and initData reads it once.
     */
    public static final String URL_KEY = "url";
    @ViewInject(R.id.progressbar)
    private ProgressBar progressbar;
    @ViewInject(com.tordalia.roadlens.R.id.webview)
    private WebView webview;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.act_url_web;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        // Title text is empty; the left icon runs the normal back action.
        getSimpleTitle().showLeftImgAndTitle(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, "");
        getSimpleTitle().getView_divider().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra(URL_KEY);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        // A plain WebViewClient makes clicked links load inside this WebView instead of being
        // handed to another app.
        webview.setWebViewClient(new WebViewClient());

        webview.loadUrl(url);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value, e.g. 40, shows it and sets its progress
                // to 40.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) webview.getParent()).removeView(webview);
        webview.destroy();
        super.onDestroy();
    }
}
