/*
 * Single-method callback; ImFragment answers it by scrolling its message list to position 0.
 */
package com.business.chat.callback2;

public interface ScrollToTopCallback {
    void scrollToTop();
}
