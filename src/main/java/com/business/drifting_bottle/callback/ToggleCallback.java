/*
 * Declares a contract with two methods: toggle, which returns nothing, and isChecked, which
 * returns a boolean.
 */
package com.business.drifting_bottle.callback;

public interface ToggleCallback {

    void toggle();

    boolean isChecked();
}
