/*
 * Turns send*Message calls from any thread into Messages on the main looper and dispatches each
 * one by its what code to an on* hook. Messages sent from one thread are handled in the order they
 * were sent, so a request's start, result and finish arrive in that order. The hooks are empty, so
 * a subclass overrides only the ones it needs.
 */
package com.tordalia.oxygen.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries a request's events from the worker thread to the main thread. Subclasses override the
 * on* methods they need.
 */
public abstract class NetHandler extends Handler {
	/**
	 * Any other what value falls through handleMessage unhandled.
	 */
	private static final int START = 0;
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int FINISH = 3;

	public NetHandler() {
		super(Looper.getMainLooper());
	}

	public void onStart(NetMessageInfo msg) {
	}

	public void onSuccess(NetMessageInfo msg) {
	}

	public void onFailure(NetMessageInfo msg) {
	}

	public void onFinish(NetMessageInfo msg) {
	}

	public void sendStartMessage(NetMessageInfo msg) {
		sendMessage(obtainMessage(START, msg));
	}

	public void sendSuccessMessage(NetMessageInfo msg) {
		sendMessage(obtainMessage(SUCCESS, msg));
	}

	public void sendFailureMessage(NetMessageInfo msg) {
		sendMessage(obtainMessage(FAILURE, msg));
	}

	public void sendFinishMessage(NetMessageInfo msg) {
		sendMessage(obtainMessage(FINISH, msg));
	}

	@Override
	public void handleMessage(Message message) {
		NetMessageInfo msg = (NetMessageInfo) message.obj;
		switch (message.what) {
		case START:
			onStart(msg);
			break;
		case SUCCESS:
			onSuccess(msg);
			break;
		case FAILURE:
			onFailure(msg);
			break;
		case FINISH:
			onFinish(msg);
			break;
		}
	}
}
