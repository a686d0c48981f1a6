/*
 * Callback that reports a single integer index to its listener.
 */
package com.business.chat.callback2;

public interface IndexCallback {
    void onIndex(int index);
}
