/*
 * Loads beauty and makeup parameters for a face request on a background pool and reports them
 * through FilterConfigHelper. startLoadConfig first adds the caller's id to a synchronized pending
 * list, which stops duplicate requests. The worker fetches the user with the most recognitions,
 * then reports beauty params and age and gender under the caller's id. Loaded params replace the
 * stored fields, which the getters then return.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.foundation.executor.ThreadPools
import java.util.Collections
import java.util.LinkedList

/**
 * A new instance starts with default-constructed FaceBeautyParams and MakeUp, which the getters
 * return until a load replaces them.
 */
class DefaultFaceConfigHelper {

    private var mFaceBeautyParams = FaceBeautyParams()
    private var mMakeupParams = MakeUp()
    private val DEFAULT_AGE:Int = 25
    private val DEFAULT_GENDER:Int = 2
    private val DEFAULT_FACE_BEAUTY_PROGRESS:Float = 0.7f

    /**
     * Holds the ids whose load is in progress; it is synchronized because the worker thread
     * removes entries while callers add them.
     */
    private val mUserList = Collections.synchronizedList(LinkedList<String>())
    /**
     * Resolved on first use, which may be on the worker thread.
     */
    private val mFilterConfigHelper:FilterConfigHelper by lazy {
        FilterConfigHelper.getInstance()
    }

    fun startLoadConfig(tmpUserId:String){
        // A second request for an id still in progress returns at once and does not start a second
        // worker.
        if(mUserList.contains(tmpUserId))
            return
        mUserList.add(tmpUserId)
        ThreadPools.rightNowExecutor.execute{
            val tmpUserInfo = DBHelperFactory.userTable.mostRecognizeNumUserInfo
            // This call's id is removed even with no recognized user, so later requests for it
            // are accepted again.
            mUserList.remove(tmpUserId)
            tmpUserInfo?:return@execute
            // Uses this call's own queued id.
            val userId = tmpUserId
            // The params are looked up by the recognized user's id, but each completion callback
            // is tagged with the requesting id.
            startLoadCustomBeautyParams(tmpUserInfo.user_id,userId)
            mFilterConfigHelper.onFaceInfoComplete(tmpUserInfo.age,tmpUserInfo.gender,userId)
        }
    }

    private fun startLoadCustomBeautyParams(recognizedUserId:String,userId: String){
        // This field is written from the worker thread, so a getter on another thread may still
        // see the earlier value.
        mFaceBeautyParams = mFilterConfigHelper.getCustomBeautyParams(recognizedUserId)
        mFilterConfigHelper.onFaceBeautyParamsComplete(mFaceBeautyParams,userId)
    }
    private fun startLoadCustomMakeupParams(recognizedUserId:String,userId: String){
        mMakeupParams = mFilterConfigHelper.getCustomMakeupParams(recognizedUserId)
        mFilterConfigHelper.onMakeupParamsComplete(mMakeupParams,userId)
    }
    private fun startLoadFaceBeautyParams(styleInfoBean: StyleInfoBean, progress:Float, userId: String){
        mFaceBeautyParams = mFilterConfigHelper.buildFaceBeautyParams(styleInfoBean,progress)
        mFilterConfigHelper.onFaceBeautyParamsComplete(mFaceBeautyParams,userId)
    }

    private fun startLoadMakeupParams(styleInfoBean: StyleInfoBean, userId: String){
        mMakeupParams = mFilterConfigHelper.buildFaceMakeUpParams(styleInfoBean)
        mFilterConfigHelper.onMakeupParamsComplete(mMakeupParams,userId)
    }
    /**
     * This is the most recently loaded beauty params, or the initial default if no load has
     * finished yet.
     */
    fun getDefaultFaceBeautyParams():FaceBeautyParams = mFaceBeautyParams

    fun getDefaultMakeupParams():MakeUp = mMakeupParams

}
