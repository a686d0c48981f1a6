/*
 * Wraps Gson to turn objects into JSON text and back, both for generic types and for the app's
 * resource, style, effect, makeup and manifest beans. It also exposes the tree parser for objects,
 * arrays and elements. Most methods share one Gson and one JsonParser held in static fields, while
 * jsonToList and parseJson build their own Gson on each call.
 */
package com.talvetra.camerax.foundation.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvetra.camerax.foundation.api.beans.BeautyFaceExtBean;
import com.talvetra.camerax.foundation.api.beans.DetailManifestBean;
import com.talvetra.camerax.foundation.api.beans.ExtBean;
import com.talvetra.camerax.foundation.api.beans.ExtMakeupBean;
import com.talvetra.camerax.foundation.api.beans.GuildEffectBean;
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean;
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean;
import com.talvetra.foundation.device.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public final class GsonUtils {

    /**
     * Throws so that even reflective instantiation fails; the class offers only static methods.
     */
    private GsonUtils() {
        throw new AssertionError();
    }

    private static final Gson gson     = new Gson();
    private static final JsonParser jsonParser = new JsonParser();

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonString(Object object, Type type) {
        return gson.toJson(object, type);
    }

    public static ResourceGetBean fromJsonString(String json) {
        return gson.fromJson(json, ResourceGetBean.class);
    }

    public static <T> T fromJsonOfPath(String path, Class<T> type) throws IOException {
        File file = new File(path);
        // Reads the whole file into memory and decodes it with the platform default charset before
        // Gson parses it.
        String json = new String(FileUtils.getBytesFromFile(file));
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(Reader reader, Class<T> type) {
        return gson.fromJson(reader, type);
    }

    /**
     * json to StyleInfoBean
     */
    public static StyleInfoBean jsonToStyleBean(String json) {
        return gson.fromJson(json, StyleInfoBean.class);
    }

    /**
     *  json to list
     */
    public static   <T> List<T> jsonToList(String json, Class<? extends T[]> cls) {
        // Gson returns null for null or empty input, and Arrays.asList then throws
        // NullPointerException. The returned list is fixed-size and backed by the array, so add or
        // remove throws UnsupportedOperationException.
        T[] arr = new Gson().fromJson(json, cls);
        return Arrays.asList(arr);
    }

    /**
     *   json to list
     */
    public static List<GuildEffectBean> parseJson(String jsonString){
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, which a Class object
        // cannot, so Gson builds GuildEffectBean elements rather than untyped maps.
        Type listType = new TypeToken<List<GuildEffectBean>>() {}.getType();
        return gson.fromJson(jsonString,listType);
    }

    public static <T> T fromJsonString(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * json字符串转成json对象
     */
    public static JsonObject toJsonObject(String json) throws JsonSyntaxException, IllegalStateException {
        // getAsJsonObject throws IllegalStateException when the parsed value is not an object,
        // such as an array or a bare string.
        return jsonParser.parse(json).getAsJsonObject();
    }

    /**
     * json字符串转成json数组
     */
    public static JsonArray toJsonArray(String json) throws JsonSyntaxException, IllegalStateException {
        return jsonParser.parse(json).getAsJsonArray();
    }

    /**
     * 字符串转jsonElement
     */
    public static JsonElement toJsonElement(String json) throws JsonSyntaxException, IllegalStateException {
        return jsonParser.parse(json);
    }

    public static JsonElement jsonElementFrom(String str) {
        return jsonParser.parse(str);
    }

    public static boolean isJsonObject(String str) {
        try {
            // Only IllegalStateException is caught. Malformed text throws JsonSyntaxException,
            // which reaches the caller, while well-formed JSON that is not an object yields false.
            return toJsonObject(str).isJsonObject();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static boolean isJsonArray(String str) {
        try {
            // Same contract as isJsonObject: false for well-formed JSON that is not an array, and
            // JsonSyntaxException for malformed text.
            return toJsonArray(str).isJsonArray();
        } catch (IllegalStateException e) {

        }
        return false;
    }
    public static ExtBean getExtBean(String json) {
        return gson.fromJson(json, ExtBean.class);
    }

    public static BeautyFaceExtBean getBeautyFaceExtBean(String json) {
        return gson.fromJson(json, BeautyFaceExtBean.class);
    }

    public static ExtMakeupBean getBeautyMakeupExtBean(String json) {
        return gson.fromJson(json, ExtMakeupBean.class);
    }

    public static DetailManifestBean getManifestBean(String json) {
        return gson.fromJson(json, DetailManifestBean.class);
    }
}
