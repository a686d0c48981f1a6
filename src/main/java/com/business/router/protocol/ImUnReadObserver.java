/*
 * Declares a callback receiving the new unread count.
 */
package com.business.router.protocol;

public interface ImUnReadObserver {
    void unReadChange(int unReadCount);
}
