/*
 * Declares a callback whose onResult method receives two String values in a fixed order.
 */
package com.business.drifting_bottle.callback;

public interface StringPairCallback {
    void onResult(String firstNotNull, String secondMaybeNull);
}
