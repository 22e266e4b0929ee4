/*
 * Background loader that serializes a ReqParam to JSON and either POSTs it to
 * MyApplication.APP_URL or GETs a separately set URL. It returns the raw String[] response for
 * HxcLoaderCallback to interpret, where element 0 equal to "0" marks a successful call.
 */
package com.sylavan.loader;

import android.content.Context;

import com.tordalia.oxygen.net.DnaHttpsClients;
import com.sylavan.app.MyApplication;
import com.sylavan.net.json.request.ReqParam;
import com.sylavan.util.GsonUtil;

import evvirel.commons.ui.BaseTaskLoader;

public class HxcLoader extends BaseTaskLoader<String[]> {
	private Context mContext;
	private ReqParam<?> reqParam;
	private String getUrl;
	/**
	 * 0 POSTs reqParam to APP_URL; 1 GETs getUrl and ignores reqParam. Set the mode, and for GET
	 * the URL, before the load runs.
	 */
	private int reqMode = 0;// 默认为post
	public HxcLoader(Context context,ReqParam<?> reqParam){
		super(context);
		this.mContext = context;
		this.reqParam = reqParam;
	}
	
	
	public String getGetUrl() {
		return getUrl;
	}


	public void setGetUrl(String getUrl) {
		this.getUrl = getUrl;
	}


	public ReqParam<?> getReqParam() {
		return reqParam;
	}

	public void setReqParam(ReqParam<?> reqParam) {
		this.reqParam = reqParam;
	}

	public int getReqMode() {
		return reqMode;
	}

	public void setReqMode(int reqMode) {
		this.reqMode = reqMode;
	}


	@Override
	protected String[] loadInBackgroundImpl(boolean forceRefresh) throws Exception {
		// The JSON is built in every mode, even for GET, where it is not sent.
		String json = GsonUtil.toJson(reqParam);
		String[] result = null;
		if(reqMode == 0){
			result = DnaHttpsClients.postResponse(MyApplication.APP_URL, json);
		}else if(reqMode == 1){
			result = DnaHttpsClients.getResponse(getUrl);
		}
		if(result[0].equals("0")){
			
		}
		
		return result;
	}
	
	@Override
	protected void onReleaseData(String[] data) {

	}

}
