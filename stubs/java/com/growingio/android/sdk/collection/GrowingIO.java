// Stand-in for the GrowingIO analytics SDK entry (com.growingio.android.sdk.collection.GrowingIO): plain, it records and sends nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
    }

    public void clearUserId() {
    }

    public void track(String eventId, JSONObject variables) {
    }
}
