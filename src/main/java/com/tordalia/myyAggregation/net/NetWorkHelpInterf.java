package com.tordalia.myyAggregation.net;

/**
 * Screen side of NetWorkHelp; every call arrives on the main thread.
 */
public interface NetWorkHelpInterf {
	/** result 0, or a request without a bean **/
	void uiSuccess(NetMessageInfo msg);

	/** parsed bean with a result other than 0 **/
	void uiError(NetMessageInfo msg);

	/** no answer, or an answer that did not parse; msg.errorsId holds the string id **/
	void uiFailure(NetMessageInfo msg);

	void uiFinish(NetMessageInfo msg);

	/** the HUD of threadName was cancelled by the user **/
	void InterruptNet(String threadName);
}
