/*
 * HashMap that stores null keys and values as empty strings, so request parameters such as a
 * missing lat never hold null.
 */
package com.talvetra.foundation.api.base;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {

    @Override
    public String put(String key, String value) {
        if (key == null) {
            key = "";
        }
        if (value == null) {
            value = "";
        }
        return super.put(key, value);
    }
}
