package com.talvetra.foundation.api.cookie;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的cookie缓存，用于请求时携带cookie
 */
public final class MemoryCookieJar implements CookieJar {
    /**
     * Entries are only ever appended and shared across every url; repeated saves keep duplicates
     * and nothing is dropped here.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> networkCookies) {
        cookies.addAll(networkCookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // Builds a new list on each call, so later saves never change a list already returned.
        List<Cookie> validCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(url))
                validCookies.add(cookie);
        }
        return validCookies;
    }
}
