/*
 * Declares a callback with one no-argument invoke method that returns nothing.
 */
package com.business.drifting_bottle.callback;

public interface VoidCallback {
    void invoke();
}
