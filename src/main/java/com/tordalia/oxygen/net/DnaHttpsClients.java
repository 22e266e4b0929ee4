/*
 * Sends a POST or GET through DnaNetTool and turns its two-element status array into a result
 * pair: element 0 is "0" on success or an exception name, element 1 the body only on success. A
 * network exception that DnaNetTool reports by class name maps to one of three known names, and
 * any other to OtherException.
 */
package com.tordalia.oxygen.net;

import android.util.Log;

import com.tordalia.oxygen.utils.Logs;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

public class DnaHttpsClients {
	public static final String Tag = "HttpsClients";

	/**
	 * https post
	 *
	 * @param url
	 * @param urlPar
	 * @return String[0]: 结果码，"0" 表示成功，否则为异常类型<BR>
	 * String[1]: 成功时的响应内容
	 */
	public static String[] postResponse(String url, String urlPar) {
		String[] result = new String[2];
		String[] resString = null;
		// An empty parameter string is only logged; the request is still sent.
		if (urlPar == null || "".equals(urlPar.trim())) {
			Log.e("paramIsEmpty", "参数为空，url=" + url);
		}
		long start = System.currentTimeMillis();
		// A substring test, so any URL containing "https" anywhere takes the HTTPS sender.
		if (url.contains("https")) {
			resString = DnaNetTool
					.sendPostByHttps(url, urlPar, null, null,null);
		} else {
			resString = DnaNetTool.sendPostByHttp(url, urlPar,
					null);
		}
		// A status other than the three handled leaves result[0] null.
		if ("netSuccess".equals(resString[0])) {
			result[0] = "0";
			result[1] = resString[1];
		} else if ("netFail".equals(resString[0])) {//http handler failed
			result[0] = "OtherException";
		} else if ("netException".equals(resString[0])) {//exception
			// Here resString[1] holds the exception's class name, e.g. java.net.ConnectException
			// maps to "ConnectException".
			if (ConnectException.class.getName().equals(resString[1])) {//联网失败
				result[0] = "ConnectException";
			} else if (SocketTimeoutException.class.getName().equals(resString[1])) {//联网超时
				result[0] = "SocketTimeoutException";
			} else if (UnknownHostException.class.getName().equals(resString[1])) {
				result[0] = "UnknownHostException";
			} else {
				result[0] = "OtherException";
			}
		}
		long end = System.currentTimeMillis();
		Logs.w(Tag, "network time=" + (end - start) + "ms");
		return result;
	}


	/**
	 * https get
	 *
	 * @param url
	 * @return String[0]: 结果码，"0" 表示成功，否则为异常类型<BR>
	 * String[1]: 成功时的响应内容
	 */
	public static String[] getResponse(String url) {
		String[] result = new String[2];
		// Unlike postResponse there is no scheme check; the HTTPS sender is always used, with the
		// platform's default hostname verifier.
		String[] resString = DnaNetTool.sendGetByHttps(url, null, null, HttpsURLConnection.getDefaultHostnameVerifier());
		if ("netSuccess".equals(resString[0])) {
			result[0] = "0";
			result[1] = resString[1];
		} else if ("netFail".equals(resString[0])) {//http handler failed
			result[0] = "OtherException";
		} else if ("netException".equals(resString[0])) {//exception
			if (ConnectException.class.getName().equals(resString[1])) {//联网失败
				result[0] = "ConnectException";
			} else if (SocketTimeoutException.class.getName().equals(resString[1])) {//联网超时
				result[0] = "SocketTimeoutException";
			} else if (UnknownHostException.class.getName().equals(resString[1])) {
				result[0] = "UnknownHostException";
			} else {
				result[0] = "OtherException";
			}
		}
		return result;
	}
}
