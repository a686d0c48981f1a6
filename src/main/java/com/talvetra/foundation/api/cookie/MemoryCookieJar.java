package com.talvetra.foundation.api.cookie;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义的cookie缓存，用于请求时携带cookie
 */
public final class MemoryCookieJar implements CookieJar {
    /**
     * Entries are shared across every url; a saved cookie replaces one with the same name, domain
     * and path, and an already expired cookie is dropped instead of stored.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> networkCookies) {
        for (Cookie newCookie : networkCookies) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(newCookie.name()) && old.domain().equals(newCookie.domain())
                        && old.path().equals(newCookie.path()))
                    it.remove();
            }
            if (newCookie.expiresAt() > System.currentTimeMillis())
                cookies.add(newCookie);
        }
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
