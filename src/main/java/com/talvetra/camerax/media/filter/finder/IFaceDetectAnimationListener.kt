/*
 * Callbacks for face-detection animations, one per finished face and one when all finish.
 */
package com.talvetra.camerax.media.filter.finder

import com.talvetra.camerax.media.entity.FaceParameter

/**
 *  @desc： 人脸检测动画监听接口
 */
interface IFaceDetectAnimationListener{
    fun onAllAnimationComplete()
    fun onSingleAnimationComplete(faceParameter: FaceParameter)
}
