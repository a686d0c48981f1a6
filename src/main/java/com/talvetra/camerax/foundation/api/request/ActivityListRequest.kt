package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.ActivityIconBean

/**
 * description:  最新运营活动图标接口
 */
class ActivityListRequest: BaseDokiApiRequest<ActivityIconBean>("/resource/list/activity")
