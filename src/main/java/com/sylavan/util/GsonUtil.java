/*
 * Shares one Gson instance; toJson and fromJson print any exception and return null instead of
 * throwing, so callers must check for null.
 */
package com.sylavan.util;

import com.google.gson.Gson;

public class GsonUtil {
	static private Gson mGson = new Gson();
	
	public static Gson getGson(){
		return mGson;
	}
	
	/**
	 * 将obj序列化为json字符
	 */
	public static String toJson(Object obj){
		String json = null;
		try{
			json = mGson.toJson(obj);	
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}	
	
	@SuppressWarnings("unchecked")
	public static<T> T fromJson(String json,Class<?> c){
		T t = null;
		try{
			t = (T)mGson.fromJson(json, c);
		}catch(Exception e){
			e.printStackTrace();
		}
		return t;
	}
}
