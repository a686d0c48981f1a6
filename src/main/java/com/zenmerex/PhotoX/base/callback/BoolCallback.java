/*
 * Single-method callback that delivers one boolean value to its caller.
 */
package com.zenmerex.PhotoX.base.callback;

public interface BoolCallback {
    void onValue(boolean value);
}
