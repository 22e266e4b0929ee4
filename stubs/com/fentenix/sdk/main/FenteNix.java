// Stand-in for the FenteNix (IAppPay) billing SDK's com.fentenix.sdk.main.FenteNix (pay service unreachable here).
// Every payment is answered, on the main thread, as not paid (PAY_ERROR). Only code in this package can set
// paidForTests, so only a test helper placed in com.fentenix.sdk.main can make it answer paid (PAY_SUCCESS).
package com.fentenix.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.interfaces.callback.IPayResultCallback;

public final class FenteNix {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_ERROR = 3;

	static boolean paidForTests;

	private FenteNix() {
	}

	/** Would connect to the pay service under appid; there is none to connect to. */
	public static void init(Activity activity, int screenOrientation, String appid) {
	}

	/** The id of the pay account signed in through the SDK: none can sign in here. */
	public static String getAcid() {
		return null;
	}

	public static void startPay(Activity activity, final String transdata, String acid, final IPayResultCallback callback) {
		final boolean paid = paidForTests;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					callback.onPayResult(PAY_SUCCESS, null, transdata);
				} else {
					callback.onPayResult(PAY_ERROR, null, "支付服务不可用，未支付");
				}
			}
		});
	}
}
