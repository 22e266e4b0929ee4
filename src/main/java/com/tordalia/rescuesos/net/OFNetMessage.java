package com.tordalia.rescuesos.net;

import com.sylavan.bean.OFBaseBean;

/**
 * 一次网络请求在各回调间传递的信息
 */
public class OFNetMessage {
	public String threadName;
	public Class<?> beanType;
	/** 调用方随请求附带的对象，原样带回 */
	public Object object;
	/** 按 beanType 解析出的结果 */
	public OFBaseBean responsebean;
	/** 未指定 beanType 时的原始返回与其 result 节点 */
	public String results;
	public ResultJsonHelp rjson;
	/** 通讯或解析失败的说明 */
	public String errors;
}
