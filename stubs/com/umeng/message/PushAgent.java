// Stand-in for Umeng's com.umeng.message.PushAgent (push through Umeng's servers, which can't be reached here).
// enable registers the device (see UmengRegistrar) and turns push on; disable turns it off. Messages only arrive
// when handed to getMessageHandler(), as the push channel would, and taps to getNotificationClickHandler().
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
	private static PushAgent instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enabled;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable() {
		enable(null);
	}

	/** The callback hears the device token on the main thread once registration is done. */
	public void enable(final IUmengRegisterCallback callback) {
		enabled = true;
		final String token = UmengRegistrar.register(context);
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(token);
				}
			});
		}
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Umeng counts app starts for its statistics; nothing is counted here. */
	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}

	// Quiet time and merging only change how notifications sound and stack.
	public void setMuteDurationSeconds(int seconds) {
	}

	public void setMergeNotificaiton(boolean merge) {
	}
}
