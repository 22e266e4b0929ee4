package com.sylavan.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Pictures for custom service labels, id to url, as loaded at start-up.
 */
public class CustomServicePicCache {
	private static final Map<String, String> PICS = new HashMap<String, String>();

	public static synchronized void put(String id, String url) {
		PICS.put(id, url);
	}
}
