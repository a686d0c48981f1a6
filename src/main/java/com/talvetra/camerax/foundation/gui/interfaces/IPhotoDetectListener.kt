/*
 * Extends the detection callbacks with overloads that also pass an optional array of byte buffers.
 */
package com.talvetra.camerax.foundation.gui.interfaces

import com.core.glcore.cv.MMCVInfo

/**
 * <p>
 * 照片检测监听
 * <p>
 */
interface IPhotoDetectListener : IDetectListener {
    fun obtainUserInfo(info: MMCVInfo, byteData: Array<ByteArray>?)

    fun obtainDetectConfig(info: MMCVInfo, byteData: Array<ByteArray>?)

}
