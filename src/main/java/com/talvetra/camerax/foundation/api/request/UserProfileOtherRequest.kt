/*
 * Fetches another user's profile from /user/profile/get, sending the given id under user_id.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.UserProfileOtherBean

/**
 * description: 按用户id获取用户资料
 */
class UserProfileOtherRequest(user_id: String):BaseDokiApiRequest<UserProfileOtherBean>("/user/profile/get") {
    init {
        this.mParams.put("user_id", user_id)
    }
}
