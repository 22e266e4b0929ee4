/*
 * Base activity that routes network requests and progress-HUD calls through a NetWorkHelp helper,
 * which is created in onCreate and torn down in onDestroy. It binds an optional OFActionBar
 * whenever setContentView(int) runs, and gives it a back button by default. It also supplies
 * default handling for network results: error and failure messages are toasted and the HUD is
 * dismissed on finish. Subclasses override uiSuccess to consume results, and they must let
 * onCreate run before calling any net or HUD method.
 */
package com.tordalia.rescuesos.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.OFNetWorkThread;
import com.tordalia.rescuesos.ui.widget.OFActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BaseActivtiy extends FragmentActivity implements NetWorkHelpInterf {
	/**
	 * Static, so it is read once when the class loads; it is the URL filled in by the
	 * four-argument netPost(netName, params, beanType, object).
	 */
	public static String APP_URL = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();
	/**
	 * Computed from the runtime class on each instance, so every subclass logs under its own
	 * simple name.
	 */
	public String TAG = getClass().getSimpleName();
	public OFActionBar mActionBar;
	/**
	 * Null until onCreate; every net, HUD and cancel method dereferences it.
	 */
	NetWorkHelp mNetHelp;
	public DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetHelp = new NetWorkHelp(this, this);
		// The same default drawable is shown while an image loads and when its URI is empty, and
		// images are cached in memory and on disk; subclasses share these options.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		// Tears the helper down before the activity itself is destroyed; the no-argument
		// cancelNet() runs the same teardown.
		mNetHelp.onDestroy();
		super.onDestroy();
	}

	public void cancelNet(String threadName) {
		mNetHelp.cancelwhichNet(threadName);
	}

	public void showProgressHUD(String threadName) {
		// Shows the HUD with an empty title.
		mNetHelp.showProgressHUD("", threadName);
	}

	public void showProgressHUD(int titleResid, String threadName) {
		// Resolves the string resource first, so titleResid must name an existing text resource.
		mNetHelp.showProgressHUD(getResources().getText(titleResid).toString(), threadName);
	}

	public void showProgressHUD(String title, String threadName) {
		mNetHelp.showProgressHUD(title, threadName);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	public void netPost(String netName, String params, Class<?> beanType) {
		mNetHelp.netPost(netName, params, beanType);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType) {
		mNetHelp.netPost(netName, url, params, beanType);
	}

	public void netPost(String netName, String params, Class<?> beanType, Object object) {
		// This is the only three-parameter-plus-object overload that supplies APP_URL itself; the
		// other overloads pass the caller's url or leave it to the helper.
		mNetHelp.netPost(netName, APP_URL, params, beanType, object);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType, OFNetWorkThread.NetProcessor netProcessor) {
		mNetHelp.netPost(netName, url, params, beanType, netProcessor);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType, Object object) {
		mNetHelp.netPost(netName, url, params, beanType, object);
	}

	public void netPost(String flag, String netName, String url, String params, Class<?> beanType, Object object) {
		mNetHelp.netPost(flag, netName, url, params, beanType, object);
	}

	public void netGet(String netName, String url, Class<?> beanTypet) {
		mNetHelp.netGet(netName, url, beanTypet);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mActionBar = (OFActionBar) findViewById(R.id.actionbar);
		if (null != mActionBar) {
			// Every layout that has R.id.actionbar gets a back button, and subclasses may replace
			// it afterwards through setLeftBtn.
			setLeftBack();
		}
	}

	public void setTitles(int resid) {
		if (mActionBar != null) {
			mActionBar.setTitles(resid);
		}
	}

	public void setTitles(String titles) {
		if (mActionBar != null) {
			mActionBar.setTitles(titles);
		}
	}

	public void setLeftBack() {
		// The left button's click calls onBackPressed, so it behaves like the system back key.
		setLeftBtn(R.drawable.common_nav_back_black_selector, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	public void setLeftBtn(int resid, View.OnClickListener l) {
		if (mActionBar != null) {
			mActionBar.setLeftBtn(resid, l);
		}
	}

	public void setRightImageBtn(View.OnClickListener l) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(l);
		}

	}

	public void setRightImageBtn(int resId, View.OnClickListener l) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(resId, l);
		}

	}

	public void setRightBtn(int resid, View.OnClickListener l) {
		if (null != mActionBar) {
			mActionBar.setRightBtn(resid, l);
		}
	}

	public void setRightBtn(String text, View.OnClickListener l) {
		if (null != mActionBar) {
			mActionBar.setRightBtn(text, l);
		}
	}

	public void setRightBtn(String text, View.OnClickListener l, float textSize, int color) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(text, l, textSize, color);
		}

	}

	public void setRightBtn(String text, View.OnClickListener l, float textSize, int color, int background) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(text, l, textSize, color, background);
		}
	}

	public TextView getTvSend() {
		// Returns null when the layout has no action bar.
		return mActionBar != null ? mActionBar.getTvSend() : null;
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void uiError(OFNetMessage msg) {

		if (msg.responsebean != null) {
			Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		} else if (msg.rjson != null) {
			Toast.makeText(this, msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// msg is not null-checked here, unlike the fragment version.
		Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Subclasses that override this must still dismiss the HUD themselves or call super.
		dissmisProgressHUD();
	}

	@Override
	public void InterruptNet(String threadName) {

	}

	protected <E extends View> E findView(int id) {
		// The cast is unchecked, so a mismatched view type fails with ClassCastException where the
		// result is assigned.
		return (E) findViewById(id);
	}

	public void hideKeyboard(View v) {
		// A null view or a missing service throws NullPointerException, which is swallowed so the
		// call simply does nothing.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException ex) {
		}
	}

	public OFActionBar getmActionBar() {
		return mActionBar;
	}

	public void cancelNet() {
		// Unlike cancelNet(threadName), this tears down the whole helper rather than a single
		// named request.
		mNetHelp.onDestroy();
	}
	
	public void hideInputKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window's decor view token, so no particular view is needed; flag 0 asks for the
		// keyboard to be hidden unconditionally.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
