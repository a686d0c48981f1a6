/*
 * Drives the photo edit detail panel: tapping an adjustment item reads that adjustment's current
 * strength, keeps it as a whole-number percentage and opens a seek bar; seek bar moves are applied
 * live; cancel writes the kept percentage back, while confirm re-reads the live value and keeps it
 * as the new restore point. Five adjustments live on filters reached through mFilterChooser and
 * take progress divided by 100, while face illumination is stored in mFilterConfigHelper per
 * selected user in raw seek bar units. mCurrentEditBean must be set before the item, seek bar,
 * cancel or confirm calls, since they dereference it with !!. Render control forwards to mPipeline
 * and does nothing while it is null.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.camerax.gui.IView.IPhotoEditView
import com.talvetra.camerax.gui.bean.BeautyFaceID
import com.talvetra.camerax.gui.view.photoedit.PhotoEditBean
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.camerax.media.process.CXImageProcessPipeline
import com.talvetra.foundation.lifecycle.marker.BasePresenter

class PhotoEditPresenter : BasePresenter<IPhotoEditView>() {

    /**
     * Its type picks the branch in every when below; the handlers read it with !!, so it must be
     * assigned before an item is dispatched or the seek bar, cancel or confirm are used.
     */
    var mCurrentEditBean: PhotoEditBean? = null
    var mPipeline: CXImageProcessPipeline? = null
    var mFilterChooser: FilterChooser? = null
    /**
     * Key under which face illumination is read and written in mFilterConfigHelper; stays empty
     * until updateSelectUserId is called.
     */
    var mCurrentSelectUserId = ""
    /**
     * Gates the skin spot item: false until updateSelectUserId finds face detection results, and
     * while false that item opens nothing.
     */
    var hasFace = false

    /**
     * Snapshots of each adjustment as a truncated percentage, taken when its item opens and on
     * confirm; cancel restores from them, so detail finer than 1/100 is lost, e.g. an amount of
     * 0.375 is kept as 37 and restored as 0.37.
     */
    private var mLastFilmGrainValue = 0
    private var mLastFaceIlluminationValue = 0
    private var mLastSkinSpotValue = 0
    private var mLastSaturationValue = 0
    private var mLastContrastValue = 0
    private var mLastLegLengthValue = 0

    private val mFilterConfigHelper by lazy { FilterConfigHelper.getInstance() }

    /**
     * hasFace reflects the helper's face detection results only as they are at this call, so call
     * it after detection has finished.
     */
    fun updateSelectUserId(selectId: String) {
        mCurrentSelectUserId = selectId
        hasFace = mFilterConfigHelper.faceDetectCompleteParameters.isNotEmpty()
    }

    // Item types: 3 film grain, 4 face illumination, 6 skin spot, 7 saturation, 8 contrast, 10 leg length
    fun dispatchItemClickEvent(bean: PhotoEditBean) {
        // Types outside the listed ones match no branch and do nothing.
        when (bean.type) {
            3 -> onFilmGrainItemClick()
            4 -> onFaceIlluminationItemClick()
            6 -> onSkinSpotItemClick()
            7 -> onSaturationItemClick()
            8 -> onContrastItemClick()
            10 -> onLegLengthItemClick()
        }
    }

    /**
     * Applies the seek bar live; the five filters take progress/100, e.g. 40 becomes 0.4, but face
     * illumination gets the raw progress for the selected user. When the chooser or the filter is
     * null the change is dropped.
     */
    fun onDetailSeekBarProgressChanged(progress: Int) {
        when (mCurrentEditBean!!.type) {
            3 -> mFilterChooser?.mFilmGrainFilter?.let {
                it.changeAmount(progress / 100f)
            }
            4 -> mFilterConfigHelper.changeBeautyFaceValue(
                BeautyFaceID.FACE_ILLUMINATION,
                mCurrentSelectUserId,
                progress
            )
            6 -> mFilterChooser?.mSkinSpotRemoveFilter?.let {
                it.changeAmount(progress / 100f)
            }
            7 -> mFilterChooser?.mSaturationFilter?.let {
                it.changeAmount(progress / 100f)
            }
            8 -> mFilterChooser?.contrastFilter?.let {
                it.contrast = progress / 100f
            }
            10 -> mFilterChooser?.legLengthFilter?.let {
                it.setValue(progress / 100f)
            }
        }
    }

    private fun onFilmGrainItemClick() {
        // A missing filter reads as 0, so both the snapshot and the seek bar start at zero.
        val amount = mFilterChooser?.mFilmGrainFilter?.getAmount() ?: 0f
        mLastFilmGrainValue = (amount * 100).toInt()
        view?.showEditDetailView()
        view?.updateEditSeekBar(mCurrentEditBean!!.nick, mCurrentEditBean!!.nick, amount)
    }

    private fun onSkinSpotItemClick() {
        // Returns before snapshotting, so without a face the detail view is not shown.
        if (!hasFace) {
            return
        }
        val amount = mFilterChooser?.mSkinSpotRemoveFilter?.amount ?: 0f
        mLastSkinSpotValue = (amount * 100).toInt()
        view?.showEditDetailView()
        view?.updateEditSeekBar(mCurrentEditBean!!.nick, mCurrentEditBean!!.nick, amount)
    }

    private fun onSaturationItemClick() {
        val amount = mFilterChooser?.mSaturationFilter?.getAmount() ?: 0f
        mLastSaturationValue = (amount * 100).toInt()
        view?.showEditDetailView()
        view?.updateEditSeekBar(mCurrentEditBean!!.nick, mCurrentEditBean!!.nick, amount)
    }

    private fun onContrastItemClick() {
        val amount = mFilterChooser?.contrastFilter?.contrast ?: 0f
        mLastContrastValue = (amount * 100).toInt()
        view?.showEditDetailView()
        view?.updateEditSeekBar(mCurrentEditBean!!.nick, mCurrentEditBean!!.nick, amount)
    }

    private fun onFaceIlluminationItemClick() {
        // This value is already in seek bar units, so the snapshot takes it unscaled and the seek
        // bar is given amount/100.
        val amount = mFilterConfigHelper.getBeautyFaceValue(BeautyFaceID.FACE_ILLUMINATION, mCurrentSelectUserId)
        mLastFaceIlluminationValue = amount.toInt()
        view?.showEditDetailView()
        view?.updateEditSeekBar(mCurrentEditBean!!.nick, mCurrentEditBean!!.nick, amount / 100f)
    }

    private fun onLegLengthItemClick() {
        val amount = mFilterChooser?.legLengthFilter?.mIntensity ?: 0f
        mLastLegLengthValue = (amount * 100).toInt()
        view?.showEditDetailView()
        view?.updateEditSeekBar(mCurrentEditBean!!.nick, mCurrentEditBean!!.nick, amount)
    }

    /**
     * Writes each snapshot back, undoing live seek bar moves, then hides the panel with a flag
     * telling whether the restored value is non-zero.
     */
    fun onDetailCancel() {
        when (mCurrentEditBean!!.type) {
            3 -> {
                mFilterChooser?.mFilmGrainFilter?.let {
                    it.changeAmount(mLastFilmGrainValue / 100f)
                }
                view?.hideEditDetailView(3, mLastFilmGrainValue != 0)
            }
            4 -> {
                mFilterConfigHelper.changeBeautyFaceValue(
                    BeautyFaceID.FACE_ILLUMINATION,
                    mCurrentSelectUserId,
                    mLastFaceIlluminationValue
                )
                view?.hideEditDetailView(4, mLastFaceIlluminationValue != 0)
            }
            6 -> {
                mFilterChooser?.mSkinSpotRemoveFilter?.let {
                    it.changeAmount(mLastSkinSpotValue / 100f)
                }
                view?.hideEditDetailView(6, mLastSkinSpotValue != 0)
            }
            7 -> {
                mFilterChooser?.mSaturationFilter?.let {
                    it.changeAmount(mLastSaturationValue / 100f)
                }
                view?.hideEditDetailView(7, mLastSaturationValue != 0)
            }
            8 -> {
                mFilterChooser?.contrastFilter?.let {
                    it.contrast = mLastContrastValue / 100f
                }
                view?.hideEditDetailView(8, mLastContrastValue != 0)
            }
            10 -> {
                mFilterChooser?.legLengthFilter?.let {
                    it.setValue(mLastLegLengthValue / 100f)
                }
                view?.hideEditDetailView(10, mLastLegLengthValue != 0)
            }
        }
    }

    /**
     * Keeps the live value by re-reading it into the snapshot, so a later cancel restores to it;
     * only film grain and face illumination also get isChangedByUser set.
     */
    fun onDetailSure() {
        when (mCurrentEditBean!!.type) {
            3 -> {
                mFilterChooser?.mFilmGrainFilter?.isChangedByUser = true
                val amount = mFilterChooser?.mFilmGrainFilter?.getAmount() ?: 0f
                mLastFilmGrainValue = (amount * 100).toInt()
                view?.hideEditDetailView(3, mLastFilmGrainValue != 0)
            }
            4 -> {
                // The flag is set on the face illumination filter, while the value itself is read
                // back from mFilterConfigHelper.
                mFilterChooser?.mCXFaceIlluminationFilter?.isChangedByUser = true
                val amount = mFilterConfigHelper.getBeautyFaceValue(BeautyFaceID.FACE_ILLUMINATION, mCurrentSelectUserId)
                mLastFaceIlluminationValue = amount.toInt()
                view?.hideEditDetailView(4, mLastFaceIlluminationValue != 0)
            }
            6 -> {
                val amount = mFilterChooser?.mSkinSpotRemoveFilter?.amount ?: 0f
                mLastSkinSpotValue = (amount * 100).toInt()
                view?.hideEditDetailView(6, mLastSkinSpotValue != 0)
            }
            7 -> {
                val amount = mFilterChooser?.mSaturationFilter?.getAmount() ?: 0f
                mLastSaturationValue = (amount * 100).toInt()
                view?.hideEditDetailView(7, mLastSaturationValue != 0)
            }
            8 -> {
                val amount = mFilterChooser?.contrastFilter?.contrast ?: 0f
                mLastContrastValue = (amount * 100).toInt()
                view?.hideEditDetailView(8, mLastContrastValue != 0)
            }
            10 -> {
                val amount = mFilterChooser?.legLengthFilter?.mIntensity ?: 0f
                mLastLegLengthValue = (amount * 100).toInt()
                view?.hideEditDetailView(10, mLastLegLengthValue != 0)
            }
        }
    }

    /**
     * Each render call is skipped until mPipeline is assigned.
     */
    fun pauseRender() {
        mPipeline?.pauseRenderSurface()
    }

    fun resumeRender() {
        mPipeline?.resumeRenderSurface()
    }

    fun requestRender() {
        mPipeline?.requestRender()
    }

    fun destroy() {
        // Only the blur filter on the effect filter is removed; the other filters keep their
        // state.
        mFilterChooser?.effectFilter?.apply { removeBlurFilter() }
    }
}
