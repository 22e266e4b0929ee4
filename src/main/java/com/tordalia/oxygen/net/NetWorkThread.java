/*
 * Each instance runs one request. post or get stores the URL, parameters and bean type in its own
 * NetMessageInfo and starts the thread. run then sends start, then success or failure, then finish
 * through the handler. The first element of the DnaHttpsClients answer chooses the branch, and "0"
 * means the second element is the body.
 */
package com.tordalia.oxygen.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tordalia.oxygen2.R;

/**
 * A one-shot worker: post or get starts the thread, runs the request and reports through the
 * handler on the main thread.
 */
public class NetWorkThread extends Thread {
	private NetMessageInfo message;

	/** 线程的名称 **/
	public String mTreadName;

	/** http请求的URL **/
	private String mUrl;

	/** http请求的参数 **/
	private String mParam;

	/** 网络请求的回调 **/
	private NetHandler mHandler;

	private boolean mPost = true;

	/** 线程的标记位，取消后不再回调结果 **/
	public volatile boolean mActive;

	public NetWorkThread(String treadName, NetHandler handler) {
		this(Thread.currentThread().getThreadGroup(), treadName, handler);
	}

	public NetWorkThread(ThreadGroup group, String treadName, NetHandler handler) {
		super(group, treadName);
		message = new NetMessageInfo();
		mHandler = handler;
		mTreadName = treadName;
	}

	/**
	 * A Thread can start only once, so calling post or get a second time on the same instance
	 * throws IllegalThreadStateException.
	 */
	public void post(String connPoint, Class<?> bean, String param, Object obj) {
		mActive = true;
		mPost = true;
		mUrl = connPoint;
		mParam = param;
		message.threadName = mTreadName;
		message.beanType = bean;
		message.object = obj;
		start();
	}

	public void get(String connPoint, Object obj, String param) {
		mActive = true;
		mPost = false;
		mUrl = connPoint;
		if (!TextUtils.isEmpty(param)) {
			mUrl += "?" + param;
		}
		message.threadName = mTreadName;
		message.object = obj;
		start();
	}

	public void cancelWork() {
		mActive = false;
		interrupt();
	}

	@Override
	public void run() {
		if (mHandler != null) {
			mHandler.sendStartMessage(message);
		}
		String[] remote = mPost ? DnaHttpsClients.postResponse(mUrl, mParam) : DnaHttpsClients.getResponse(mUrl);
		// mActive is read after the blocking call, so a cancel during the request drops its
		// result, while the finish message below is still sent.
		if (mActive && mHandler != null) {
			if ("0".equals(remote[0])) {
				handSuccess(remote[1]);
			} else {
				// Any code other than "0" is mapped by NetErrors to a string resource for the
				// failure callback.
				message.errorsId = NetErrors.parseError(remote[0]);
				mHandler.sendFailureMessage(message);
			}
		}
		if (mHandler != null) {
			mHandler.sendFinishMessage(message);
		}
	}

	private void handSuccess(String result) {
		message.results = result;
		// GET answers and posts without a bean type are delivered as raw text in results only.
		if (!mPost || message.beanType == null) {
			mHandler.sendSuccessMessage(message);
			return;
		}
		BaseBean bean = null;
		try {
			// the moments lists are parsed honouring @Expose annotations
			Gson gson = "hxcMomentsListForIndexV1".equals(mTreadName) || "hxcMomentsListForNearby".equals(mTreadName) || "hxcMomentsListForSelf".equals(mTreadName)
					? new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() : new Gson();
			bean = (BaseBean) gson.fromJson(result, message.beanType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null) {
			message.responsebean = bean;
			mHandler.sendSuccessMessage(message);
		} else {
			// JSON that does not parse, or an empty body for which Gson returns null, is reported
			// as a failure, while results still holds the body.
			message.errorsId = R.string.of_json_bean_error;
			mHandler.sendFailureMessage(message);
		}
	}
}
