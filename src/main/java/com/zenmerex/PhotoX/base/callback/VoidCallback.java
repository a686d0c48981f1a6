/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.zenmerex.PhotoX.base.callback;

public interface VoidCallback {
    void call();
}
