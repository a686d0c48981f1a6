/*
 * Builds request URLs from a base address, an endpoint path and, when one is stored, the user id.
 */
package com.business.chat.api;

import android.text.TextUtils;

import com.component.util.PreferenceHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * url 封装
 *
 */
public class ApiUrls {

    private final static Set<String> allowedPaths = new HashSet<>();

    static {
        allowedPaths.add("/user/greet/apply");
        allowedPaths.add("/user/greet/agree");
        allowedPaths.add("/user/profile/remote");
    }

    /**
     * Stored id 42 turns /user/greet/agree into base/user/greet/agree?fr=42, while an empty id
     * adds no query at all.
     */
    public static String buildUrl(String path) {
        String id = PreferenceHelper.getInstance().getString("USER_ID", "");
        if(!TextUtils.isEmpty(id)) {
            return getBaseUrl() + path + "?fr=" + id;
        }else {
            return getBaseUrl() + path;
        }

    }

    /**
     * Reads the system property on each call, so a changed value applies to the next URL built.
     */
    public static String getBaseUrl() {
        return System.getProperty("photox.server", "https://api.server.example");
    }


}
