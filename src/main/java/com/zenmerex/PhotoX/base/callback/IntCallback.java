/*
 * Single-method callback that delivers one int value to its caller.
 */
package com.zenmerex.PhotoX.base.callback;

public interface IntCallback {
    void onValue(int i);
}
