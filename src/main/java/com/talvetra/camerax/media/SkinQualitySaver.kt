/*
 * Listener that stores each user's skin smoothing strength through FilterConfigHelper when the
 * quality result completes.
 */
package com.talvetra.camerax.media

import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.quality.skin.SkinQualityListener

/**
 * 用于保存美肤的强度信息
 */
internal class SkinQualitySaver : SkinQualityListener {

    override fun skinQualityComplete(handler: Int, user_id: String, quality: Float) {
        // Zero and negative strengths are dropped, so this listener never stores a non-positive
        // value.
        if (quality <= 0) return
        FilterConfigHelper.instance.saveSkinQuality(user_id, quality)
    }
}
