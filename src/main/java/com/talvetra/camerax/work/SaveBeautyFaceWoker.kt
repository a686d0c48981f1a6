package com.talvetra.camerax.work

import androidx.work.Worker
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper

/**
 * Calls save with the user id of every face parameter in FilterConfigHelper's cache, then reports
 * success.
 */
class SaveBeautyFaceWoker : Worker() {
    override fun doWork(): Result {
        for (item: FaceParameter in FilterConfigHelper.getInstance().getAllFaceParameterFromCache()) {
            FilterConfigHelper.getInstance().save(item.userId)
        }

        return Result.SUCCESS
    }

}
