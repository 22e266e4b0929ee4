/*
 * Turns each send*Message call into a Message with one of four what codes, posted to the main
 * looper. handleMessage then dispatches it to the matching on* method, and all of these are empty
 * here.
 */
package com.tordalia.myyAggregation.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the callbacks of a NetWorkThread onto the main thread, in the order they were sent.
 */
public class NetHandler extends Handler {
	/**
	 * The what codes; handleMessage ignores any other value.
	 */
	private static final int START = 0;
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int FINISH = 3;

	/**
	 * With the main looper, worker threads can call the send methods while the on* methods still
	 * run on the UI thread.
	 */
	public NetHandler() {
		super(Looper.getMainLooper());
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
	public void handleMessage(Message m) {
		NetMessageInfo msg = (NetMessageInfo) m.obj;
		switch (m.what) {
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

	public void onStart(NetMessageInfo msg) {
	}

	public void onSuccess(NetMessageInfo msg) {
	}

	public void onFailure(NetMessageInfo msg) {
	}

	public void onFinish(NetMessageInfo msg) {
	}
}
