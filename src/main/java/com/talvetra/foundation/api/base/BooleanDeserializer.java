/*
 * Gson deserializer for booleans. It reads a number as a boolean, with zero false and any other
 * number true, then falls back to JSON true/false, and gives false for anything else.
 */
package com.talvetra.foundation.api.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BooleanDeserializer implements JsonDeserializer {

  @Override
  public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    return parseBoolean(json, type, context);
  }


  public Boolean parseBoolean(JsonElement value, Type resultType, JsonDeserializationContext context) throws JsonParseException {
    try {
      // A value like 2 or "1" gives true; "true" fails getAsInt and is retried as a boolean.
      return value.getAsInt() != 0;
    } catch (Exception e) {
      try {
        return value.getAsBoolean();
      } catch (Exception ex) {

      }
    }
    return false;
  }

}
