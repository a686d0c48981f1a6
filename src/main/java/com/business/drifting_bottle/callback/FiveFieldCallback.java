/*
 * Declares a callback whose onResult method receives five String values together.
 */
package com.business.drifting_bottle.callback;

public interface FiveFieldCallback {
    void onResult(String field1, String field2, String field3, String field4, String field5);
}
