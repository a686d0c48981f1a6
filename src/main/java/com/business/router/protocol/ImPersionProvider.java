/*
 * Declares user lookups: asynchronous by group and uid or by uid alone, a synchronous lookup by
 * uid, and a friend check.
 */
package com.business.router.protocol;

import com.business.router.bean.ImUser;

public interface ImPersionProvider {

    void provideGroupMemberId(String groupId,String uid, Result<ImUser> result);

    void provideUserId(String uid, Result<ImUser> result);

    ImUser provideUserId(String uid);

    boolean hasFriend(String uid);
}
