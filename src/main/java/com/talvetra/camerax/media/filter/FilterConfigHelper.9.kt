package com.talvetra.camerax.media.filter

import android.text.TextUtils
import com.google.gson.Gson
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceMakeUpParams
import com.talvetra.camerax.gui.db.MakeUpParams
import com.talvetra.camerax.media.constants.MakeupDetailID
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.welnotec.beauty.BeautyWarpParams
import java.util.concurrent.ConcurrentHashMap

// Applies style beauty settings to the filter parameters and builds custom beauty and
// makeup parameters from stored face configs.
class FilterConfigHelper {

    private var mFilterMap: ConcurrentHashMap<String, FaceParameter> = ConcurrentHashMap()

    private val params = BeautyWarpParams()

    /**
     * Updates only an entry already in mFilterMap that has warp params. An unknown id or null
     * xCameraWarpLevelParams changes nothing. Shape and smoothing values come from the style, but
     * whitening and face illumination do not.
     */
    private fun changeFilterMap(id: String, filter: StyleInfoBean) {
        mFilterMap[id]?.let {
            if (it.xCameraWarpLevelParams != null) {
                val skinWhitningLevel = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0f)
                // Whitening ignores the style and uses the stored user level scaled down by
                // BEAUTY_FACE_TYPE_WHITENING_RATIO. With no stored value, the level is 0.
                val skinWhiteningRatio = skinWhitningLevel / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
                mFilterMap[id]!!.xCameraWarpLevelParams.skin_smooth = filter.skinSmoothingSettings.amount.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.setSkin_whitening(skinWhiteningRatio)
                mFilterMap[id]!!.xCameraWarpLevelParams.nasolabialFoldsAmount = filter.skinSmoothingSettings.nasolabialFoldsAreaAmount.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.mm_thin_face_ = filter.faceAdjustments.thinFace.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.chin_width_ = filter.faceAdjustments.jawShape.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.chin_length_ = filter.faceAdjustments.chinLength.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.forehead_ud_ = filter.faceAdjustments.forehead.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.short_face_ = filter.faceAdjustments.shortenFace.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.face_width_ = filter.faceAdjustments.faceWidth.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eye_size_ = filter.faceAdjustments.eyeSize.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eye_tilt_ratio_ = filter.faceAdjustments.eyeTilt.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eye_distance_ = filter.faceAdjustments.eyeDistance.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eyesAreaAmount = filter.skinSmoothingSettings.eyesAreaAmount.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_lift_ = filter.faceAdjustments.noseLift.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_size_ = filter.faceAdjustments.noseSize.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_width_ = filter.faceAdjustments.noseWidth.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_ridge_width_ = filter.faceAdjustments.noseRidgeWidth.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_tip_size_ = filter.faceAdjustments.noseTipSize.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.lip_thickness_ = filter.faceAdjustments.lipThickness.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.lip_size_ = filter.faceAdjustments.mouthSize.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eyeSparkle = filter.faceAdjustments.eyeSparkle.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.teeth_whiten = filter.teethWhitenSettings.amount.toFloat()

                // Face illumination follows the filter currently selected for the recorder index,
                // not the style being applied.
                val index = StateManager.Recorder.instance.index
                val selectedFilterId = FilterManager.instance
                        .getFilterId(DeviceInfo.getContext(), index)
                // Stays 0 when filterExtMap has no entry for the selected filter id.
                var defaultFaceIllumination = 0f
                UIDataCacheManager.filterExtMap[selectedFilterId]?.let {
                    defaultFaceIllumination = it.defaultFaceIlluminationAmount
                }
                mFilterMap[id]!!.xCameraWarpLevelParams.setFaceIllumination(defaultFaceIllumination)
            }
        }
    }

    /**
     * Always returns a FaceBeautyParams. It keeps its defaults when no config row exists for id,
     * or when the JSON parses to null and ownerBeautyParams is also null.
     */
    fun getCustomBeautyParams(id: String): FaceBeautyParams {
        val params = FaceBeautyParams()
        val faceConfigBean = DBHelperFactory.getFaceConfigTable().getFaceConfigById(id)
        if (faceConfigBean != null) {
            // The stored JSON keeps its quotes backslash-escaped, so they are unescaped before
            // Gson parses it. Malformed JSON makes fromJson throw, and that exception is not
            // caught here.
            val json = faceConfigBean.beauty.replace("\\\"", "\"")
            val bean = Gson().fromJson(json, FaceBeautyParams::class.java)
            // Gson yields null for empty JSON, so the owner's cached params are used instead.
            val localBeauty = bean ?: UIDataCacheManager.ownerBeautyParams
            if (localBeauty != null) {
                val beautyLevel = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0f)
                params.skin_smooth = localBeauty.skin_smooth
                // Here the stored whitening level is passed unscaled, unlike changeFilterMap,
                // which divides it by BEAUTY_FACE_TYPE_WHITENING_RATIO.
                params.setSkin_whitening(beautyLevel)
                params.nasolabialFoldsAmount = localBeauty.nasolabialFoldsAmount
                params.mm_thin_face_ = localBeauty.mm_thin_face_
                params.chin_width_ = localBeauty.chin_width_
                params.chin_length_ = localBeauty.chin_length_
                params.forehead_ud_ = localBeauty.forehead_ud_
                params.short_face_ = localBeauty.short_face_
                params.face_width_ = localBeauty.face_width_
                params.eye_size_ = localBeauty.eye_size_
                params.eye_tilt_ratio_ = localBeauty.eye_tilt_ratio_
                params.eye_distance_ = localBeauty.eye_distance_
                params.eyesAreaAmount = localBeauty.eyesAreaAmount
                params.eye_lids = localBeauty.eye_lids
                params.nose_lift_ = localBeauty.nose_lift_
                params.nose_size_ = localBeauty.nose_size_
                params.nose_width_ = localBeauty.nose_width_
                params.nose_ridge_width_ = localBeauty.nose_ridge_width_
                params.nose_tip_size_ = localBeauty.nose_tip_size_
                params.lip_thickness_ = localBeauty.lip_thickness_
                params.lip_size_ = localBeauty.lip_size_
                params.eyeSparkle = localBeauty.eyeSparkle
                params.teeth_whiten = localBeauty.teeth_whiten
                return params
            }
            return params
        }
        return params
    }

    /**
     * Always returns a MakeUp. It has no layers added when no config row exists or the JSON parses
     * to null.
     */
    fun getCustomMakeupParams(id: String): MakeUp {
        val makeUp = MakeUp()
        val faceConfigBean = DBHelperFactory.getFaceConfigTable().getFaceConfigById(id)
        if (faceConfigBean != null) {
            // Quotes are stored backslash-escaped and must be unescaped before parsing. Malformed
            // JSON makes fromJson throw.
            val json = faceConfigBean.makeup.replace("\\\"", "\"")
            val faceMakeUpParams = Gson().fromJson(json, FaceMakeUpParams::class.java)
            if (faceMakeUpParams != null) {
                // Each makeup type maps to one fixed MakeupDetailID and is stored under its own
                // type key. A later entry of the same type replaces an earlier one. Entries with
                // an empty id or an unlisted type add no layer.
                for (params: MakeUpParams in faceMakeUpParams.list) {
                    if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = buildLayer(params.name, MakeupDetailID.BLUSH, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = buildLayer(params.name, MakeupDetailID.LIPS_2, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = buildLayer(params.name, MakeupDetailID.EYE_SPARKLE, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = buildLayer(params.name, MakeupDetailID.FACE_SHADOWS, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = buildLayer(params.name, MakeupDetailID.EYE_SHADOW, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = buildLayer(params.name, MakeupDetailID.EYE_BROW, params.id, params.value)
                        }
                    }
                }
                return makeUp
            }
            return makeUp
        }
        return makeUp
    }
}
