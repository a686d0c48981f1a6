/*
 * Provides one shared FaceConfigManager, created lazily on first access under a lock; the private
 * constructor prevents any other instance.
 */
package com.talvetra.camerax.media.faceconfig

import com.core.glcore.cv.MMCVInfo

/**
 * Description : 提供人脸配置信息
 * PackageName : com.talvetra.camerax.media.faceconfig
 */
class FaceConfigManager private constructor() {
    fun obtainFaceConfig(mmcvInfo: MMCVInfo) {
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FaceConfigManager() }
    }
}
