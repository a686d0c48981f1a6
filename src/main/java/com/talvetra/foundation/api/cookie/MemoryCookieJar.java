package com.talvetra.foundation.api.cookie;

import e.l;
import e.m;
import e.t;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的cookie缓存，用于请求时携带cookie
 */
public final class MemoryCookieJar implements m {
    /**
     * Entries are only ever appended and shared across every url; repeated saves keep duplicates
     * and nothing is dropped here.
     */
    private final List<l> cookies = new ArrayList<>();

    @Override
    public synchronized void a(t url, List<l> networkCookies) {
        cookies.addAll(networkCookies);
    }

    @Override
    public synchronized List<l> a(t url) {
        // Builds a new list on each call, so later saves never change a list already returned.
        List<l> validCookies = new ArrayList<>();
        for (l cookie : cookies) {
            if (cookie.a(url))
                validCookies.add(cookie);
        }
        return validCookies;
    }
}
