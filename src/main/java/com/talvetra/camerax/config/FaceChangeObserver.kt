/*
 * Turns sets of tracking ids into face add, remove and detection-timeout events. Ids are mapped to
 * userIds through FilterConfigHelper's face parameter map. mCurrentDetectFace holds the userIds
 * already announced, so each face is added once until it is removed or cleared.
 * mDetectTimeOutFaces holds face ids whose timeout event has been posted.
 */
package com.talvetra.camerax.config

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.gui.event.FaceDetectEvent
import com.talvetra.camerax.gui.event.FaceDetectTimeOutEvent
import com.talvetra.camerax.gui.event.PhotoDetectCompleteEvent
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.foundation.eventbus.EventPoster

class FaceChangeObserver {

    //已经移除的人脸列表
    private val mRemoveFaces: MutableList<String> = ArrayList()
    //新加的人脸列表
    private val mAddFaces: MutableList<String> = ArrayList()
    //检测到的人脸列表　
    private val mCurrentDetectFace: MutableList<String> = ArrayList()
    //存储检测超时的人脸
    private val mDetectTimeOutFaces = mutableListOf<Int>()

    /**
     * 人脸检测通知方法
     */
    fun onFaceAdd(detected: Set<Int>) {
        // An empty set posts nothing and leaves every list unchanged.
        if (detected.isEmpty()) {
            return
        }

        mAddFaces.clear()

        detected.forEach {
            val parameter = FilterConfigHelper.getInstance().getFaceParameterFromMap(it)
            // Ids with no stored parameter are skipped, and a userId already tracked is not
            // announced again.
            if (parameter != null && !mCurrentDetectFace.contains(parameter.userId)) {
                mCurrentDetectFace.add(parameter.userId)
                mAddFaces.add(parameter.userId)
            }
        }

        if(mAddFaces.isNotEmpty()){
            EventPoster.post(FaceDetectEvent(FaceDetectEvent.FaceDetectType.FACE_ADD, mAddFaces))
        }

    }

    fun onFaceRemove(detected: Set<Int>, mmcvInfo: MMCVInfo?) {

        // An empty set forgets all tracked faces without posting a remove event.
        if (detected.isEmpty()) {
            mCurrentDetectFace.clear()
            return
        }

        mRemoveFaces.clear()
        detected.forEach {
            // An id still present in the latest tracking info is not treated as gone; with a null
            // mmcvInfo, no id is kept.
            val filterList = mmcvInfo?.videoInfo?.facesinfo_?.filter { info -> info.tracking_id_ == it }
            if (filterList?.isNotEmpty() == true) {
                return@forEach
            }
            val parameter = FilterConfigHelper.getInstance().getFaceParameterFromMap(it)
            parameter?.let {info ->
                mCurrentDetectFace.remove(info.userId)
                mRemoveFaces.add(info.userId)
                FilterConfigHelper.getInstance().resetFacePoint(info.userId)
            }
        }

        if (mRemoveFaces.isNotEmpty()) {
            EventPoster.post(FaceDetectEvent(FaceDetectEvent.FaceDetectType.FACE_REMOVE, mRemoveFaces))
        }

    }

    /**
     * 检测检测超时
     */
    fun onFaceDetectTimeOut() {
        //检测当前是否有检测超时的人脸
        val currentTime = System.currentTimeMillis()
        val faceParameters = FilterConfigHelper.getInstance().faceParameters
        faceParameters.forEach {
            // Each face gets one true event once 1000 ms have passed since detectTime without
            // completion, and one false event when it completes later; the list stops repeats.
            if (it.isFaceDetectComplete && mDetectTimeOutFaces.contains(it.faceID)) {
                mDetectTimeOutFaces.remove(it.faceID)
                EventPoster.post(FaceDetectTimeOutEvent(false, it.faceID))
            } else if (!it.isFaceDetectComplete && currentTime - it.detectTime >= 1000
                && !mDetectTimeOutFaces.contains(it.faceID)) {
                mDetectTimeOutFaces.add(it.faceID)
                EventPoster.post(FaceDetectTimeOutEvent(true, it.faceID))
            }
        }
    }

    /**
     * 面部检测完成
     */
    fun onFaceDetectComplete() {
        // Drops all per-face timeout state and posts a single false event addressed to all faces.
        mDetectTimeOutFaces.clear()
        EventPoster.post(FaceDetectTimeOutEvent(false, FaceDetectTimeOutEvent.ALL))
    }

    /**
     * 照片检测完成
     */
    fun onPhotoDetectComplete() {
        EventPoster.post(PhotoDetectCompleteEvent())
    }

    fun destroy() {
        mRemoveFaces.clear()
        mAddFaces.clear()
        mCurrentDetectFace.clear()
    }

}
