/*
 * Holds the single Gson instance used to map JSON onto payload types. It is built once at class
 * load with custom boolean parsing, a fixed date pattern and null serialization. Both fromJson
 * overloads share the same shortcuts for empty input and for String targets.
 */
package com.talvetra.foundation.api.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Gson工具类
 */
public class GsonHelper {
    /* 强制使用单例 */
    private static GsonHelper instance = new GsonHelper();

    public static GsonHelper getInstance() {
        return GsonHelper.instance;
    }

    private Gson gson;

    private GsonHelper() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Maps with non-primitive keys are written as arrays of key/value pairs instead of using
        // the keys' toString values.
        gsonBuilder.enableComplexMapKeySerialization();

        // Boolean
        gsonBuilder.registerTypeAdapter(java.lang.Boolean.class, new BooleanDeserializer());
        // Boxed and primitive booleans both go through BooleanDeserializer, so numeric 0/1 fields
        // parse.
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanDeserializer());

        // Date
        gsonBuilder.setDateFormat("MMM d, yyyy HH:mm:ss");
        // null
        gsonBuilder.serializeNulls();

        this.gson = gsonBuilder.create();
    }

    public synchronized String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * Empty or null text returns null before Gson runs, and a String target returns the text
     * unparsed: fromJson("abc", String.class) gives "abc".
     */
    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (classOfT.equals(String.class)) {
            return (T) json;
        } else {
            return gson.fromJson(json, classOfT);
        }
    }

    public <T> T fromJson(String json, Type classOfT) throws JsonSyntaxException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (classOfT.equals(String.class)) {
            return (T) json;
        } else {
            return gson.fromJson(json, classOfT);
        }
    }
}
