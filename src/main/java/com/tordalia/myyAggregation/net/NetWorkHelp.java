/*
 * Runs named HTTP requests on background NetWorkThread instances and passes their outcome to a
 * NetWorkHelpInterf, optionally behind a cancellable progress dialog. Every request thread joins
 * the one ThreadGroup this helper creates, which is how cancelwhichNet and cancelAllNet find
 * running threads again by name. The shared mNetHandler turns each thread's reports into
 * uiSuccess, uiError, uiFailure and uiFinish calls. Call onDestroy when the owner goes away so
 * running requests are cancelled and the dialog is dismissed.
 */
package com.tordalia.myyAggregation.net;

import android.content.Context;
import android.content.DialogInterface;

import com.tordalia.rescuesos.net.OFProgressHUD;

public class NetWorkHelp {

	public Context mContext;

	protected ThreadGroup mThreadGroup;

	protected NetWorkHelpInterf mInterface;

	protected OFProgressHUD mProgressHUD;

	/**
	 * A response with no parsed bean (a GET, or a POST without a bean class) always counts as
	 * success; with a bean, result 0 means success and any other value goes to uiError.
	 */
	protected NetHandler mNetHandler = new NetHandler() {

		@Override
		public void onSuccess(NetMessageInfo msg) {
			if (msg.responsebean != null) {
				if (msg.responsebean.result == 0) {
					mInterface.uiSuccess(msg);
				} else {
					mInterface.uiError(msg);
				}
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
	};

	public NetWorkHelp(Context mContext, NetWorkHelpInterf mInterface) {
		this.mContext = mContext;
		this.mInterface = mInterface;
		// The group's name is only a label; a thread becomes a member because netPost and netGet
		// pass this group to its constructor.
		mThreadGroup = new ThreadGroup(mContext.getClass().getName());
	}

	public OFProgressHUD showProgressHUD(String message, final String threadName, final DialogInterface.OnCancelListener listener) {
		// Any dialog already showing is dismissed first, so one helper shows at most one HUD at a
		// time.
		dismissHud();
		mProgressHUD = OFProgressHUD.show(mContext, message, threadName, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog first notifies the interface, then cancels every running
				// thread with this name, and only then runs the caller's own listener.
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
		try {
			if (mThreadGroup == null) {
				return;
			}
			Thread[] threads = new Thread[mThreadGroup.activeCount()];
			mThreadGroup.enumerate(threads);
			// Threads are matched by mTreadName, so several requests started under the same name
			// are all cancelled together.
			for (Thread net : threads) {
				if (((NetWorkThread) net).mTreadName.equals(netName)) {
					((NetWorkThread) net).cancelWork();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelAllNet() {
		try {
			if (mThreadGroup == null) {
				return;
			}
			Thread[] threads = new Thread[mThreadGroup.activeCount()];
			mThreadGroup.enumerate(threads);
			for (Thread net : threads) {
				((NetWorkThread) net).cancelWork();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		// Cancelling first stops running threads from parsing late responses before the dialog
		// goes away.
		cancelAllNet();
		dismissHud();
	}

	public void netPost(String netName, String connPoint, String param, Class<?> bean) {
		netPost(netName, connPoint, param, bean, null);
	}

	public void netPost(String netName, String connPoint, String param, Class<?> bean, Object obj) {
		NetWorkThread net = new NetWorkThread(mThreadGroup, netName, mNetHandler);
		net.post(connPoint, bean, param, obj);
	}

	public void netGet(String netName, String connPoint, Object obj) {
		NetWorkThread net = new NetWorkThread(mThreadGroup, netName, mNetHandler);
		// Passing an empty param means no query string is appended to connPoint.
		net.get(connPoint, obj, "");
	}

}
