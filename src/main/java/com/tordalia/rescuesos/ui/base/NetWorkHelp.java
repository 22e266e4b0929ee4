/*
 * Runs named network requests for an Activity and passes their results back through a
 * NetWorkHelpInterf. Each request runs on an OFNetWorkThread placed in one ThreadGroup per helper,
 * named after the activity class, so requests can later be cancelled by name or all at once. Every
 * result goes through the shared mNetHandler, which sends it to uiSuccess or uiError by its result
 * code. A progress HUD can be tied to a request by name, so cancelling the HUD cancels that
 * request, and onDestroy cancels all work and closes the HUD.
 */
package com.tordalia.rescuesos.ui.base;

import android.app.Activity;
import android.content.DialogInterface;

import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.net.OFNetHandler;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.OFNetWorkThread;
import com.tordalia.rescuesos.net.OFProgressHUD;

public class NetWorkHelp {
	public Activity mActivity;
	protected ThreadGroup mThreadGroup;
	protected OFProgressHUD mProgressHUD;
	protected NetWorkHelpInterf mInterface;
	/**
	 * Set from Constants.APP_ROADLENS_ENVIRONMENT when the class loads; being non-final and
	 * static, reassigning it changes the default URL for every helper.
	 */
	public static String APP_URL = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();

	public NetWorkHelp(Activity act, NetWorkHelpInterf nwfin) {
		mActivity = act;
		mInterface = nwfin;
		mThreadGroup = new ThreadGroup(mActivity.getClass().getName());
	}

	public OFProgressHUD showProgressHUD(final String title, final String threadName) {
		// Closing the previous HUD first keeps at most one HUD in mProgressHUD, so no shown dialog
		// is left without a reference.
		dismissHud();
		mProgressHUD = OFProgressHUD.show(mActivity, title, threadName, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The UI is told first, then every thread whose name equals threadName is
				// cancelled, so threadName must match the netName given to netPost.
				mInterface.InterruptNet(threadName);
				cancelwhichNet(threadName);
			}
		});
		return mProgressHUD;
	}

	public void dismissHud() {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
			mProgressHUD = null;
		}
	}

	// 通过线程名取消对应的网络请求
	public void cancelwhichNet(String threadName) {
		try {
			// activeCount is only an estimate: unused slots stay null and fail the instanceof
			// test, and threads started after this line may be missed. Any exception ends the scan
			// silently and leaves later threads running.
			Thread[] threads = new Thread[mThreadGroup.activeCount()];
			mThreadGroup.enumerate(threads);
			for (Thread net : threads) {
				if (net instanceof OFNetWorkThread) {
					OFNetWorkThread tnet = (OFNetWorkThread) net;
					if (tnet.mTreadName.equals(threadName)) {
						tnet.cancelWork();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void cancelAllNet() {
		try {
			Thread[] threads = new Thread[mThreadGroup.activeCount()];
			mThreadGroup.enumerate(threads);
			for (Thread net : threads) {
				if (net instanceof OFNetWorkThread) {
					OFNetWorkThread tnet = (OFNetWorkThread) net;
					tnet.cancelWork();
				}
			}
		} catch (Exception e) {
		}
	}

	public void onDestroy() {
		cancelAllNet();
		dismissHud();
	}

	protected OFNetHandler mNetHandler = new OFNetHandler() {
		@Override
		public void onSuccess(OFNetMessage msg) {
			// A parsed bean decides first; only without one does the raw rjson result decide.
			// Result 0 goes to uiSuccess, any other value to uiError.
			if (msg.responsebean != null) {
				if (msg.responsebean.result == 0) {
					mInterface.uiSuccess(msg);
				} else {
					mInterface.uiError(msg);
				}
			} else if (msg.rjson.result == 0) {
				mInterface.uiSuccess(msg);
			} else {
				mInterface.uiError(msg);
			}
		}

		@Override
		public void onFailure(OFNetMessage msg) {
			mInterface.uiFailure(msg);
		}

		@Override
		public void onFinish(OFNetMessage msg) {
			mInterface.uiFinish(msg);
		}

	};

	/**
	 * Uses APP_URL as the URL and ends in the six-argument form with no extra object and no
	 * processor.
	 */
	public void netPost(String netName, String params, Class<?> beanType) {
		netPost(netName, APP_URL, params, beanType, null);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType) {
		netPost(netName, url, params, beanType, null, null);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType, OFNetWorkThread.NetProcessor netProcessor) {
		netPost(netName, url, params, beanType, null, netProcessor);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType, Object object) {
		netPost(netName, url, params, beanType, object, null);
	}


	public void netPost(String netName, String url, String params, Class<?> beanType, Object object, OFNetWorkThread.NetProcessor netProcessor) {
		// Passing mThreadGroup is what lets cancelwhichNet and cancelAllNet find this thread.
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);// 开启线程
		net.setNetProcessor(netProcessor);
		net.post(url, beanType, params, object);
	}

	public void netPost(String falg, String netName, String url, String params, Class<?> beanType, Object object) {
		// This form builds the thread without mThreadGroup and sets no processor.
		OFNetWorkThread net = new OFNetWorkThread(netName, mNetHandler);// 开启线程
		net.post(url, beanType, params, object);
	}

	public void netGet(String netName, String url, Class<?> beanTypet) {
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup,netName, mNetHandler);// 开启线程
		net.get(url, beanTypet, null, "");
	}
}
