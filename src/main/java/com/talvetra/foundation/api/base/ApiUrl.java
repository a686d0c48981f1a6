/*
 * Builds a full URL as the server base plus "/camera" plus the path, and returns "" for any path
 * not in ApiPaths' whitelist.
 */
package com.talvetra.foundation.api.base;

public class ApiUrl {
    public static String buildUrl(String apiPath) {
        if (!ApiPaths.getValidPaths().contains(apiPath)) {
            return "";
        }

        return new StringBuffer().append(System.getProperty("photox.server", "https://api.example")).append("/camera").append(apiPath)
                .toString();
    }
}
