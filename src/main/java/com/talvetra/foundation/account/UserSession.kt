package com.talvetra.foundation.account

/**
 * @Package:        com.talvetra.foundation.account
 * @ClassName:      UserSession
 * @Description:    用户登陆信息
 */
interface UserSession {
    /**
     * Both ids are returned as non-null Strings.
     */
    fun getUserId(): String
    fun getSessionId(): String
}
