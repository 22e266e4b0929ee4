/*
 * Reuses the URL web page unchanged, then after the base title setup replaces the title text with
 * the intent's "title" extra.
 */
package com.sylavan.activity;

import android.os.Bundle;

import com.sylavan.ui.web.UrlWebActivity;

/**
 * 保险/违章服务网页：UrlWebActivity加上"title"标题
 */
public class InsureWebActivity extends UrlWebActivity {

	@Override
	protected void initTitle(Bundle savedInstanceState) {
		super.initTitle(savedInstanceState);
		getSimpleTitle().getTv_title().setText(getIntent().getStringExtra("title"));
	}
}
