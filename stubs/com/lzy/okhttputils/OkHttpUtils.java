// Stands in for lzy okhttputils' OkHttpUtils over okhttp3: the shared client (timeouts, cookies, logging), common params and get(url).
package com.lzy.okhttputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.GetRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpUtils sInstance;
    private static Context sContext;

    private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final HttpParams mCommonParams = new HttpParams();
    private OkHttpClient mClient;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("OkHttpUtils.init was not called");
        }
        return sContext;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    /**
     * Only GET exists in this stub; the library also offers post, put, delete and other request
     * types.
     */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            mClient = mBuilder.build();
        }
        return mClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    public synchronized OkHttpUtils debug(final String tag) {
        // The stub logs only the method, URL and status code, less than the library's logging,
        // which also writes headers and bodies.
        mBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Log.d(tag, request.method() + " " + request.url());
                Response response = chain.proceed(request);
                Log.d(tag, response.code() + " " + request.url());
                return response;
            }
        });
        mClient = null;
        return this;
    }

    public synchronized OkHttpUtils setConnectTimeout(long millis) {
        mBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    public synchronized OkHttpUtils setReadTimeOut(long millis) {
        mBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    public synchronized OkHttpUtils setWriteTimeOut(long millis) {
        mBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    public synchronized OkHttpUtils setCookieStore(CookieJar cookieStore) {
        mBuilder.cookieJar(cookieStore);
        mClient = null;
        return this;
    }

    public OkHttpUtils addCommonParams(HttpParams params) {
        mCommonParams.putAll(params);
        return this;
    }
}
