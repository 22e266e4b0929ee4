package com.tordalia.oxygen.net;

/**
 * One request's state, handed to the callbacks.
 */
public class NetMessageInfo {
	/** 线程名称，回调用它区分请求 */
	public String threadName;
	/** 响应要解析成的 bean 类型，null 时只给出 results */
	public Class<?> beanType;
	/** 调用者附带的对象，原样带回 */
	public Object object;
	/** 解析后的响应 */
	public BaseBean responsebean;
	/** 响应原文 */
	public String results;
	/** 失败提示的字符串资源 id */
	public int errorsId;
}
