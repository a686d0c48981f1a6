// Stand-in for the vendor GL/CV core (com.core.glcore): JSON through Gson.
package com.core.glcore.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
