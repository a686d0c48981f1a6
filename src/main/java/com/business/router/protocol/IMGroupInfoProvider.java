/*
 * Declares an asynchronous member fetch delivering one ImUser and an ImUser array as a Pair.
 */
package com.business.router.protocol;

import android.util.Pair;

import com.business.router.bean.ImUser;

public interface IMGroupInfoProvider {
    void fetchMember(String groupId, Result<Pair<ImUser,ImUser[]>> result);
}
