// Stands in for lzy okhttputils' PersistentCookieStore: okhttp cookies kept per host in SharedPreferences across runs.
package com.lzy.okhttputils.cookie.store;

import android.content.SharedPreferences;

import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {
    private final SharedPreferences mPrefs = OkHttpUtils.getContext().getSharedPreferences("cookie_prefs", 0);
    private final Map<String, Map<String, Cookie>> mCookies = new HashMap<String, Map<String, Cookie>>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> host = cookiesOf(url);
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() < now) {
                host.remove(cookie.name());
            } else {
                // The stub keys a host's cookies by name alone, so a cookie replaces any other of
                // the same name even from another domain or path; the library keys them by name
                // and domain.
                host.put(cookie.name(), cookie);
            }
        }
        Set<String> saved = new HashSet<String>();
        for (Cookie cookie : host.values()) {
            if (cookie.persistent()) {
                saved.add(cookie.toString());
            }
        }
        mPrefs.edit().putStringSet(url.host(), saved).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookiesOf(url).values()) {
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private Map<String, Cookie> cookiesOf(HttpUrl url) {
        Map<String, Cookie> host = mCookies.get(url.host());
        if (host == null) {
            host = new HashMap<String, Cookie>();
            for (String s : mPrefs.getStringSet(url.host(), new HashSet<String>())) {
                Cookie cookie = Cookie.parse(url, s);
                if (cookie != null) {
                    host.put(cookie.name(), cookie);
                }
            }
            mCookies.put(url.host(), host);
        }
        return host;
    }
}
