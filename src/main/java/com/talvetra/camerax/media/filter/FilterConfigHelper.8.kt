package com.talvetra.camerax.media.filter

import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps two maps of face parameters keyed by the same id: the live filter values and a cached
 * copy.
 */
class FilterConfigHelper {
    /**
     * 美颜参数map
     */
    private val mFilterMap = ConcurrentHashMap<String, FaceParameter>()
    /**
     * 缓存美颜参数 map
     */
    private val mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()

    /**
     * 获取美颜样式名称，非空判断
     */
    fun getStyleName(id: String): String {
        // The live map is checked before the cache, so a live entry's name wins over a cached one.
        var faceParameter: FaceParameter?

        if (mFilterMap.containsKey(id)) {
            faceParameter = mFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleName
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            faceParameter = mCacheFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleName
            }
        }

        // An empty name is returned when neither map holds a non-null entry for the id.
        return ""
    }

    /**
     * 获取美颜样式版本号，非空判断
     */
    fun getStyleVersion(id: String): Int {
        var faceParameter: FaceParameter?

        if (mFilterMap.containsKey(id)) {
            faceParameter = mFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleVersion
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            faceParameter = mCacheFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleVersion
            }
        }

        // -1 is returned when neither map has a version for the id.
        return -1
    }

    /**
     * 获取美颜样式id，非空判断
     */
    fun getStyleId(id: String): String {
        var faceParameter: FaceParameter?

        if (mFilterMap.containsKey(id)) {
            faceParameter = mFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleId
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            faceParameter = mCacheFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleId
            }
        }

        return ""
    }

    /**
     * 获取美颜类型，优先获取 cache
     */
    fun getBeautyStyle(id: String): Int {
        // Unlike the other getters, the cache is checked first here, so a cached style overrides
        // the live one.
        if (mCacheFilterMap.containsKey(id)) {
            return mCacheFilterMap.get(id)!!.style
        }
        if (mFilterMap.containsKey(id)) {
            return mFilterMap.get(id)!!.style
        }

        // An id found in neither map falls back to the default beauty type.
        return BeautyStyleType.TYPE_BEAUTY_DEFAULT
    }

    /**
     * 修改放入缓存、将缓存的美颜参数，应用到当前滤镜
     */
    fun buildFaceBeautyParamValue(id: String, bean: StyleInfoBean?) {
        // A null bean leaves both maps unchanged.
        bean ?: return
        // The cache is updated before the live filter map.
        changeCacheMap(id, bean)
        // 美颜滤镜参数
        changeFilterMap(id, bean)
    }

    /**
     * Runs only when the cache already holds an entry for the id and the params are non-null; the
     * live map is written only after the cache, and never for ids the cache lacks.
     */
    fun buildFaceBeautyParamValue(id: String, faceBeautyParams: FaceBeautyParams?) {
        if (mCacheFilterMap.containsKey(id)) {
            val faceParameter = mCacheFilterMap.get(id)
            if (faceParameter != null && faceBeautyParams != null) {
                faceParameter.xCameraWarpLevelParams = faceBeautyParams
                if (mFilterMap.containsKey(id)) {
                    val filterFaceParameter = mFilterMap.get(id)
                    filterFaceParameter?.xCameraWarpLevelParams = faceBeautyParams
                }
            }
        }
    }

    /**
     * 只更新缓存
     */
    private fun changeCacheMap(id: String, bean: StyleInfoBean) {
        // Returns early when the cache has no entry for this id, so this method never adds new
        // entries.
        mCacheFilterMap[id]?.xCameraWarpLevelParams ?: return

        // 设置美肤
        val skinWhitening = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0.0f)

        mCacheFilterMap[id]!!.xCameraWarpLevelParams.skin_smooth = bean.skinSmoothingSettings.amount.toFloat()
        // Whitening comes from the stored preference (default 0), not from the bean, scaled down
        // by the whitening ratio.
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.skin_whitening = skinWhitening / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.setNasolabialFoldsAmount(bean.skinSmoothingSettings.nasolabialFoldsAreaAmount.toFloat())

        // 美型
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.mm_thin_face_ = bean.faceAdjustments.thinFace.toFloat()   // 瘦脸
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.chin_width_ = bean.faceAdjustments.jawShape.toFloat()     // 下颌
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.chin_length_ = bean.faceAdjustments.chinLength.toFloat()  // 下巴
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.forehead_ud_ = bean.faceAdjustments.forehead.toFloat()    // 额头
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.short_face_ = bean.faceAdjustments.shortenFace.toFloat()   // 短脸
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.face_width_ = bean.faceAdjustments.faceWidth.toFloat()     // 脸宽

        // 眼部、鼻部、唇部
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_size_ = bean.faceAdjustments.eyeSize.toFloat()                     // 大眼
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_tilt_ratio_ = bean.faceAdjustments.eyeTilt.toFloat()               // 眼角
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_distance_ = bean.faceAdjustments.eyeDistance.toFloat()             // 眼距
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.setEyesAreaAmount(bean.skinSmoothingSettings.eyesAreaAmount.toFloat())         // 眼部区域amount
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_lift_ = bean.faceAdjustments.noseLift.toFloat()                 // 鼻子上提
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_size_ = bean.faceAdjustments.noseSize.toFloat()                 // 鼻子大小
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_width_ = bean.faceAdjustments.noseWidth.toFloat()               // 鼻翼宽度
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_ridge_width_ = bean.faceAdjustments.noseRidgeWidth.toFloat()     // 鼻梁宽度
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_tip_size_ = bean.faceAdjustments.noseTipSize.toFloat()           // 鼻头大小
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.lip_thickness_ = bean.faceAdjustments.lipThickness.toFloat()          // 唇厚
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.lip_size_ = bean.faceAdjustments.mouthSize.toFloat()                  // 嘴巴大小
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.setEyeSparkle(bean.faceAdjustments.eyeSparkle.toFloat())        // 亮眼睛

        mCacheFilterMap[id]!!.xCameraWarpLevelParams.setTeeth_whiten(bean.teethWhitenSettings.amount.toFloat()) // 美牙 amount

        // Face illumination follows the default amount of the filter currently selected for this
        // recorder index; it is 0 when that filter has no extra data.
        val index = StateManager.Recorder.instance.index
        // 判断是否有滤镜设置value，根据当前滤镜默认提亮amount设置面部提亮amount
        val faceIlluminationAmount = UIDataCacheManager.filterExtMap[FilterManager.instance.getFilterId(DeviceInfo.getContext(), index)]?.defaultFaceIlluminationAmount
                ?: 0f
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.setFaceIllumination(faceIlluminationAmount)
    }
}
