package com.talvetra.foundation.account

/**
 * @Package:        com.talvetra.foundation.account
 * @ClassName:      UserSession
 * @Description:    用户登陆信息
 */
interface UserSession {
    /**
     * Either id may be null while no user is signed in.
     */
    val userId: String?
    val sessionId: String?
}
