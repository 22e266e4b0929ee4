package com.tordalia.myyAggregation.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Parses a response body into its bean; null when the body does not fit the bean.
 */
public class JSONBeanUtil {
	private static final Gson gson = new Gson();
	private static final Gson exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static Object getObjectFromJson(String json, Class<?> cls) {
		return fromJson(gson, json, cls);
	}

	/** only fields marked @Expose are filled **/
	public static Object getObjectFromJsonByExpose(String json, Class<?> cls) {
		return fromJson(exposeGson, json, cls);
	}

	private static Object fromJson(Gson g, String json, Class<?> cls) {
		try {
			return g.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
