package com.component.util;

import android.webkit.CookieManager;
import android.text.TextUtils;

/**
 * Hands the app's session to the web view: the account pages it opens see the same SESSIONID
 * cookie the app's own requests send.
 */
public class CookieUtils {

    private static final String[] ACCOUNT_URLS = {
            "https://www.app.example/api/", "http://www.app.example/api/",
            "https://passport.live.example/", "https://passport.app.example/"};

    public static void sync() {
        String session = PreferenceHelper.getInstance().getString("SESSION_ID");
        if (TextUtils.isEmpty(session)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String url : ACCOUNT_URLS) {
            manager.setCookie(url, "SESSIONID=" + session);
        }
        manager.flush();
    }
}
