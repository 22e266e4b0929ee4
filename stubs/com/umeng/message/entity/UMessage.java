// Stand-in for Umeng's com.umeng.message.entity.UMessage: one push message, as Umeng's JSON payload holds it.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Only these payload fields are read; Umeng's UMessage also keeps body fields such as ticker, url
 * and activity, which are dropped here.
 */
public class UMessage {
	public static final String DISPLAY_TYPE_CUSTOM = "custom";
	public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

	public String msg_id;
	public String display_type;
	public String title;
	public String text;
	public String after_open;
	public String custom;
	public Map<String, String> extra = new HashMap<String, String>();

	/** payload: {"msg_id", "display_type", "body": {"title", "text", "after_open", "custom"}, "extra": {...}} */
	public UMessage(JSONObject payload) throws JSONException {
		msg_id = payload.optString("msg_id");
		display_type = payload.getString("display_type");
		JSONObject body = payload.getJSONObject("body");
		title = body.optString("title");
		text = body.optString("text");
		after_open = body.optString("after_open");
		custom = body.optString("custom");
		JSONObject ex = payload.optJSONObject("extra");
		if (ex != null) {
			for (Iterator<String> keys = ex.keys(); keys.hasNext();) {
				String key = keys.next();
				extra.put(key, ex.getString(key));
			}
		}
	}
}
