package com.talvetra.camerax.media.filter

import android.text.TextUtils
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds two maps of face parameters keyed by id. The change methods write to both maps, but the
 * get methods read only mCacheFilterMap, so a layer held only in mFilterMap is never returned by
 * them.
 */
class FilterConfigHelper {
    private val mFilterMap = ConcurrentHashMap<String, FaceParameter>()
    private val mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()

    /**
     * Sets or clears the shadow blend layer for id in both maps. A null param, or one with an
     * empty id, means "none": it removes an existing layer and is otherwise ignored. An id in
     * neither map is left untouched here.
     */
    private fun changeShadowBlend(id: String, param: MakeupLayer?) {
        // Called first on every change, whatever param is and whether id is in either map.
        changeToCustom(id)
        if (mFilterMap.containsKey(id)) {
            if (mFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = param
                } else {
                    mFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = param
                }
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = param
                } else {
                    mCacheFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = param
                }
            }
        }
    }

    /**
     * Returns the cached shadow blend layer, or a new empty MakeupLayer when the id or the layer
     * is absent, so callers never get null.
     */
    private fun getShadowBlend(id: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
                return mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND]!!
            }
        }
        return MakeupLayer()
    }

    /**
     * Same rules as changeShadowBlend, for the eye blend layer.
     */
    private fun changeEyeBlend(id: String, param: MakeupLayer?) {
        changeToCustom(id)
        if (mFilterMap.containsKey(id)) {
            if (mFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = param
                } else {
                    mFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = param
                }
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = param
                } else {
                    mCacheFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = param
                }
            }
        }
    }

    /**
     * Same rules as getShadowBlend, for the eye blend layer.
     */
    private fun getEyeBlend(id: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
                return mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND]!!
            }
        }
        return MakeupLayer()
    }

    /**
     * Same rules as changeShadowBlend, for the eyebrow layer. It also keeps brows_thickness_ in
     * step with the layer: param.value when a layer is set, 0 when one is removed. When "none" is
     * given and no layer exists, the thickness keeps its current value.
     */
    private fun changeEyeBrow(id: String, param: MakeupLayer?) {
        changeToCustom(id)
        if (mFilterMap.containsKey(id)) {
            if (mFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = param
                    mFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = param.value
                } else {
                    mFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_BROW)
                    mFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = 0f
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = param
                    mFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = param.value
                }
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = param
                    mCacheFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = param.value
                } else {
                    mCacheFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_BROW)
                    mCacheFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = 0f
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = param
                    mCacheFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = param.value
                }
            }
        }
    }

    /**
     * Same rules as getShadowBlend, for the eyebrow layer.
     */
    private fun getEyeBrow(id: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
                return mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW]!!
            }
        }
        return MakeupLayer()
    }

    /**
     * Same rules as changeShadowBlend, for the pupil layer.
     */
    private fun changePupil(id: String, param: MakeupLayer?) {
        changeToCustom(id)
        if (mFilterMap.containsKey(id)) {
            if (mFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] = param
                } else {
                    mFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_PUPIL)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] = param
                }
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] = param
                } else {
                    mCacheFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_PUPIL)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] = param
                }
            }
        }
    }

    /**
     * Same rules as getShadowBlend, for the pupil layer.
     */
    private fun getPupil(id: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL)) {
                return mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL]!!
            }
        }
        return MakeupLayer()
    }

    /**
     * Applies each listed field of params to id through its own change method. Fields of
     * FaceBeautyParams not named here are not applied.
     */
    private fun changeBeautyParams(id: String, params: FaceBeautyParams) {
        changeSkin(id, params.skin_smooth)
        changeSkinWhitening(id, params.skin_whitening)
        changeNasolabialFolds(id, params.nasolabialFoldsAmount)
        changeThinFace(id, params.mm_thin_face_)
        changeJawShape(id, params.chin_width_)
        changeChinLength(id, params.chin_length_)
        changeForehead(id, params.forehead_ud_)
        changeShortenFace(id, params.short_face_)
        changeFaceWidth(id, params.face_width_)
        changeEyeSparkle(id, params.eyeSparkle)
        changeBigEyes(id, params.eye_size_)
        changeEyeHeight(id, params.eyeHeight)
        changeEyeTilt(id, params.eye_tilt_ratio_)
        changeEyeDistance(id, params.eye_distance_)
        changeEyeBag(id, params.eyesAreaAmount)
        changeEyeLids(id, params.eye_lids)
        changeNoseLift(id, params.nose_lift_)
        changeNoseSize(id, params.nose_size_)
        changeNoseWidth(id, params.nose_width_)
        changeNoseBridgeWidth(id, params.nose_ridge_width_)
        changeNoseTipSize(id, params.nose_tip_size_)
        changeLipThickness(id, params.lip_thickness_)
        changeLipSize(id, params.lip_size_)
        changeTeethWhiten(id, params.teeth_whiten)
    }

    /**
     * Builds the makeup for the given face parameter and records whether its style was loaded.
     */
    private fun getMakeUpParams(parameter: FaceParameter): MakeUp {
        // A custom style counts as loaded at once; its makeup comes from the user's saved custom
        // params, not from a style file.
        if (parameter.style == BeautyStyleType.TYPE_BEAUTY_CUSTOM) {
            parameter.loadDefaultStyleComplete = true
            //是自定义样式
            return getCustomMakeupParams(parameter.userId)
        } else {
            // An empty styleId falls back to the stored default id, which itself defaults to
            // "none".
            var styleId = parameter.styleId
            if (TextUtils.isEmpty(styleId)) {
                styleId = GlobalPreferenceStore.loadString(SharePreferenceTag.STYLE_DEFAULT_ID, "none")
            }
            // -1 marks an unset version; the stored default is tried next, and it also defaults to
            // -1.
            var styleVersion = parameter.styleVersion
            if (styleVersion == -1) {
                styleVersion = GlobalPreferenceStore.loadInt(SharePreferenceTag.STYLE_DEFAULT_VERSION, -1)
            }
            // A style is read only when both an id and a version are known. If either is still
            // missing after the fallbacks, an empty MakeUp is returned and
            // loadDefaultStyleComplete is false, so callers can tell the style was not loaded.
            if (!TextUtils.isEmpty(styleId) && styleVersion != -1) {
                // Blocks the calling thread while the style is read; age and gender are passed to
                // the reader along with the id and version.
                val styleInfo = ReadJsonFromFileUtils.syncReadStyle(styleId, styleVersion, parameter.age, parameter.gender)
                // A null result is treated the same as a missing id or version: empty makeup, and
                // the style is marked as not loaded.
                if (styleInfo == null) {
                    parameter.loadDefaultStyleComplete = false
                    return MakeUp()
                }
                parameter.loadDefaultStyleComplete = true
                return buildFaceMakeUpParams(styleInfo)
            } else {
                parameter.loadDefaultStyleComplete = false
                return MakeUp()
            }
        }
    }

}
