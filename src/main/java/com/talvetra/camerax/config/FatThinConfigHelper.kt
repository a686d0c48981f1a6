package com.talvetra.camerax.config

import android.text.TextUtils
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.foundation.device.FileUtils
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The fat_thin effect's face params: fat.json and thin.json of the effect folder. In group mode
 * the detected faces take the fat and the thin params in turn while started; stop puts each
 * user's saved params back.
 */
object FatThinConfigHelper {

    var mFatFaceBeautyParams: FaceBeautyParams? = null
    var mThinFaceBeautyParams: FaceBeautyParams? = null

    private var isStart = AtomicBoolean(false)

    private val mNormalFaceBeautyParamsMap: MutableMap<String, FaceBeautyParams> = LinkedHashMap()

    private val mFilterConfigHelper: FilterConfigHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        FilterConfigHelper.getInstance()
    }

    fun initSource(path: String) {
        mFatFaceBeautyParams = loadParams(path + File.separator + "fat.json")
        mThinFaceBeautyParams = loadParams(path + File.separator + "thin.json")
    }

    private fun loadParams(cfg: String): FaceBeautyParams? {
        if (!FileUtils.exists(cfg)) {
            return null
        }
        val styleInfoBean = GsonUtils.fromJson(FileUtils.readFileText(File(cfg)), StyleInfoBean::class.java)
        return FatHouseConfigHelper().buildFaceBeautyParams(styleInfoBean)
    }

    fun start() {
        if (isStart.getAndSet(true)) {
            return
        }
        mFilterConfigHelper.faceDetectCompleteParameters.toList().forEachIndexed { index, faceParameter ->
            if (TextUtils.isEmpty(faceParameter.userId)) {
                return@forEachIndexed
            }
            if (!mNormalFaceBeautyParamsMap.containsKey(faceParameter.userId)) {
                mNormalFaceBeautyParamsMap[faceParameter.userId] = faceParameter.xCameraWarpLevelParams.clone()
            }
            val params = if (index % 2 == 0) mFatFaceBeautyParams else mThinFaceBeautyParams
            params?.let {
                mFilterConfigHelper.removeAllBeautyFace(faceParameter.userId)
                mFilterConfigHelper.onFaceBeautyParamsComplete(it.clone(), faceParameter.userId)
            }
        }
    }

    /**
     * Single mode: the users' own params stay as they are (the fat and thin params go to the warp
     * filters), so only the state that stop puts back is kept.
     */
    fun saveSingleParams() {
        isStart.set(true)
        mFilterConfigHelper.faceDetectCompleteParameters.toList().forEach {
            if (!TextUtils.isEmpty(it.userId) && !mNormalFaceBeautyParamsMap.containsKey(it.userId)) {
                mNormalFaceBeautyParamsMap[it.userId] = it.xCameraWarpLevelParams.clone()
            }
        }
    }

    fun reset() {
        isStart.set(false)
    }

    fun stop() {
        isStart.set(false)
        mNormalFaceBeautyParamsMap.entries.forEach {
            mFilterConfigHelper.onFaceBeautyParamsComplete(it.value, it.key)
        }
        mNormalFaceBeautyParamsMap.clear()
    }
}
