/*
 * Sends blocking HTTP requests with Apache HttpClient and returns a two-element String array.
 * Index 0 holds "0" on success or a fixed label for the kind of failure, and index 1 holds the
 * body on success and stays null otherwise. Each call builds its own client with its own timeouts
 * and shuts it down before returning. Only POST requests share cookies, through the static
 * cookieStore.
 */
package com.sylavan.net;

import com.tordalia.oxygen.net.GzipResponse;
import com.tordalia.oxygen.utils.Logs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class OFHttpWork {
    public static final String Tag = "OFHttpWork";

    /**
     * This field is static and public, so one set of cookies serves every POST call in the
     * process, and any code can read or replace it.
     */
    public static BasicCookieStore cookieStore = new BasicCookieStore();

    /**
     * 发起网络请求( POST )
     * 
     * @return 请求结果与内容
     */
    public static String[] postResponse(String url, String params) {
        long startTime = System.currentTimeMillis();

        String[] result = new String[2];

        BasicHttpParams httpParams = new BasicHttpParams();
        // The client allows 10 s to connect and then 30 s of silence between reads. A response
        // that keeps arriving slowly is not cut off by these limits.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

        HttpPost postMethod = new HttpPost(url);

        postMethod.addHeader("Accept-Encoding", "gzip, deflate");
        postMethod.addHeader("Content-Type", "application/x-www-form-urlencoded");
        StringEntity stringEntity;
        try {
            // UTF-8 is always supported in Java, so the catch branch is not reached in practice.
            // If it were, it would return with only result[0] set.
            stringEntity = new StringEntity(URLEncoder.encode(params, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            result[0] = "UnsupportedEncodingException";
            return result;
        }
        postMethod.setEntity(stringEntity);

        try {
            // The shared store is attached only when it already holds cookies. Otherwise the
            // client keeps its own fresh store, which this response fills.
            if (!cookieStore.getCookies().isEmpty()) {
                httpClient.setCookieStore(cookieStore);
            }
            GzipResponse responseHandler = new GzipResponse();
            result[1] = httpClient.execute(postMethod, responseHandler);
            result[0] = "0";
            // While the shared store is empty, it is swapped for the client's store after the
            // call, so the first response's cookies become the shared set. Later responses then
            // update that same object through the attached client.
            if (cookieStore.getCookies().isEmpty()) {
                cookieStore = (BasicCookieStore) httpClient.getCookieStore();
            }

            long endTime = System.currentTimeMillis();
            Logs.w(Tag, "network time=" + (endTime - startTime) + "ms");

        } catch (ClientProtocolException e) {
            result[0] = "ClientProtocolException";
            Logs.d(Tag, "result=" + result[0] + " " + e);
        } catch (IOException e) {
            e.printStackTrace();
            if (e instanceof ConnectException) {
                result[0] = "ConnectException";
            } else if (e instanceof ConnectTimeoutException) {
                result[0] = "ConnectTimeoutException";
            } else if (e instanceof SocketTimeoutException) {
                result[0] = "SocketTimeoutException";
            } else if (e instanceof UnknownHostException) {
                result[0] = "UnknownHostException";
            } else {
                result[0] = "OtherIOException";
            }
            Logs.d(Tag, "result=" + result[0] + " " + e);
        } catch (Exception e) {
            e.printStackTrace();
            result[0] = "OtherException";
            Logs.d(Tag, "result=" + result[0] + " " + e);
        } finally {
            // This block runs on every outcome after the entity is set. Shutting down the per-call
            // client closes its connections, and the cookie store, a separate object, keeps its
            // cookies.
            postMethod.abort();
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * 发起网络请求( GET )
     * 
     * @return 请求结果
     */
    public static String[] getResponse(String url) {

        String[] result = new String[2];
        /*
         * 定义请求参数
         */
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        // GET allows only 10 s of read silence and sends no cookies and no gzip header.
        HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

        // 定义客户端请求方式
        HttpGet getMethod = new HttpGet(url);

        // 定义服务器响应的松散处理方式
        ResponseHandler<String> responseHandler = new BasicResponseHandler();

        try {
            // BasicResponseHandler returns the body for a status below 300 and otherwise throws
            // HttpResponseException, a ClientProtocolException. An error status therefore lands in
            // the first catch.
            result[1] = httpClient.execute(getMethod, responseHandler);
            result[0] = "0";

            Logs.w(Tag, "get result=" + result[1]);
        } catch (ClientProtocolException e) {
            result[0] = "ClientProtocolException";
            Logs.d(Tag, "result=" + result[0] + " " + e);
        } catch (IOException e) {
            e.printStackTrace();
            if (e instanceof ConnectException) {
                result[0] = "ConnectException";
            } else if (e instanceof ConnectTimeoutException) {
                result[0] = "ConnectTimeoutException";
            } else if (e instanceof SocketTimeoutException) {
                result[0] = "SocketTimeoutException";
            } else if (e instanceof UnknownHostException) {
                result[0] = "UnknownHostException";
            } else {
                result[0] = "OtherIOException";
            }
        } finally {
            // The cleanup matches POST, but other exceptions are not caught here, so they
            // propagate once this block has run.
            getMethod.abort();
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

}
