package com.talvetra.camerax.media.filter

import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.util.concurrent.ConcurrentHashMap

// This file is an excerpt of FilterConfigHelper. This part holds the per-feature
// change and get functions for face and beauty parameters. It uses this member,
// declared in another part of the class:
//   private fun changeToCustom(key: String)
class FilterConfigHelper {

    //带滤镜的全部
    private var mFilterMap: ConcurrentHashMap<String, FaceParameter> = ConcurrentHashMap()

    //数据改变的全部
    private var mCacheFilterMap: ConcurrentHashMap<String, FaceParameter> = ConcurrentHashMap()

    /**
     * Each change method scales the slider value by one BeautyRatio constant and writes it to
     * every map that already holds the key. It never creates an entry, so a key that is absent
     * from both maps is a no-op.
     */
    private fun changeSkin(key: String, value: Float) {
        // The filtered map and the changed-data map are updated separately with the same scaled
        // value. Dropping either write would leave the two out of step for this key.
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.skin_smooth =
                value * BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
        // The cache map is the one the getters read, so this write is what makes the new value
        // visible to getSkin.
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.skin_smooth =
                value * BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
    }

    private fun getSkin(key: String): Float {
        // Getters read only mCacheFilterMap, never mFilterMap. A value written while the key
        // exists only in mFilterMap cannot be read back here.
        if (mCacheFilterMap.containsKey(key)) {
            // This divides by the same ratio that changeSkin multiplies by, so a get returns the
            // slider value that was last set, within float rounding. With ratio r, setting 0.6
            // stores 0.6 * r, and this returns 0.6 again.
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.skin_smooth / BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
        // A missing key gives 0f, which looks the same as a stored zero. Callers cannot tell an
        // absent entry from a cleared one.
        return 0f
    }

    private fun changeSkinWhitening(key: String, value: Float) {
        // The raw slider value is saved to preferences before any map check, so it is stored even
        // when neither map holds the key. It is stored unscaled, not multiplied by the whitening
        // ratio.
        GlobalPreferenceStore.saveFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, value)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.skin_whitening =
                value * BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.skin_whitening =
                value * BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
    }

    /**
     * This returns the whitening slider value. It reads skin_whitening and undoes
     * BEAUTY_FACE_TYPE_WHITENING_RATIO, which makes it the counterpart of changeSkinWhitening.
     */
    private fun getSkinColor(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.skin_whitening / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
        return 0f
    }

    private fun changeNasolabialFolds(key: String, value: Float) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.nasolabialFoldsAmount =
                value * BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.nasolabialFoldsAmount =
                value * BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
    }

    private fun getNasolabialFolds(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.nasolabialFoldsAmount / BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
        return 0f
    }

    private fun changeThinFace(key: String, value: Float) {
        // Every shape change calls changeToCustom first, before either map is written. Skin
        // smoothing, whitening and nasolabial folds never call it, so those three leave the
        // current selection as it is.
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            // The ratio comes first in this product, but the scaling rule is the same as the other
            // fields. getThinFace divides by BEAUTY_FACE_TYPE_MANDIBLE_RATIO to undo it.
            mFilterMap[key]!!.xCameraWarpLevelParams.mm_thin_face_ =
                    BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO * value

        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.mm_thin_face_ =
                    BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO * value
        }
    }

    private fun getThinFace(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.mm_thin_face_ / BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO
        }
        return 0f
    }

    private fun changeFaceWidth(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            // The face width field uses the FACE_LIFT ratio. getFaceWidth must divide by this same
            // constant, or the value read back will not match the value set.
            mFilterMap[key]!!.xCameraWarpLevelParams.face_width_ = value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.face_width_ = value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
    }

    private fun getFaceWidth(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.face_width_ / BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
        return 0f
    }

    private fun changeJawShape(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            // The jaw shape is written to chin_width_ with the FACE_CUT ratio. It is separate from
            // chin_length_, which changeChinLength sets with the CHIN ratio.
            mFilterMap[key]!!.xCameraWarpLevelParams.chin_width_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.chin_width_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
    }

    private fun getJawShape(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.chin_width_ / BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
        return 0f
    }

    private fun changeChinLength(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.chin_length_ =
                    BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO * value
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.chin_length_ =
                    BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO * value
        }
    }

    private fun getChinLength(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.chin_length_ / BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO
        }
        return 0f
    }

    private fun changeForehead(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.forehead_ud_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.forehead_ud_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
    }

    private fun getForehead(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.forehead_ud_ / BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
        return 0f
    }

    private fun changeShortenFace(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.short_face_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.short_face_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
    }

    private fun getShortenFace(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.short_face_ / BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
        return 0f
    }

    private fun changeBigEyes(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eye_size_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_size_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }

    }

    private fun getBigEyes(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_size_ / BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }
        return 0f
    }

    private fun changeEyeHeight(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eyeHeight =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eyeHeight =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
    }

    private fun getEyeHeight(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eyeHeight / BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
        return 0f
    }

    private fun changeEyeTilt(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eye_tilt_ratio_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_tilt_ratio_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
    }

    private fun getEyeTilt(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_tilt_ratio_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
        return 0f
    }

    private fun changeEyeDistance(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eye_distance_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_distance_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
    }

    private fun getEyeDistance(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_distance_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
        return 0f
    }

    private fun changeEyeBag(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            // The eye bag setting is stored in eyesAreaAmount. getEyeBag reads that same field
            // back with the EYE_BAG ratio.
            mFilterMap[key]!!.xCameraWarpLevelParams.eyesAreaAmount =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eyesAreaAmount =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
    }

    private fun getEyeBag(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eyesAreaAmount / BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
        return 0f
    }

    private fun changeEyeLids(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            // The eyelid field uses BEAUTY_FACE_TYPE_EYES_LIDS as its ratio. getEyeLids divides by
            // the same constant.
            mFilterMap[key]!!.xCameraWarpLevelParams.eye_lids =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_lids =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        }
    }

    private fun getEyeLids(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_lids / BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        }
        return 0f
    }

}
