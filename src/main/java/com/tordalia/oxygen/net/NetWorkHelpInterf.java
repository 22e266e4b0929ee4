package com.tordalia.oxygen.net;

/**
 * Callbacks of NetWorkHelp, all delivered on the main thread.
 */
public interface NetWorkHelpInterf {
	/** 请求成功且 result 为 0（或没有 bean） */
	void uiSuccess(NetMessageInfo msg);

	/** 请求成功但 result 不为 0 */
	void uiError(NetMessageInfo msg);

	/** 联网失败或解析失败，errorsId 为提示文字 */
	void uiFailure(NetMessageInfo msg);

	/** 每个请求结束时都会调用 */
	void uiFinish(NetMessageInfo msg);

	/** 用户取消了进度框 */
	void InterruptNet(String threadName);
}
