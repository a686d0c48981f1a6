/*
 * Snapshots the photo editor's beauty, makeup, style, face illumination, lookup filter, film
 * grain, blur and watermark settings so they can be written back later. saveForm reads per-face
 * values from the shared FilterConfigHelper and filter values from mFilterChooser into private
 * fields. restoreForm pushes them back through the same helper and chooser, and clearForm empties
 * the snapshot. mFilterChooser must be assigned before saveForm, or the filter fields fall back to
 * their defaults. The style, beauty and makeup maps are emptied as they are applied, so a later
 * restoreForm skips them until the next saveForm.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.os.HandlerThread
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.gui.bean.BeautyFaceID
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.camerax.media.process.CXImageProcessPipeline
import com.talvetra.foundation.preference.GlobalPreferenceStore

class PhotoEditThread : HandlerThread("PhotoEditThread") {
    private val mFilterConfigHelper by lazy {
        FilterConfigHelper.getInstance()
    }
    /*
    保存的初始状态
     */
    private var mInitFaceBeautyParamsMap = mutableMapOf<String, FaceBeautyParams>()
    /**
     * Per-face snapshots are keyed by the face params' userId, with one entry per face present at
     * saveForm; if a userId repeats, the last entry wins.
     */
    private var mInitFaceMakeUpParamsMap = mutableMapOf<String, MakeUp>()
    private var mInitStyleParamsMap = mutableMapOf<String, String>()
    private var mInitFaceIlluminationMap = mutableMapOf<String, Float>()
    private var mInitLookupFilterIndex = 0
    private var mInitLookupFilterProgress = 0f
    private var mInitFilmGrainValue = 0f
    private var mInitBlurMode = ""
    private var mInitBlurValue = 0f
    @WaterMarkEditType.WaterMarkType
    private var mInitWaterMarkType = WaterMarkEditType.TYPE_WATER_MARK_CLASSIC
    /**
     * True when the watermark preference is off, as derived in saveForm.
     */
    private var isWaterMarkHide = false

    var mFilterChooser: FilterChooser? = null
    var mPipeline: CXImageProcessPipeline? = null

    fun saveForm() {
        // Clearing first drops entries for faces from an earlier snapshot, though it also
        // reapplies any style and makeup still held from that snapshot.
        clearForm()
        val cxFaceBeautyParamsList = mFilterConfigHelper.faceDetectCompleteParameters
        // toList() iterates over a copy, so changes to the source list during the loop do not
        // disturb it; the results of clone() are stored rather than the live objects.
        cxFaceBeautyParamsList.toList().forEach {
            mInitFaceBeautyParamsMap[it.userId] = (it.xCameraWarpLevelParams.clone())
            mInitFaceMakeUpParamsMap[it.userId] = (it.makeUp.clone())
            mInitStyleParamsMap[it.userId] = it.styleId
            // Illumination is kept separately as a float and replayed in restoreForm scaled by
            // 100.
            mInitFaceIlluminationMap[it.userId] = (it.xCameraWarpLevelParams.faceIllumination)
        }
        // In photoReedit mode the lookup snapshot is always index 0 with progress 0f, whatever the
        // recorder currently holds.
        mInitLookupFilterIndex = if (StateManager.Recorder.instance.photoReedit) 0 else StateManager.Recorder.instance.index
        // 0.7 is used when the global map has no progress for this index; for example, index 3
        // with no entry saves 0.7.
        mInitLookupFilterProgress =
                if (StateManager.Recorder.instance.photoReedit) 0f else (StateManager.Global.instance.lookupFilterProgressMap[mInitLookupFilterIndex] ?: 0.7f)
        mInitFilmGrainValue = mFilterChooser?.mFilmGrainFilter?.getAmount() ?: 0f
        mInitBlurMode = mFilterChooser?.effectFilter?.mBlurFilter?.getMode() ?: ""
        mInitBlurValue = mFilterChooser?.effectFilter?.mBlurFilter?.blurSize ?: 0f
        mInitWaterMarkType = mFilterChooser?.waterMarkFilter?.getWaterMarkType() ?: WaterMarkEditType.TYPE_WATER_MARK_CLASSIC
        // The preference defaults to true, so a missing key gives isWaterMarkHide = false.
        isWaterMarkHide = !GlobalPreferenceStore.loadBoolean(SharePreferenceTag.WATER_MARK_KEY, true)
    }

    fun restoreForm() {
        // Style is applied first, then beauty, then makeup, and each helper empties its map after
        // applying it.
        restoreStyle()
        restoreBeautyParameter()
        restoreMakeup()
        // This map is not cleared here, so each saved float is reapplied on every restoreForm,
        // scaled to an int; for example, 0.5 becomes 50, and toInt truncates toward zero.
        mInitFaceIlluminationMap.forEach { (userId, value) ->
            mFilterConfigHelper.changeBeautyFaceValue(BeautyFaceID.FACE_ILLUMINATION, userId, (value * 100).toInt())
        }
        // In photoReedit mode the global progress map is left untouched and the index is set with
        // false; otherwise the saved progress is written back to that map before the index is set
        // with true.
        if (StateManager.Recorder.instance.photoReedit) {
            mFilterChooser?.setLookupFilterIndex(mInitLookupFilterIndex, false)
            mFilterChooser?.setLookupFilterValue(mInitLookupFilterProgress)
        } else {
            StateManager.Global.instance.lookupFilterProgressMap[mInitLookupFilterIndex] = mInitLookupFilterProgress
            mFilterChooser?.setLookupFilterIndex(mInitLookupFilterIndex, true)
            mFilterChooser?.setLookupFilterValue(mInitLookupFilterProgress)
        }
        mFilterChooser?.mFilmGrainFilter?.changeAmount(mInitFilmGrainValue)
        mFilterChooser?.effectFilter?.mBlurFilter?.changeMode(mInitBlurMode)
        mFilterChooser?.effectFilter?.mBlurFilter?.blurSize = mInitBlurValue
        // These three filters have no snapshot, so they are reset to 0 instead of restored.
        mFilterChooser?.mSkinSpotRemoveFilter?.changeAmount(0f)
        mFilterChooser?.mSaturationFilter?.changeAmount(0f)
        mFilterChooser?.contrastFilter?.contrast = 0f
        mFilterChooser?.waterMarkFilter?.changeWaterMarkType(mInitWaterMarkType)
        mFilterChooser?.waterMarkFilter?.hideWaterMark(isWaterMarkHide)
    }

    /**
     * Reapplies each face's saved makeup through the helper, then empties the map.
     */
    private fun restoreMakeup() {
        mInitFaceMakeUpParamsMap.forEach { (userID, makeup) ->
            mFilterConfigHelper.onMakeupParamsComplete(makeup, userID)
        }
        mInitFaceMakeUpParamsMap.clear()
    }

    /**
     * Reapplies each face's saved beauty params, then empties the map.
     */
    private fun restoreBeautyParameter() {
        mInitFaceBeautyParamsMap.forEach { (userID, cxFaceBeautyParams) ->
            mFilterConfigHelper.onFaceBeautyParamsComplete(cxFaceBeautyParams, userID)
        }
        mInitFaceBeautyParamsMap.clear()
    }

    /**
     * Reapplies each face's saved style ID, then empties the map.
     */
    private fun restoreStyle() {
        mInitStyleParamsMap.forEach { (userId, styleId) ->
            mFilterConfigHelper.changeStyleID(userId, styleId)
        }
        mInitStyleParamsMap.clear()
    }

    /**
     * Style and makeup are applied through their restore helpers before being emptied, while the
     * beauty and illumination maps are only cleared.
     */
    fun clearForm() {
        restoreStyle()
        restoreMakeup()
        mInitFaceBeautyParamsMap.clear()
        mInitFaceIlluminationMap.clear()
        // The scalar fields return to neutral values; mInitWaterMarkType keeps its previous value.
        mInitLookupFilterIndex = 0
        mInitLookupFilterProgress = 0f
        mInitFilmGrainValue = 0f
        mInitBlurMode = ""
        mInitBlurValue = 0f
        isWaterMarkHide = false
        // The user-changed flags on the illumination and film grain filters are cleared only when
        // mFilterChooser is set.
        mFilterChooser?.mCXFaceIlluminationFilter?.isChangedByUser = false
        mFilterChooser?.mFilmGrainFilter?.isChangedByUser = false
    }

}
