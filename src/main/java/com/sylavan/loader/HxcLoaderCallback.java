/*
 * Turns the loader's String[] response into one of four outcomes for subclasses. When result[0] is
 * "0", result[1] is parsed as JSON, and its integer "result" field selects business success for 0
 * or business failure with "resultNote" otherwise. Any other result[0] is a network failure.
 * Exceptions from parsing, or from the load itself, go to onException with the generic
 * app_exception message.
 */
package com.sylavan.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetErrors;
import com.sylavan.util.NetUtil;

import org.json.JSONObject;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;

public abstract class HxcLoaderCallback extends BaseLoaderCallbacks<String[]> {
	private Context mContext;
	public HxcLoaderCallback(Context context){
		this.mContext = context;
	}
	
	@Override
	protected void onLoadSuccess(Loader<LoaderResult<String[]>> loader,
			String[] result, boolean fromCache) {
		// 网络成功
		if("0".equals(result[0])){// 请求网络服务成功，用做区分本地异常
			//根据result[1]做不同的Ui变化
			//1.判断Json是否正确
			JSONObject object;
			try {
				// Malformed JSON or a missing "result" field throws JSONException, which the catch
				// below sends to onException.
				object = new JSONObject(result[1]);
				int bizResult = object.getInt("result");
				//2.根据json业务数据做不同的Ui变化
				if(bizResult == 0){//业务成功
					onBizSuccess(loader, result[1], fromCache);
				}else{//失败
					// getString throws if "resultNote" is absent, which turns a business failure
					// into onException.
					onBizFail(loader, result[1],fromCache,object.getString("resultNote"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				onException(loader, e, fromCache,mContext.getString(R.string.app_exception));
			}
			
		}else{
			int id = 0;
			// With no connectivity the message is req_fail_not_net whatever the code; otherwise
			// NetErrors maps result[0] to a string resource id. The subclass always receives -9999
			// as the error code.
			if(!NetUtil.isConnected(mContext)){
				id = R.string.req_fail_not_net;
			}else{
				//解析服务器返回的错误码,根据错误码获取错误编码
				id = NetErrors.parseError(result[0]);
			}
			//网络失败
			onNetFail(loader, -9999, mContext.getString(id), fromCache);
		}
	}

	/**
	 * Handles exceptions thrown by the load itself rather than by a server response.
	 */
	@Override
	protected void onLoadFailure(Loader<LoaderResult<String[]>> loader,
			Exception e, boolean fromCache) {
		//本地失败
		onException(loader, e, fromCache,mContext.getString( R.string.app_exception));
	}
	
	/**
	 * 请求网络服务成功，业务失败
	 */
	protected abstract void onBizFail(Loader<LoaderResult<String[]>> loader,String result,boolean fromCache,String resultNote);
	
	/**
	 * 请求网络服务成功，业务成功
	 */
	protected abstract void onBizSuccess(Loader<LoaderResult<String[]>> loader,String result,boolean fromCache);
	
	/**
	 * 请求网络服务失败
	 */
	protected abstract void onNetFail(Loader<LoaderResult<String[]>> loader,int errorCode,String errMsg,boolean fromCache);
	
	/**
	 * 本地异常
	 */
	protected abstract void onException(Loader<LoaderResult<String[]>> loader,Exception e,boolean fromCache, String errMsg);

}
