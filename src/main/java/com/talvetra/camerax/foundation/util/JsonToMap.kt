package com.talvetra.camerax.foundation.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Reads a JSON object into nested maps and lists, keeping the key order.
 */
object JsonToMap {

    fun toMap(json: String): Map<String, Any?> {
        return Gson().fromJson(json, object : TypeToken<LinkedHashMap<String, Any?>>() {}.type)
    }
}
