/*
 * Declares a callback whose invoke method receives one boolean result.
 */
package com.business.drifting_bottle.callback;

public interface BooleanCallback {
    void invoke(boolean result);
}
