/*
 * Does the same job as the Activity helper, but for a Fragment: named requests run on
 * OFNetWorkThreads in one ThreadGroup named after the fragment class, results come back through
 * NetWorkHelpInterf, and a HUD shown on the host activity can cancel its request by name. Success
 * results are dropped once the fragment is no longer added, while failure and finish still reach
 * the interface. Cancellation here does not catch exceptions, and success detection has an extra
 * fallback on the raw JSON text. onDestroy cancels all requests and closes the HUD.
 */
package com.tordalia.rescuesos.ui.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.net.OFNetHandler;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.OFNetWorkThread;
import com.tordalia.rescuesos.net.OFProgressHUD;

public class NetWorkHelpForFragment {
	public Fragment mFragment;
	protected ThreadGroup mThreadGroup;
	protected OFProgressHUD mProgressHUD;
	protected NetWorkHelpInterf mInterface;
	public static String APP_URL = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();


	public NetWorkHelpForFragment(Fragment mFragment, NetWorkHelpInterf nwfin) {
		this.mFragment = mFragment;
		this.mInterface = nwfin;
		mThreadGroup = new ThreadGroup(mFragment.getClass().getName());
	}

	public OFProgressHUD showProgressHUD(final String title, final String threadName) {
		dismissHud();
		// Fragment.getActivity returns null when the fragment is not attached, so the HUD should
		// be shown only while it is attached.
		mProgressHUD = OFProgressHUD.show(mFragment.getActivity(), title, threadName, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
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
		// activeCount is an estimate, so empty slots stay null and fail the instanceof test;
		// unlike the Activity helper, any exception here reaches the caller.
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
	}

	public void cancelAllNet() {
		Thread[] threads = new Thread[mThreadGroup.activeCount()];
		mThreadGroup.enumerate(threads);
		for (Thread net : threads) {
			if (net instanceof OFNetWorkThread) {
				OFNetWorkThread tnet = (OFNetWorkThread) net;
				tnet.cancelWork();
			}
		}
	}

	public void onDestroy() {
		cancelAllNet();
		dismissHud();
	}

	/**
	 * Only onSuccess checks isAdded; onFailure and onFinish reach mInterface even after the
	 * fragment is detached.
	 */
	protected OFNetHandler mNetHandler = new OFNetHandler() {
		@Override
		public void onSuccess(OFNetMessage msg) {
			if (mFragment.isAdded()) {// fragment已分离时不再回调结果
				if (msg.responsebean != null) {
					if (msg.responsebean.result == 0) {
						mInterface.uiSuccess(msg);
					} else {
						mInterface.uiError(msg);
					}
				} else if (msg.rjson != null) {
					if (msg.rjson.result == 0) {
						mInterface.uiSuccess(msg);
					} else {
						// A nonzero rjson result still counts as success when the raw text holds
						// exactly "status":0; for example {"status":0} passes, {"status": 0} with
						// a space does not, and a null jsonroot goes to uiError.
						if (msg.rjson.jsonroot != null && msg.rjson.jsonroot.contains("\"status\":0")) {
							mInterface.uiSuccess(msg);
						} else {
							mInterface.uiError(msg);
						}
					}
				} else {
					// Neither a bean nor rjson was produced, so the result is treated as an error.
					mInterface.uiError(msg);
				}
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
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);// 开启线程
		net.setNetProcessor(netProcessor);
		net.post(url, beanType, params, object);
	}

	public void netPost(String falg, String netName, String url, String params, Class<?> beanType, Object object) {
		// Built without mThreadGroup, so this thread is not handed to the group that the cancel
		// methods search.
		OFNetWorkThread net = new OFNetWorkThread(netName, mNetHandler);// 开启线程
		net.post(url, beanType, params, object);
	}

	public void netGet(String netName, String url, Object object) {
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup,netName, mNetHandler);// 开启线程
		net.get(url, object, "");
	}

	public void netGet(String netName, String url, Class<?> beanTypet) {
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup,netName, mNetHandler);// 开启线程
		net.get(url, beanTypet, null, "");
	}
}
