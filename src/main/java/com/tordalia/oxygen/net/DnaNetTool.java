/*
 * Sends one HTTP or HTTPS request per call and reports the outcome as a two-element string array
 * instead of throwing. The three public methods all delegate to send, which chooses GET or POST by
 * whether data is null. send applies the optional socket factory and hostname verifier only to
 * HTTPS connections, adds the caller's headers, and unzips a gzip body before decoding it as
 * UTF-8. The static timeouts are also read by OFDownloadTask.
 */
package com.tordalia.oxygen.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Plain HttpURLConnection sender. Each call returns {"netSuccess", body} for a 2xx answer,
 * {"netFail", status} for another status and {"netException", exception class name} when the
 * request throws.
 */
public class DnaNetTool {
	/** 连接超时（毫秒） */
	public static int CONN_TIMEOUT = 10 * 1000;
	/** 读取超时（毫秒） */
	public static int READ_TIMEOUT = 30 * 1000;

	public static String[] sendPostByHttps(String url, String data, Map<String, String> heads, SSLSocketFactory factory, HostnameVerifier verifier) {
		return send(url, data, heads, factory, verifier);
	}

	public static String[] sendPostByHttp(String url, String data, Map<String, String> heads) {
		return send(url, data, heads, null, null);
	}

	/**
	 * A GET has no body, so data is passed to send as null.
	 */
	public static String[] sendGetByHttps(String url, Map<String, String> heads, SSLSocketFactory factory, HostnameVerifier verifier) {
		return send(url, null, heads, factory, verifier);
	}

	/** Percent-encodes spaces and non-ASCII characters, as Android's own connection does. */
	private static String escape(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Control characters, the space and anything above '~' are encoded as UTF-8 percent
			// escapes, and the space becomes %20 rather than URLEncoder's +. For example "a b"
			// becomes "a%20b", while characters such as %, ? and & are kept as they are.
			sb.append(c <= ' ' || c > '~' ? java.net.URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20") : String.valueOf(c));
		}
		return sb.toString();
	}

	/** A null data sends a GET, otherwise data is POSTed as UTF-8 text. */
	private static String[] send(String url, String data, Map<String, String> heads, SSLSocketFactory factory, HostnameVerifier verifier) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			if (conn instanceof HttpsURLConnection) {
				if (factory != null) {
					((HttpsURLConnection) conn).setSSLSocketFactory(factory);
				}
				if (verifier != null) {
					((HttpsURLConnection) conn).setHostnameVerifier(verifier);
				}
			}
			conn.setConnectTimeout(CONN_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (heads != null) {
				for (Map.Entry<String, String> head : heads.entrySet()) {
					conn.setRequestProperty(head.getKey(), head.getValue());
				}
			}
			if (data != null) {
				byte[] body = data.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// The caller's headers are set first, so a Content-Type they supply wins over the
				// JSON default.
				if (conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				}
				// The length counts the UTF-8 bytes, not the characters; for example two Chinese
				// characters make 6 bytes.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status / 100 != 2) {
				return new String[] { "netFail", String.valueOf(status) };
			}
			InputStream in = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String[] { "netSuccess", buf.toString("UTF-8") };
		} catch (Exception e) {
			// The fully qualified class name is returned, for example
			// java.net.SocketTimeoutException, and the finally block still disconnects.
			return new String[] { "netException", e.getClass().getName() };
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
