/*
 * Moves network stage callbacks onto the main thread: a worker calls a send method, which queues a
 * Message holding the OFNetMessage, and handleMessage dispatches it by its what code. Messages
 * sent from one thread are handled in the order they were sent.
 */
package com.tordalia.rescuesos.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把网络线程的各阶段切回主线程回调
 */
public abstract class OFNetHandler extends Handler {
	/**
	 * These are the what codes of the queued Messages.
	 */
	private static final int START = 0, SUCCESS = 1, FAILURE = 2, FINISH = 3;

	public OFNetHandler() {
		// Bound to the main looper, so the callbacks run on the UI thread whichever thread creates
		// the handler.
		super(Looper.getMainLooper());
	}

	public void sendStartMessage(OFNetMessage msg) {
		// obtainMessage takes a pooled Message with the OFNetMessage as obj. These send methods
		// may be called from any thread.
		obtainMessage(START, msg).sendToTarget();
	}

	public void sendSuccessMessage(OFNetMessage msg) {
		obtainMessage(SUCCESS, msg).sendToTarget();
	}

	public void sendFailureMessage(OFNetMessage msg) {
		obtainMessage(FAILURE, msg).sendToTarget();
	}

	public void sendFinishMessage(OFNetMessage msg) {
		obtainMessage(FINISH, msg).sendToTarget();
	}

	@Override
	public void handleMessage(Message m) {
		// The cast holds because every message is queued by one of the send methods above.
		OFNetMessage msg = (OFNetMessage) m.obj;
		switch (m.what) {
		case SUCCESS:
			onSuccess(msg);
			break;
		case FAILURE:
			onFailure(msg);
			break;
		case FINISH:
			onFinish(msg);
			break;
		// START and any other code reach no callback.
		default:
			break;
		}
	}

	public abstract void onSuccess(OFNetMessage msg);

	public abstract void onFailure(OFNetMessage msg);

	public abstract void onFinish(OFNetMessage msg);
}
