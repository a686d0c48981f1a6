/*
 * Declares a callback whose onResult method receives two String values: firstObj, then secondObj.
 */
package com.business.drifting_bottle.callback;

public interface PairCallback {
    void onResult(String firstObj, String secondObj);
}
