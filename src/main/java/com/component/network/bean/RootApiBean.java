package com.component.network.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * The envelope of every album/social API answer: {"ec":0,"em":"","timesec":..,"data":{..}}.
 * Subclasses add the endpoint's public data field.
 */
public class RootApiBean implements Serializable {

    public int ec;
    public String em;
    public long timesec;

    public int getEc() {
        return ec;
    }

    public String getEm() {
        return em;
    }

    public long getTimesec() {
        return timesec;
    }

    /** True when the subclass's data field holds a value. */
    public boolean hasData() {
        for (Class<?> type = getClass(); type != RootApiBean.class && type != null; type = type.getSuperclass()) {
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
