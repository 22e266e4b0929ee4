package com.tordalia.myyAggregation.activity;

import android.content.Intent;

import com.tordalia.myyAggregation.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * Base of the module's screens that share to third-party apps: the share SDK gets the results of
 * the apps it opened.
 */
public class ThreeShareActivity extends BaseActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
