package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.UserProfileMeBean

/**
 * description: 获取“我的”tab的资料
 */
class UserProfileMeRequest : BaseDokiApiRequest<UserProfileMeBean>("/user/profile/me")
