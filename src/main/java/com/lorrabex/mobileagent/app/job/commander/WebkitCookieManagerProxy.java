/*
 * Bridges OkHttp's CookieJar to the shared CookieManager, writing cookies by URL and reading them
 * back from its header string.
 */
package com.lorrabex.mobileagent.app.job.commander;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar of the commander client that keeps its cookies in the WebView's CookieManager, so
 * HTTP calls and web pages share one session.
 */
public class WebkitCookieManagerProxy implements CookieJar {

    private final CookieManager cookieManager = CookieManager.getInstance();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Cookie.toString gives the Set-Cookie form with attributes such as domain and path,
            // which CookieManager accepts.
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String header = cookieManager.getCookie(url.toString());
        if (header != null) {
            // getCookie returns name=value pairs joined by semicolons; for example "sid=abc;
            // lang=en" splits and trims into two cookies. Each part is parsed against the request
            // URL, and a part that does not parse returns null and is skipped.
            for (String part : header.split(";")) {
                Cookie cookie = Cookie.parse(url, part.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
