package com.talvetra.camerax.media.filter

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.gui.bean.BeautyFaceID
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import com.welnotec.beauty.BeautyWarpParams
import com.welnotec.beauty.XCameraWarpLevelParams
import java.util.concurrent.ConcurrentHashMap

class FilterConfigHelper {

    /**
     * key:userId;value:faceParameter
     */
    private var mFilterMap = ConcurrentHashMap<String, FaceParameter>()

    /**
     * 缓存，key:userId;value:faceParameter
     */
    private var mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()

    /**
     * Reused warp params, filled for every frame by buildParams
     */
    private val params = BeautyWarpParams()

    fun config(mmcvInfo: MMCVInfo) {
        buildParams(mmcvInfo) ?: return
    }

    /**
     * Fills the shared params instance in place and returns it, so every frame gets the same
     * object. Returns null when no face is detected, and the fields keep the previous frame's
     * values.
     */
    private fun buildParams(info: MMCVInfo): BeautyWarpParams? {
        if (info.videoInfo.facesinfo_ == null || info.videoInfo.facesinfo_.isEmpty()) {
            return null
        }

        params.image_width_ = info.width
        params.image_height_ = info.height
        params.is_stable_ = false
        params.multifaces_switch_ = true
        params.fliped_show_ = info.isFrontCamera
        params.warp_type_ = 10
        params.restore_degree_ = info.restoreDegree
        params.rotate_degree_ = info.cameraDegree
        params.face_warp_gradual_switch_ = true

        // The three arrays are rebuilt every frame at the face count, so slot i always matches
        // facesinfo_[i].
        params.warp_level_group_ = arrayOfNulls<XCameraWarpLevelParams>(info.videoInfo.facesinfo_.size)
        params.landmarks104_ = arrayOfNulls(info.videoInfo.facesinfo_.size)
        params.euler_angle_ = arrayOfNulls(info.videoInfo.facesinfo_.size)

        // For 90/270 degree rotation the image dimensions are swapped
        var width = info.width
        var height = info.height
        // True for 90 and 270 (also -90 or 450), and false for 0, 180 or any value not a multiple
        // of 90. For example, 1280x720 with restoreDegree 90 is mapped as 720x1280.
        if (info.restoreDegree % 90 == 0 && info.restoreDegree % 180 != 0) {
            width = info.height
            height = info.width
        }

        for ((i, faceInfo) in info.videoInfo.facesinfo_.withIndex()) {
            // For an unknown tracking id this is a fresh FaceParameter that is never put in
            // mFilterMap. The values written below then last for this frame only.
            val faceP = findFaceParameter(faceInfo.tracking_id_)
            faceP.landMark104 = faceInfo.landmarks_104_
            faceP.landMark137 = faceInfo.landmarks_137_

            faceP.eulerAngles = faceInfo.euler_angles_

            faceP.faceBoundArray = faceInfo.face_rect_

            // Throws if the face carries no 104 or 137 landmarks. The existing point arrays are
            // passed in so the call can write into them.
            faceP.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(faceP.landMark104!!, width, height, faceP.pointVertexCoord104)
            faceP.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(faceP.landMark137!!, width, height, faceP.pointVertexCoord137)
            faceP.pointLandMark104 = FaceTriangulation.landMarkToPoint(faceP.landMark104!!, width, height, faceP.pointLandMark104)
            faceP.pointLandMark137 = FaceTriangulation.landMarkToPoint(faceP.landMark137!!, width, height, faceP.pointLandMark137)
            faceP.faceWarpLandMark104 = FaceTriangulation.transformLandMark104Points(faceInfo.landmarks_104_, faceP.faceWarpLandMark104)

            params.landmarks104_[i] = faceP.faceWarpLandMark104
            params.euler_angle_[i] = faceInfo.euler_angles_

            // Takes the stored level params by index and does not copy them. This assumes
            // getFaceParameters() has at least as many entries as there are detected faces, in the
            // same order.
            if (hasErrorFace()) {
                params.warp_level_group_[i] = getFaceParameters().elementAt(i).xCameraWarpLevelParams
            } else {
                // Cloned so that zeroing eye_size_ changes only this frame's copy and not the
                // stored parameter.
                params.warp_level_group_[i] = faceP.xCameraWarpLevelParams.clone() as XCameraWarpLevelParams
                params.warp_level_group_[i]?.eye_size_ = 0.0f
            }
        }

        return params
    }

    /**
     * Returns the first match. ConcurrentHashMap has no fixed iteration order, so with duplicate
     * faceIDs the result is arbitrary. Returns null when nothing matches.
     */
    fun getFaceParameterFromMap(faceId: Int): FaceParameter? {
        var faceParameter: FaceParameter? = null
        for ((_, v) in mFilterMap) {
            if (v.faceID == faceId) {
                faceParameter = v
                break
            }
        }
        return faceParameter
    }

    /**
     * 根据参数传入的faceId去mFilterMap中找到对应的userId
     * 如果有，就返回userId，如果没有，就返回""
     */
    private fun getUserIdFromMap(faceId: Int): String {
        var userId = ""
        for ((k, v) in mFilterMap) {
            if (v.faceID == faceId) {
                userId = k
                break
            }
        }
        return userId
    }

    /**
     * Same lookup as getUserIdFromMap, but over the cache. Returns "" when no entry has this
     * faceId.
     */
    fun getUserIdFromCache(faceId: Int): String {
        var userId = ""
        for ((k, v) in mCacheFilterMap) {
            if (v.faceID == faceId) {
                userId = k
                break
            }
        }
        return userId
    }

    fun getFaceParameterFromCache(userId: String): FaceParameter? {
        // Returns null for an unknown userId.
        return if (mCacheFilterMap.containsKey(userId)) mCacheFilterMap[userId] else null
    }

    fun getAllFaceParameterFromCache(): Collection<FaceParameter> {
        // This is a live view of the cache, so later puts and removes show through it.
        return mCacheFilterMap.values
    }

    /**
     * Each map is updated on its own. A key present in only one map changes there only, and an
     * unknown key is ignored.
     */
    fun setPreviewWidth(key: String, previewWidth: Int) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.previewWidth = previewWidth
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.previewWidth = previewWidth
        }
    }

    fun setPreviewHeight(key: String, previewHeight: Int) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.previewHeight = previewHeight
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.previewHeight = previewHeight
        }
    }

    /**
     * Once set here, the flag makes hasErrorFace() true for the whole map, which switches
     * buildParams to the stored level params.
     */
    fun setErrorFace(key: String) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.isErrorFace = true
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.isErrorFace = true
        }
    }

    fun hasErrorFace(): Boolean {
        for (faceP in getFaceParameters()) {
            if (faceP.isErrorFace) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike getFaceParameterFromMap, there is no break, so the last match wins. Never returns
     * null.
     */
    private fun findFaceParameter(faceId: Int): FaceParameter {
        var faceParameter: FaceParameter? = null
        for (fp in mFilterMap.values) {
            if (fp.faceID == faceId) {
                faceParameter = fp
            }
        }

        if (faceParameter == null) {
            faceParameter = FaceParameter()
        }
        return faceParameter
    }

    /**
     * The style name comes from global state, not from the caller.
     */
    private fun changeToCustomForSave(userId: String) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.paramsChanged = true
            mFilterMap[userId]!!.style = BeautyStyleType.TYPE_BEAUTY_CUSTOM
            mFilterMap[userId]!!.styleName = StateManager.Global.getInstance().STYLE_NAME
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.paramsChanged = true
            mCacheFilterMap[userId]!!.style = BeautyStyleType.TYPE_BEAUTY_CUSTOM
            mCacheFilterMap[userId]!!.styleName = StateManager.Global.getInstance().STYLE_NAME
        }
    }

    /**
     * value is a 0..100 scale, and ids that match nothing are ignored. Most features store
     * value/100: 50 becomes 0.5. The two-way features (jaw, chin, forehead, eye tilt and distance,
     * nose, lips) store value/100*2: 50 becomes 1.0 and 100 becomes 2.0.
     */
    fun changeBeautyFaceValue(id: String, userId: String, value: Int) {
        if (BeautyFaceID.SKIN == id) {
            changeSkin(userId, value / 100.0f)
        } else if (BeautyFaceID.SKIN_COLOR == id) {
            changeSkinWhitening(userId, value / 100.0f)
        } else if (BeautyFaceID.NASOLABIAL_FOLDS == id) {
            changeNasolabialFolds(userId, value / 100.0f)
        } else if (BeautyFaceID.THIN_FACE == id) {
            changeThinFace(userId, value / 100.0f)
        } else if (BeautyFaceID.JAW_SHAPE == id) {
            changeJawShape(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.CHIN_LENGTH == id) {
            changeChinLength(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.FOREHEAD == id) {
            changeForehead(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.SHORTEN_FACE == id) {
            changeShortenFace(userId, value / 100.0f)
        } else if (BeautyFaceID.FACE_WIDTH == id) {
            changeFaceWidth(userId, value / 100.0f)
        } else if (BeautyFaceID.EYE_SPARKLE == id) {
            changeEyeSparkle(userId, value / 100.0f)
        } else if (BeautyFaceID.BIG_EYE == id) {
            changeBigEyes(userId, value / 100.0f)
        } else if (BeautyFaceID.EYE_HEIGHT == id) {
            changeEyeHeight(userId, value / 100.0f)
        } else if (BeautyFaceID.EYE_TILT == id) {
            changeEyeTilt(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.EYE_DISTANCE == id) {
            changeEyeDistance(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.SKIN_SMOOTHING_EYES == id) {
            changeEyeBag(userId, value / 100.0f)
        } else if (BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS == id) {
            changeEyeLids(userId, value / 100.0f)
        } else if (BeautyFaceID.NOSE_LIFT == id) {
            changeNoseLift(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.NOSE_SIZE == id) {
            changeNoseSize(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.NOSE_WIDTH == id) {
            changeNoseWidth(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.NOSE_RIDGE_WIDTH == id) {
            changeNoseBridgeWidth(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.NOSE_TIP_SIZE == id) {
            changeNoseTipSize(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.LIP_THICKNESS == id) {
            changeLipThickness(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.MOUTH_SIZE == id) {
            changeLipSize(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.TEETH_WHITEN == id) {
            changeTeethWhiten(userId, value / 100.0f)
        } else if (BeautyFaceID.FACE_ILLUMINATION == id) {
            changeFaceIllumination(userId, value / 100.0f)
        }
    }

    /**
     * This is the inverse of changeBeautyFaceValue, so stored 1.0 reads back as 100, or as 50 for
     * the doubled features. An unknown id yields 0.
     */
    fun getBeautyFaceValue(id: String, userId: String): Float {
        var res = 0.0f
        if (BeautyFaceID.SKIN == id) {
            res = getSkin(userId) * 100
        } else if (BeautyFaceID.SKIN_COLOR == id) {
            res = getSkinColor(userId) * 100
        } else if (BeautyFaceID.NASOLABIAL_FOLDS == id) {
            res = getNasolabialFolds(userId) * 100
        } else if (BeautyFaceID.THIN_FACE == id) {
            res = getThinFace(userId) * 100
        } else if (BeautyFaceID.JAW_SHAPE == id) {
            res = getJawShape(userId) * 100 / 2
        } else if (BeautyFaceID.CHIN_LENGTH == id) {
            res = getChinLength(userId) * 100 / 2
        } else if (BeautyFaceID.FOREHEAD == id) {
            res = getForehead(userId) * 100 / 2
        } else if (BeautyFaceID.SHORTEN_FACE == id) {
            res = getShortenFace(userId) * 100
        } else if (BeautyFaceID.FACE_WIDTH == id) {
            res = getFaceWidth(userId) * 100
        } else if (BeautyFaceID.EYE_SPARKLE == id) {
            res = getEyeSparkle(userId) * 100
        } else if (BeautyFaceID.BIG_EYE == id) {
            res = getBigEyes(userId) * 100
        } else if (BeautyFaceID.EYE_HEIGHT == id) {
            res = getEyeHeight(userId) * 100
        } else if (BeautyFaceID.EYE_TILT == id) {
            res = getEyeTilt(userId) * 100 / 2
        } else if (BeautyFaceID.EYE_DISTANCE == id) {
            res = getEyeDistance(userId) * 100 / 2
        } else if (BeautyFaceID.SKIN_SMOOTHING_EYES == id) {
            res = getEyeBag(userId) * 100
        } else if (BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS == id) {
            res = getEyeLids(userId) * 100
        } else if (BeautyFaceID.NOSE_LIFT == id) {
            res = getNoseLift(userId) * 100 / 2
        } else if (BeautyFaceID.NOSE_SIZE == id) {
            res = getNoseSize(userId) * 100 / 2
        } else if (BeautyFaceID.NOSE_WIDTH == id) {
            res = getNoseWidth(userId) * 100 / 2
        } else if (BeautyFaceID.NOSE_RIDGE_WIDTH == id) {
            res = getNoseRidgeWidth(userId) * 100 / 2
        } else if (BeautyFaceID.NOSE_TIP_SIZE == id) {
            res = getNoseTipSize(userId) * 100 / 2
        } else if (BeautyFaceID.LIP_THICKNESS == id) {
            res = getLipThickness(userId) * 100 / 2
        } else if (BeautyFaceID.MOUTH_SIZE == id) {
            res = getLipSize(userId) * 100 / 2
        } else if (BeautyFaceID.TEETH_WHITEN == id) {
            res = getTeethWhiten(userId) * 100
        } else if (BeautyFaceID.FACE_ILLUMINATION == id) {
            res = getFaceIllumination(userId) * 100
        }
        return res
    }

}
