/*
 * Base activity that gives each instance one network helper and passes request, cancel and
 * progress-HUD calls to it. The helper is created in onCreate and released in onDestroy, so the
 * net and HUD methods work only between those two calls. Results come back through the
 * NetWorkHelpInterf callbacks, which subclasses override, and uiFinish closes the HUD.
 */
package com.tordalia.myyAggregation.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.myyAggregation.net.NetWorkHelp;
import com.tordalia.myyAggregation.net.NetWorkHelpInterf;
import com.tordalia.roadlens.Constants;

public class BaseActivity extends AppCompatActivity implements NetWorkHelpInterf{
	public NetWorkHelp mNetHelp;
	/**
	 * Read once when the class loads, from the configured environment; the netPost overloads
	 * without a url post here.
	 */
	public static String APP_URL=Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetHelp=new NetWorkHelp(this, this);
	}
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}
	@Override
	protected void onDestroy() {
		mNetHelp.onDestroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		curIsResume = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		curIsResume = true;
		super.onResume();
	}
	/**
	 * 取消threadName的网络链接
	 */
	public void cancelNet(String threadName){
		mNetHelp.cancelwhichNet(threadName);
	}

	/**
	 * @param threadName  网络模块名称
	 */
	public void showProgressHUD(int content,String threadName){
		// content is a string resource id, turned into text before the helper shows it.
		mNetHelp.showProgressHUD(getResources().getText(content).toString(),threadName);
	}
	public void showProgressHUD(String threadName){
		mNetHelp.showProgressHUD("",threadName);
	}
	public void showProgressHUD(String threadName,DialogInterface.OnCancelListener listener){
		mNetHelp.showProgressHUD("",threadName,listener);
	}
	public void showProgressHUD(String content,String threadName){
		mNetHelp.showProgressHUD(content,threadName);
	}


	public void dissmisProgressHUD(){
		mNetHelp.dismissHud();
	}
	public void netPost(String netName, String reqjson, Class<?> cls){
		mNetHelp.netPost(netName, APP_URL, reqjson, cls);
	}
	public void netPost(String netName, String reqjson, Class<?> cls,Object type){
		mNetHelp.netPost(netName, APP_URL, reqjson, cls,type);
	}
	public void netPost(String netName, String url,String reqjson, Class<?> cls,Object type){
		mNetHelp.netPost(netName, url, reqjson, cls,type);
	}
	public void netPost(String netName, String url,String reqjson, Class<?> cls){
		mNetHelp.netPost(netName, url, reqjson, cls);
	}
	public void netGet(String netName, String url, Object type) {
		mNetHelp.netGet(netName, url, type);
	}
	/**
	 * Set true in onResume and false in onPause, so it tells whether the activity is in the
	 * foreground.
	 */
	public  boolean curIsResume;

	@Override
	public void uiSuccess(NetMessageInfo msg) {
	}

	@Override
	public void uiError(NetMessageInfo msg) {
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
	}

	/**
	 * Closes the HUD when a request ends; a subclass that overrides this should call super, or the
	 * HUD stays up.
	 */
	@Override
	public void uiFinish(NetMessageInfo msg) {
		mNetHelp.dismissHud();
	}

	@Override
	public void InterruptNet(String threadName) {
	}
}
