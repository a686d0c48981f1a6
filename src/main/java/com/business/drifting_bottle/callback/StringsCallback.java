/*
 * Declares a callback whose onResult method takes any number of String arguments.
 */
package com.business.drifting_bottle.callback;

public interface StringsCallback {
    void onResult(String... params);
}
