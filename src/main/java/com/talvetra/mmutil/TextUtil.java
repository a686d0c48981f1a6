package com.talvetra.mmutil;

import org.json.JSONObject;

public class TextUtil {

    /** The text escaped for use inside a JSON string value ("" for null). */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        String quoted = JSONObject.quote(text);
        return quoted.substring(1, quoted.length() - 1);
    }
}
