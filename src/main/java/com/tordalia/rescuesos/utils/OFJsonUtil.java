/*
 * Turns JSON into an instance of beanType through one shared Gson; any exception, including
 * malformed JSON, gives null, so the caller must check for null and cast the result.
 */
package com.tordalia.rescuesos.utils;

import com.google.gson.Gson;

/**
 * 服务器返回的 JSON 转为实体；无法转换时返回 null
 */
public class OFJsonUtil {
	private static final Gson gson = new Gson();

	public static Object getObjectFromJson(String json, Class<?> beanType) {
		try {
			return gson.fromJson(json, beanType);
		} catch (Exception e) {
			return null;
		}
	}
}
