package com.tordalia.oxygen.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.tordalia.rescuesos.net.OFProgressHUD;

/**
 * Runs every request of one screen in one ThreadGroup, so requests can be cancelled by name or all
 * at once, and forwards their results to mInterface: a bean with result 0 (or no bean) to
 * uiSuccess, another result to uiError.
 */
public class NetWorkHelp {

	public Context mContext;

	protected ThreadGroup mThreadGroup;

	protected NetWorkHelpInterf mInterface;

	protected OFProgressHUD mProgressHUD;

	protected NetHandler mNetHandler = new Forwarder();

	/** Hands the answers of the requests sent through it on to mInterface, until destroyed. */
	private class Forwarder extends NetHandler {
		boolean destroyed;

		@Override
		public void handleMessage(Message message) {
			if (!destroyed) {
				super.handleMessage(message);
			}
		}

		@Override
		public void onSuccess(NetMessageInfo msg) {
			if (msg.responsebean != null && msg.responsebean.result != 0) {
				mInterface.uiError(msg);
			} else {
				mInterface.uiSuccess(msg);
			}
		}

		@Override
		public void onFailure(NetMessageInfo msg) {
			mInterface.uiFailure(msg);
		}

		@Override
		public void onFinish(NetMessageInfo msg) {
			mInterface.uiFinish(msg);
		}
	}

	public NetWorkHelp(Context context, NetWorkHelpInterf netInterface) {
		mContext = context;
		mInterface = netInterface;
		mThreadGroup = new ThreadGroup(context.getClass().getName());
	}

	public OFProgressHUD showProgressHUD(String message, final String threadName, final DialogInterface.OnCancelListener listener) {
		// Only one HUD at a time
		dismissHud();
		mProgressHUD = OFProgressHUD.show(mContext, message, threadName, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mInterface.InterruptNet(threadName);
				cancelwhichNet(threadName);
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		});
		return mProgressHUD;
	}

	public OFProgressHUD showProgressHUD(String message, final String threadName) {
		return showProgressHUD(message, threadName, null);
	}

	public void dismissHud() {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
			mProgressHUD = null;
		}
	}

	public void cancelwhichNet(String netName) {
		for (NetWorkThread net : activeThreads()) {
			if (net.mTreadName.equals(netName)) {
				net.cancelWork();
			}
		}
	}

	public void cancelAllNet() {
		for (NetWorkThread net : activeThreads()) {
			net.cancelWork();
		}
	}

	private NetWorkThread[] activeThreads() {
		Thread[] threads = new Thread[mThreadGroup.activeCount()];
		int n = mThreadGroup.enumerate(threads);
		NetWorkThread[] nets = new NetWorkThread[n];
		for (int i = 0; i < n; i++) {
			nets[i] = (NetWorkThread) threads[i];
		}
		return nets;
	}

	public void onDestroy() {
		cancelAllNet();
		dismissHud();
		// Answers already posted are dropped. A fragment keeps its helper when only its view is
		// destroyed, so the requests of its next view go through a new handler.
		((Forwarder) mNetHandler).destroyed = true;
		mNetHandler = new Forwarder();
	}

	public void netPost(String netName, String connPoint, String param, Class<?> bean) {
		netPost(netName, connPoint, param, bean, null);
	}

	public void netPost(String netName, String connPoint, String param, Class<?> bean, Object obj) {
		new NetWorkThread(mThreadGroup, netName, mNetHandler).post(connPoint, bean, param, obj);
	}

	public void netGet(String netName, String connPoint, Object obj) {
		new NetWorkThread(mThreadGroup, netName, mNetHandler).get(connPoint, obj, "");
	}
}
