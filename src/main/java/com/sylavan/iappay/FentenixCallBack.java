/*
 * Callback that Payment reports a payment's success or failure result to; a cancel method is also
 * declared.
 */
package com.sylavan.iappay;

public interface FentenixCallBack {

	void fentenixPaySuccess(String transid);
	void fentenixPayFailture(String message);
	void fentenixPayCancel();
}
