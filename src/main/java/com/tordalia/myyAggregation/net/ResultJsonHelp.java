package com.tordalia.myyAggregation.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultJsonHelp {

	/**
	 * The body of a request posted without a bean, as a JSON object; null when it is not one.
	 */
	public static JSONObject unpackResult(String result) {
		if (result == null) {
			return null;
		}
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
