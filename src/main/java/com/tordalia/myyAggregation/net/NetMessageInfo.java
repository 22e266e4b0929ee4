package com.tordalia.myyAggregation.net;

import com.tordalia.oxygen.net.BaseBean;

import org.json.JSONObject;

/**
 * What one NetWorkThread carries back to the handler: the request's name and extra object, then
 * the parsed bean, the raw body or the string id of the error.
 */
public class NetMessageInfo {
	public String threadName;
	public Class<?> beanType;
	public Object object;
	public BaseBean responsebean;
	public String results;
	public JSONObject rjson;
	public int errorsId;
}
