/*
 * Runs one HTTP request on its own thread and reports its progress to an OFNetHandler through a
 * single shared OFNetMessage. post or get stores the URL, mode and message fields, then calls
 * start. run sends a start message and fetches the response. If the request is still active, run
 * passes the response to handResponse, and it always ends with a finish message. handResponse
 * separates success from failure, handSuccess may turn the JSON into a bean, and parseError turns
 * a failure type name into readable text. Since Thread.start may be called only once, each
 * instance serves a single request.
 */
package com.tordalia.rescuesos.net;

import android.text.TextUtils;
import android.util.Log;

import com.sylavan.bean.OFBaseBean;
import com.sylavan.net.OFHttpWork;
import com.tordalia.oxygen.utils.Logs;
import com.tordalia.rescuesos.utils.OFJsonUtil;

public class OFNetWorkThread extends Thread {
	protected String			TAG				= this.getClass ().getSimpleName ();
	private NetMode				mRequestMode	= NetMode.POST;
	private String				mUrl;
	private String				mParam;
	public String				mTreadName;
	/**
	 * cancelWork clears this from another thread. It is volatile so that run sees the change and
	 * drops the response instead of delivering it.
	 */
	public volatile boolean		mActive;

	/**
	 * post or get fills in this one message object, which is then updated and resent for the
	 * start, success or failure, and finish events, so the handler gets the same instance each
	 * time.
	 */
	private OFNetMessage		message			= new OFNetMessage ();
	private OFNetHandler		mHandler;
	private NetProcessor		netProcessor;

	public OFNetWorkThread(ThreadGroup group, String name, OFNetHandler handler) {
		super (group, name);
		mHandler = handler;
		mTreadName = name;
	}

	public OFNetWorkThread(String name, OFNetHandler handler) {
		mHandler = handler;
		mTreadName = name;
	}
	
	public NetProcessor getNetProcessor() {
		return netProcessor;
	}

	public void setNetProcessor(NetProcessor netProcessor) {
		this.netProcessor = netProcessor;
	}

	/** post传递参数数据 */
	public void post(String url, Class<?> beanType, String param, Object object) {
		mActive = true;
		mRequestMode = NetMode.POST;
		mUrl = url;
		mParam = param;
		message.threadName = mTreadName;
		message.beanType = beanType;
		message.object = object;
		Logs.d (TAG, mParam);
		start ();
	}

	/** 缺省beanClzss参数：只返回比较原始的通信结果，返回json字符串，result子节json提取 */
	public void get(String url, Object object, String param) {
		get (url, null, object, param);
	}

	/** get方式传递参数，参数拼接在url之后 */
	public void get(String url, Class<?> beanType, Object object, String param) {
		mActive = true;
		mRequestMode = NetMode.GET;
		mUrl = url;
		if (!TextUtils.isEmpty (param)) {
			// For example, url ".../list" with param "a=1&b=2" becomes ".../list?a=1&b=2"; a null
			// or empty param leaves the URL unchanged.
			mUrl = mUrl + "?" + param;
		}
		message.threadName = mTreadName;
		message.object = object;
		message.beanType = beanType;
		Logs.d (TAG, mUrl);
		start ();
	}

	public void cancelWork() {
		// Clearing the flag only stops delivery of the result. The request may still complete, and
		// run still sends the finish message.
		mActive = false;

		try {
			interrupt ();
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	@Override
	public void run() {
		super.run ();
		// 添加下载进行
		if (mHandler != null) {
			mHandler.sendStartMessage (message);
		}
		if (mRequestMode == NetMode.POST) {
			// The call blocks this worker thread until it returns. Its result is handled only if
			// cancelWork was not called in the meantime.
			String[] remoteString = OFHttpWork.postResponse (mUrl, mParam);
			if (mActive) {
				handResponse (remoteString);
			}
		} else if (mRequestMode == NetMode.GET) {
			String[] remoteString = OFHttpWork.getResponse (mUrl);
			if (mActive) {
				handResponse (remoteString);
			}
		}
		if (mHandler != null) {
			mHandler.sendFinishMessage (message);
		}
	}

	// statusCode :0=success,other=failure
	public void handResponse(String[] remoteString) {
		// Element 0 is a status. "0" means element 1 holds the response body, and any other value
		// is an error type name passed to parseError.
		if (remoteString[0].equals ("0")) {
			handSuccess (remoteString[1]);
		} else {
			handFailure (parseError (remoteString[0]));
		}
	}

	/**
	 * Without a handler nothing is parsed or reported. When beanType is set, the JSON must map to
	 * a bean, and a null result is reported as a failure. Otherwise the raw text and the unpacked
	 * result are sent as a success.
	 */
	private void handSuccess(String result) {
		Logs.i (TAG, result);
		Object bean = null;
		if (mHandler != null) {
			if (mRequestMode == NetMode.GET) {
				if (message.beanType != null) {
					bean = OFJsonUtil.getObjectFromJson (result, message.beanType);
					if (bean == null) {
						Log.e (TAG, "change json to bean error !!!!");
						message.errors = "change json to bean error";
						mHandler.sendFailureMessage (message);
					} else {
						message.responsebean = (OFBaseBean) bean;
						mHandler.sendSuccessMessage (message);
					}
				} else {
					message.rjson = ResultJsonHelp.unpackResult (result);
					message.results = result;
					mHandler.sendSuccessMessage (message);
				}
			}

			if (mRequestMode == NetMode.POST) {
				if (message.beanType != null) {
					bean = OFJsonUtil.getObjectFromJson (result, message.beanType);
					if (bean == null) {
						Log.e (TAG, "change json to bean error !!!!");
						message.errors = "change json to bean error";
						mHandler.sendFailureMessage (message);
					} else {
						// Only the POST path passes the bean to the processor, and it does so
						// before the handler receives the success message.
						if (netProcessor != null)
							netProcessor.processBeanSuccess (bean);
						message.responsebean = (OFBaseBean) bean;
						mHandler.sendSuccessMessage (message);
					}
				} else {
					message.rjson = ResultJsonHelp.unpackResult (result);
					message.results = result;
					mHandler.sendSuccessMessage (message);
				}
			}
		}
	}

	private void handFailure(String error) {
		if (mHandler != null) {
			message.errors = error;
			mHandler.sendFailureMessage (message);
		}
	}

	private enum NetMode {
		POST, GET
	}

	public interface NetProcessor {
		public void processBeanSuccess(Object bean);
	}

	// 将错误类型名转换为可读的错误信息
	public static String parseError(String type) {
		// Any type name not matched below falls through to the generic data parse error text.
		String error = "";
		if (type.equals ("UnsupportedEncodingException")) {
			error = error + "通讯失败，请求参数的编码不支持";
		} else if (type.equals ("ClientProtocolException")) {
			error = error + "通讯失败，http协议错误";
		} else if (type.equals ("ConnectException")) {
			error = error + "通讯失败，无法和服务器建立连接";
		} else if (type.equals ("ConnectTimeoutException")) {
			error = error + "通讯失败，与服务器建立连接超时";
		} else if (type.equals ("SocketTimeoutException")) {
			error = error + "通讯失败，从服务器读取数据超时";
		} else if (type.equals ("UnknownHostException")) {
			error = error + "通讯失败，服务器域名解析故障";
		} else if (type.equals ("OtherIOException")) {
			error = error + "通讯失败，发生未识别的网络异常";
		} else {
			error = error + "数据解析错误";
		}
		return error;
	}

}
