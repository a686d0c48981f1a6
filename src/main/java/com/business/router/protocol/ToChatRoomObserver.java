/*
 * Declares one callback that takes an id string.
 */
package com.business.router.protocol;

public interface ToChatRoomObserver {
    void ToChatRoom(String id);
}
