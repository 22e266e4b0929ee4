package com.tordalia.roadlens.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tordalia.roadlens.Constants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.util.CodeException;

/**
 * Blocking calls to the RoadLens server and to the dash camera ("careyes") on its own Wi-Fi; run
 * them off the main thread (loaders, background tasks). The server takes
 * {"cmd":cmd,"params":{...}} and answers result "0" on success; the camera takes the parameters as
 * a JSON object at a path and answers code "0" on success. Any other answer is thrown as a
 * CodeException, a transport failure as an IOException.
 */
public final class NetManager {

    /**
     * The dash camera's address: the gateway of its Wi-Fi, set by RoadLensHomeFragment.isRoadWifi.
     */
    public static String CAREYES_IP = "";

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    private static Context appContext;
    private static final Gson GSON = new Gson();

    private NetManager() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static <T> T doPost(String cmd, Map<String, String> params, Class<T> clazz) throws Exception {
        return doPost(cmd, params, null, clazz);
    }

    /**
     * pageNo is the 0-based page, sent inside params when not null.
     */
    public static <T> T doPost(String cmd, Map<String, String> params, String pageNo, Class<T> clazz) throws Exception {
        JSONObject jsonParams = new JSONObject(params == null ? new HashMap<String, String>() : params);
        if (pageNo != null) {
            jsonParams.put("pageNo", pageNo);
        }
        JSONObject body = new JSONObject();
        body.put("cmd", cmd);
        body.put("params", jsonParams);
        String text = post(Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot(), body.toString());
        JSONObject json = new JSONObject(text);
        String result = json.optString("result");
        if (!"0".equals(result)) {
            throw new CodeException(result, json.optString("resultNote"));
        }
        return GSON.fromJson(text, clazz);
    }

    public static <T> T doCareyesPost(String path, Map<String, String> params, Class<T> clazz) throws Exception {
        JSONObject body = new JSONObject(params == null ? new HashMap<String, String>() : params);
        String text = post(getCareyesUrl(path), body.toString());
        JSONObject json = new JSONObject(text);
        String code = json.optString("code");
        if (!"0".equals(code)) {
            throw new CodeException(code, json.optString("desc"));
        }
        return GSON.fromJson(text, clazz);
    }

    /**
     * Makes a camera path ("/careyes/...", or a file path the camera returned) absolute. The
     * hxc.server property, when set, stands in for the camera's address.
     */
    public static String getCareyesUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String server = System.getProperty("hxc.server");
        String root = TextUtils.isEmpty(server) ? "http://" + CAREYES_IP : server;
        return root + (url.startsWith("/") ? "" : "/") + url;
    }

    private static String post(String url, String body) throws IOException {
        checkNetwork();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void checkNetwork() throws IOException {
        if (appContext == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new IOException("no network");
        }
    }
}
