/*
 * Callback for a change to a user's or a group's info, keyed by uid.
 */
package com.business.chat.callback;

public interface UserInfoListener {
    void userInfoChange(String uid,boolean isGroup);
}
