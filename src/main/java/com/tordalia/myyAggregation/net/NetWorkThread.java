/*
 * Performs one HTTP POST or GET on its own thread and reports the outcome through a NetHandler.
 * post or get stores the request and starts the thread, so each instance carries a single request.
 * run sends a start message, then makes the blocking call through DnaHttpsClients. It parses the
 * response only while mActive is still true and ends with a finish message whenever a handler is
 * set. The same NetMessageInfo object goes with every message and gains the result text, bean or
 * error id along the way.
 */
package com.tordalia.myyAggregation.net;

import android.text.TextUtils;

import com.tordalia.myyAggregation.R;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.net.NetErrors;

public class NetWorkThread extends Thread {
	private NetMessageInfo message;

	/** 线程的名称 **/
	public String mTreadName;

	/** http请求的URL **/
	private String mUrl;

	/** http请求的参数 **/
	private String mParam;

	/** 网络请求的回调,由构造方法初始化 **/
	private NetHandler mHandler;

	/** 请求的方式 **/
	private NetMode mRequestMode = NetMode.POST;

	/** 线程的标记位 **/
	public volatile boolean mActive;

	public NetWorkThread(String treadName, NetHandler handler) {
		super();
		message = new NetMessageInfo();
		mHandler = handler;
		mTreadName = treadName;
	}

	public NetWorkThread(ThreadGroup group, String treadName, NetHandler handler) {
		super(group, treadName);
		message = new NetMessageInfo();
		mHandler = handler;
		mTreadName = treadName;
	}

	public void post(String connPoint, Class<?> bean, String param, Object obj) {
		mActive = true;
		mRequestMode = NetMode.POST;
		mUrl = connPoint;
		mParam = param;
		message.threadName = mTreadName;
		message.beanType = bean;
		message.object = obj;
		// A Thread can be started only once, so calling post or get a second time on the same
		// instance throws IllegalThreadStateException.
		this.start();
	}

	public void get(String connPoint, Object obj, String param) {
		mActive = true;
		mRequestMode = NetMode.GET;
		mUrl = connPoint;
		if (!TextUtils.isEmpty(param)) {
			// For example, connPoint "api/list" with param "page=2" gives the URL
			// "api/list?page=2".
			mUrl += "?" + param;
		}
		message.threadName = mTreadName;
		message.object = obj;
		this.start();
	}

	public void cancelWork() {
		mActive = false;
		try {
			interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		super.run();
		if (mHandler != null) {
			mHandler.sendStartMessage(message);
		}
		if (this.mRequestMode == NetMode.POST) {
			String[] remoteResult = DnaHttpsClients.postResponse(mUrl, mParam);
			// If cancelWork ran while the call was blocking, no success or failure is reported,
			// but the finish message below is still sent.
			if (mActive) {
				this.handResponse(remoteResult);
			}
		} else if (this.mRequestMode == NetMode.GET) {
			String[] remoteResult = DnaHttpsClients.getResponse(mUrl);
			if (mActive) {
				this.handResponse(remoteResult);
			}
		}
		if (mHandler != null) {
			mHandler.sendFinishMessage(message);
		}

	}

	public void handResponse(String[] remoteString) {
		// Element 0 holds the status code; "0" means success with the body in element 1, and any
		// other code is turned into an error id by NetErrors.parseError.
		if (remoteString[0].equals("0")) {
			handSucess(remoteString[1]);
		} else {
			handFailure(NetErrors.parseError(remoteString[0]));
		}
	}

	private void handSucess(String result) {
		if (mHandler != null) {
			if (mRequestMode == NetMode.GET) {
				message.results = result;
				mHandler.sendSuccessMessage(message);
			}
			if (mRequestMode == NetMode.POST) {
				if (message.beanType != null) {
					BaseBean responseBean = null;
					// these requests are parsed honouring @Expose annotations
					if (("hxcMomentsListForIndexV1".equals(mTreadName)
							|| "hxcMomentsListForNearby".equals(mTreadName)
							|| "roadlenIndexMapResourceList".equals(mTreadName))) {
						responseBean = (BaseBean) JSONBeanUtil.getObjectFromJsonByExpose(result, message.beanType);
					} else {
						responseBean = (BaseBean) JSONBeanUtil.getObjectFromJson(result, message.beanType);
					}

					// A null bean means the JSON did not parse into beanType; this is reported as
					// a failure with of_json_bean_error.
					if (responseBean != null) {
						message.responsebean = responseBean;
						mHandler.sendSuccessMessage(message);
					} else {
						message.errorsId = R.string.of_json_bean_error;
						mHandler.sendFailureMessage(message);
					}
				} else {
					// Without a bean class, the raw text is kept and also unpacked by
					// ResultJsonHelp into rjson.
					message.results = result;
					message.rjson = ResultJsonHelp.unpackResult(result);
					mHandler.sendSuccessMessage(message);
				}
			}
		}
	}

	private void handFailure(int errorId) {
		if (mHandler != null) {
			message.errorsId = errorId;
			mHandler.sendFailureMessage(message);
		}
	}
}
