/*
 * Turns a raw reply into a ResultJsonHelp whose fields start as a failure (-1 and an error note)
 * and are overwritten only when the text parses as a JSON object.
 */
package com.tordalia.rescuesos.net;

import org.json.JSONObject;

/**
 * 从原始返回中取出 result/resultNote；不是 JSON 时按解析失败处理
 */
public class ResultJsonHelp {
	public int result = -1;
	public String resultNote = "数据解析错误";
	public String jsonroot;

	public static ResultJsonHelp unpackResult(String json) {
		ResultJsonHelp help = new ResultJsonHelp();
		help.jsonroot = json;
		try {
			JSONObject root = new JSONObject(json);
			help.result = root.optInt("result", -1);
			// resultNote falls back to note, then to the empty string; {"result":0,"note":"ok"}
			// gives 0 and ok.
			help.resultNote = root.optString("resultNote", root.optString("note", ""));
		} catch (Exception e) {
			// 保留默认的失败结果
		}
		return help;
	}
}
