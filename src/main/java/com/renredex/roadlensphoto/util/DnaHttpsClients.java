/*
 * Wraps DnaNetTool POST and GET calls and maps its status pair into a two-element result. Index 0
 * is "0" on success or an exception label, and index 1 holds the response body only on success. An
 * unrecognised status leaves both slots null. POST picks HTTP or HTTPS by URL, while GET always
 * uses the HTTPS sender.
 */
package com.renredex.roadlensphoto.util;

import android.util.Log;

import com.tordalia.oxygen.net.DnaNetTool;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

public class DnaHttpsClients {

	public static final String Tag = "HttpsClients";

	public static String[] postResponse(String url, String requestData) {
		String[] result = new String[2];

		// An empty body is only logged; the request is still sent.
		if (requestData == null || "".equals(requestData.trim())) {
			Log.e("paramIsEmpty", "参数为空，url="
					+ url);
		}
		System.currentTimeMillis();

		Map<String, String> heads = null;
		// 发送请求
		String[] ret = null;
		// Any URL containing "https" anywhere goes to the HTTPS sender; url must be non-null, or
		// contains throws.
		if (url.contains("https")) {
			ret = DnaNetTool.sendPostByHttps(url, requestData, heads, null, null);
		} else {
			ret = DnaNetTool.sendPostByHttp(url, requestData, heads);
		}

		// 处理异常和不成功的情况 [0]是code [1] 是response
		if ("netSuccess".equals(ret[0])) {
			result[0] = "0";
			result[1] = ret[1];
		} else if ("netFail".equals(ret[0])) {
			result[0] = "OtherException";
		} else if ("netException".equals(ret[0])) {
			// Here ret[1] holds the exception class name: {"netException",
			// "java.net.SocketTimeoutException"} yields {"SocketTimeoutException", null}.
			if (ConnectException.class.getName().equals(ret[1])) {
				result[0] = "ConnectException";
			} else if (SocketTimeoutException.class.getName().equals(ret[1])) {
				result[0] = "SocketTimeoutException";
			} else if (UnknownHostException.class.getName().equals(ret[1])) {
				result[0] = "UnknownHostException";
			} else {
				// 其他类型异常的处理
				result[0] = "OtherException";
			}
		}

		System.currentTimeMillis();
		return result;
	}

	public static String[] getResponse(String url) {
		String[] result = new String[2];

		Map<String, String> heads = null;
		// 发送请求
		String[] ret = null;
		// Uses the HTTPS sender whatever the URL scheme; the mapping below matches postResponse.
		ret = DnaNetTool.sendGetByHttps(url, heads, null, null);

		// 处理异常和不成功的情况 [0]是code [1] 是response
		if ("netSuccess".equals(ret[0])) {
			result[0] = "0";
			result[1] = ret[1];
		} else if ("netFail".equals(ret[0])) {
			result[0] = "OtherException";
		} else if ("netException".equals(ret[0])) {
			if (ConnectException.class.getName().equals(ret[1])) {
				result[0] = "ConnectException";
			} else if (SocketTimeoutException.class.getName().equals(ret[1])) {
				result[0] = "SocketTimeoutException";
			} else if (UnknownHostException.class.getName().equals(ret[1])) {
				result[0] = "UnknownHostException";
			} else {
				result[0] = "OtherException";
			}
		}
		return result;
	}

}
