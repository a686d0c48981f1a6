/*
 * Declares a callback whose onResult method takes a variable number of String arguments.
 */
package com.business.drifting_bottle.callback;

public interface VarargsCallback {
    void onResult(String... fileds);
}
