// Stand-in for the FenteNix (IAppPay) billing SDK's com.fentenix.interfaces.callback.IPayResultCallback
// Hears how a payment ended.
package com.fentenix.interfaces.callback;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
