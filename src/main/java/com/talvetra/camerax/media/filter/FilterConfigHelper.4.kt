package com.talvetra.camerax.media.filter

import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.media.constants.MakeupDetailID
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeupLayer
import java.util.concurrent.ConcurrentHashMap

/**
 * Both maps are keyed by user id. This class never adds or removes entries. It only changes
 * FaceParameter objects that are already in them.
 */
class FilterConfigHelper {

    /**
     * 效果map（美妆、美型等）
     */
    private var mFilterMap = ConcurrentHashMap<String, FaceParameter>()
    /**
     * 效果缓存map，读取数值时以此为准
     */
    private var mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()

    /**
     * Writes the same scaled value into both maps so the filter map and the cache agree. A user
     * missing from a map is skipped rather than added. changeToCustom runs first, even when
     * neither map holds the user.
     */
    private fun changeNoseLift(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_lift_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_lift_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO)
        }
    }

    /**
     * Reads only the cache map and divides out the ratio the setter multiplied in, so it returns
     * the caller's original scale. With a ratio of 0.5, setting 40 stores 20 and this returns 40.
     * Every getter below pairs with its setter the same way.
     */
    private fun getNoseLift(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_lift_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
        }
        // An unknown user reads as 0, which looks the same as a stored zero.
        return 0.0f
    }

    private fun changeNoseSize(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_size_ = (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_size_ = (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO)
        }
    }

    private fun getNoseSize(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
        }
        return 0.0f
    }

    private fun changeNoseWidth(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_width_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_width_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO)
        }
    }

    private fun getNoseWidth(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_width_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
        }
        return 0.0f
    }

    private fun changeNoseBridgeWidth(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_ridge_width_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO * value)

        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_ridge_width_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO)
        }
    }

    private fun getNoseRidgeWidth(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_ridge_width_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
        }
        return 0.0f
    }

    private fun changeNoseTipSize(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_tip_size_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_tip_size_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO)
        }
    }

    private fun getNoseTipSize(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_tip_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
        }
        return 0.0f
    }

    private fun changeLipThickness(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.lip_thickness_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_thickness_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO)
        }
    }

    private fun getLipThickness(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_thickness_ / BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
        }
        return 0.0f
    }

    private fun changeLipSize(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.lip_size_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_size_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO)
        }
    }

    private fun getLipSize(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_size_ / BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
        }
        return 0.0f
    }

    private fun changeTeethWhiten(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.teeth_whiten =
                (BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.teeth_whiten =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO)
        }
    }

    private fun changeEyeSparkle(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.eyeSparkle =
                (BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyeSparkle =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO)
        }
    }


    private fun getTeethWhiten(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.teeth_whiten/ BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO
        }
        return 0.0f
    }

    private fun getEyeSparkle(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyeSparkle / BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
        }
        return 0.0f
    }

    /**
     * Unlike the other setters, this one does not call changeToCustom.
     */
    private fun changeFaceIllumination(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.faceIllumination =
                (BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.faceIllumination =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO)
        }
    }

    private fun getFaceIllumination(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.faceIllumination / BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        }
        return 0.0f
    }

    /**
     * Only the filter map is checked, so an entry that exists only in the cache reports false.
     */
    fun hasBeautyFace(id: String): Boolean {
        if (mFilterMap.containsKey(id)) {
            return mFilterMap[id]!!.xCameraWarpLevelParams.isChanged
        }
        return false
    }

    /**
     * 清理美型效果
     */
    fun removeAllBeautyFace(id: String) {
        //重置美形
        if (mFilterMap.containsKey(id)) {
            mFilterMap[id]!!.xCameraWarpLevelParams.reset()
        }
        if (mCacheFilterMap.containsKey(id)) {
            mCacheFilterMap[id]!!.xCameraWarpLevelParams.reset()
        }
        // Runs after both resets, and even when neither map holds the id.
        changeToCustom(id)
    }

    /**
     * 是否存在美妆效果
     */
    fun hasMakeUp(id: String): Boolean {
        // The filter map takes precedence. If it holds the id, its layers decide the answer even
        // when the cache entry has layers.
        if (mFilterMap.containsKey(id)) {
            return mFilterMap[id]!!.makeUp.layersList.isNotEmpty()
        }
        if (mCacheFilterMap.containsKey(id)) {
            return mCacheFilterMap[id]!!.makeUp.layersList.isNotEmpty()
        }
        return false
    }

    /**
     * 清理美妆效果
     */
    fun removeAllMakeUp(id: String) {
        if (mFilterMap.containsKey(id)) {
            mFilterMap[id]!!.makeUp.layers.clear()
        }
        if (mCacheFilterMap.containsKey(id)) {
            mCacheFilterMap[id]!!.makeUp.layers.clear()
        }
        // As in removeAllBeautyFace, this runs after clearing and whether or not the id is
        // present.
        changeToCustom(id)
    }

    fun changeBeautyMakeupValue(id: String, userId: String, layer: MakeupLayer?) {
        // An id that matches none of these branches is ignored. The layer, possibly null, is
        // passed through unchanged.
        when (id) {
            MakeupDetailID.BLUSH -> changeBlush(userId, layer)
            MakeupDetailID.LIPS_2 -> changeLipStick(userId, layer)
            MakeupDetailID.FACE_SHADOWS -> changeShadowBlend(userId, layer)
            MakeupDetailID.EYE_SHADOW -> changeEyeBlend(userId, layer)
            MakeupDetailID.EYE_BROW -> changeEyeBrow(userId, layer)
            MakeupDetailID.PUPIL -> changePupil(userId, layer)
        }
    }

    /**
     * 修改美妆整体强度, styleID 为写入 makeupvalueMap 的键
     * @param progress 进度条进度 0~100
     */
    fun changeBeautyMakeupProgress(userId: String, progress: Int, styleID: String) {
        // Progress maps linearly to the makeup value, so 75 gives 0.75. It is not clamped, so 150
        // gives 1.5. The cache is written before the filter map.
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null) {
            mCacheFilterMap[userId]!!.makeUp.setValue(progress / 100f)
            // Each styleID keeps only its latest progress, and a repeated styleID overwrites the
            // earlier one.
            mCacheFilterMap[userId]!!.makeUp.makeupvalueMap.put(styleID, progress)
        }
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null) {
            mFilterMap[userId]!!.makeUp.setValue(progress / 100f)
            mFilterMap[userId]!!.makeUp.makeupvalueMap.put(styleID, progress)
        }
    }
}
