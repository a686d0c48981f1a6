package com.talvetra.foundation.api.base;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Base of an API answer: {"ec":0,"em":"",...,"data":{..}}. Subclasses add the endpoint's data
 * field.
 */
public class RefreshListener implements Serializable {

    public int ec;
    public String em;

    /** True when the subclass's data field holds a value. */
    public boolean hasData() {
        for (Class<?> type = getClass(); type != RefreshListener.class && type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("data");
                field.setAccessible(true);
                return field.get(this) != null;
            } catch (NoSuchFieldException e) {
                // looked up in the superclass next
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return false;
    }
}
