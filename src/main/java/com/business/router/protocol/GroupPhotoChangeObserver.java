/*
 * Declares a callback receiving the id of a group whose photos changed.
 */
package com.business.router.protocol;

public interface GroupPhotoChangeObserver {
    void onPhotoChange(String groupId);
}
