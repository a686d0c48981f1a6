/*
 * Declares a callback receiving the id of a deleted group.
 */
package com.business.router.protocol;

public interface GroupDeleteObserver {
    void deleteGroup(String id);
}
