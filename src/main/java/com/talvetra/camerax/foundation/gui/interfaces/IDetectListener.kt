/*
 * Callback contract for detection results: two methods receive a vision info object, and
 * obtainFaceConfig receives a user record together with face, brightness and gesture data.
 */
package com.talvetra.camerax.foundation.gui.interfaces

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.gui.db.UserBean
import com.welnotec.SingleFaceInfo

/**
 * <p>
 * 照片检测监听
 * <p>
 */
interface IDetectListener {
    fun obtainUserInfo(info: MMCVInfo)
    fun obtainDetectConfig(info: MMCVInfo)
    /**
     * brightLevel defaults to 1f, so callers can omit it.
     */
    fun obtainFaceConfig(
        userBean: UserBean,
        brightLevel: Float = 1f,
        info: SingleFaceInfo,
        faceData: FloatArray,
        gestureData: ByteArray
    )

}
