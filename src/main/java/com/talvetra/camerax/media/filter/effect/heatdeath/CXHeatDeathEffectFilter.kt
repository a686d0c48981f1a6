/*
 * Runs incoming textures through one of several chains of sub-filters and swaps the chain as the
 * effect moves through preview, normal, heat and heat-death states. The effect directory is
 * resolved from stored preferences when the first texture arrives, and the later state methods
 * read poster, lookup and mask assets from it. Each add method sets mCurrentFilter, links the
 * chain's filters to one another and to this group, and registers the chain's first and last
 * filter; the matching remove method undoes exactly that. Because each remove call assumes the
 * preceding state, the state methods are meant to run in order: changeNormalState,
 * changeHeatState, changeHeatDeathState. Face data from setMMCVInfo is routed according to
 * mCurrentFilter.
 */
package com.talvetra.camerax.media.filter.effect.heatdeath

import android.text.TextUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.R
import com.talvetra.camerax.gui.bean.EffectType
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.dorviria.mcamera.mask.NormalFilter
import java.io.File
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

class CXHeatDeathEffectFilter : c_2(), FaceDetectInterface {
    private val mHeatDeathTipFilter: StickerAdjustFilter by lazy {
        StickerAdjustFilter(DeviceInfo.getContext())
    }
    private val mPosterEffectFilter: CXPosterEffectFilter by lazy {
        CXPosterEffectFilter()
    }
    private val mBlackenEffectFilter: CXBlackenEffectFilter by lazy {
        CXBlackenEffectFilter()
    }
    private val mStickerAdjustFilter: StickerAdjustFilter by lazy {
        StickerAdjustFilter(DeviceInfo.getContext())
    }
    private val mNormalFilter : NormalFilter by lazy {
        NormalFilter()
    }
    /**
     * Empty until initSources finds the effect directory; after that it always ends with a
     * separator.
     */
    private var mSourcePath: String = ""

    /**
     * Stays false while initSources returns early, so each new texture retries the lookup.
     */
    private var isInit: Boolean = false
    /**
     * Head of the active chain; setMMCVInfo and changeHeatDeathState compare against it to tell
     * which state is active.
     */
    private var mCurrentFilter: a_2? = null


    /**
     * Starts with the pass-through NormalFilter as both first and last filter, so textures flow
     * before any effect asset is loaded.
     */
    init {
        addNormalFilter()
    }


    private fun addNormalFilter() {
        mCurrentFilter = mNormalFilter
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
    }

    private fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
    }

    private fun addNormalStateFilter() {
        mCurrentFilter = mPosterEffectFilter
        mPosterEffectFilter.addTarget(this)

        registerInitialFilter(mPosterEffectFilter)
        registerTerminalFilter(mPosterEffectFilter)
    }

    private fun removeNormalStateFilter() {
        mPosterEffectFilter.removeTarget(this)
        removeInitialFilter(mPosterEffectFilter)
        removeTerminalFilter(mPosterEffectFilter)
    }

    /**
     * Blacken feeds poster, which feeds this group, so the lookup-table darkening is applied
     * before the poster overlay.
     */
    private fun addHeatStateFilter() {
        mCurrentFilter = mBlackenEffectFilter
        mBlackenEffectFilter.addTarget(mPosterEffectFilter)
        mPosterEffectFilter.addTarget(this)

        registerInitialFilter(mBlackenEffectFilter)
        registerTerminalFilter(mPosterEffectFilter)
    }

    private fun removeHeatStateFilter() {
        mBlackenEffectFilter.removeTarget(mPosterEffectFilter)
        mPosterEffectFilter.removeTarget(this)
        removeInitialFilter(mBlackenEffectFilter)
        removeTerminalFilter(mPosterEffectFilter)
    }


    private fun addHeatDeathPreviewFilter() {
        mCurrentFilter = mStickerAdjustFilter
        mStickerAdjustFilter.addTarget(this)
        registerInitialFilter(mStickerAdjustFilter)
        registerTerminalFilter(mStickerAdjustFilter)
    }

    private fun removeHeatDeathPreviewFilter() {
        mStickerAdjustFilter.removeTarget(this)
        removeInitialFilter(mStickerAdjustFilter)
        removeTerminalFilter(mStickerAdjustFilter)
    }

    private fun removeHeatDeathProcessFilter() {
    }

    /**
     * Three-stage chain of tip sticker, blacken and poster; the middle filter goes through
     * registerFilter because it is neither first nor last.
     */
    private fun addHeatDeathStateFilter() {
        mCurrentFilter = mHeatDeathTipFilter
        mHeatDeathTipFilter.addTarget(mBlackenEffectFilter)
        mBlackenEffectFilter.addTarget(mPosterEffectFilter)
        mPosterEffectFilter.addTarget(this)

        registerInitialFilter(mHeatDeathTipFilter)
        registerFilter(mBlackenEffectFilter)
        registerTerminalFilter(mPosterEffectFilter)
    }

    /**
     * Until initSources succeeds, every incoming texture triggers another attempt before it is
     * passed on to super.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (!isInit) {
            initSources()
        }
        super.newTextureReady(texture, source, newData)
    }

    fun initSources() {
        val id =
            GlobalPreferenceStore.loadString(com.talvetra.camerax.config.SharePreferenceTag.LAST_EFFECT_ID, "")
        val value = GlobalPreferenceStore.loadString(id, "-1")
        // A stored value that is not an integer makes toInt throw; the "-1" default means no level
        // and returns at the check below.
        val level = value.toInt()
        if (TextUtils.isEmpty(id) || level < 0) {
            return
        } else if (!TextUtils.equals(id, EffectType.HEAT_DEATH)) {
            return
        }
        val dir = FileUtils.getFileDirectory(DeviceInfo.getContext())
        // Example: level 2 gives <files dir>/<EFFECT_NAME>/<id>/2/, and every later asset path is
        // built on this folder.
        val path = dir.absolutePath + File.separator + MediaConstants.EFFECT_NAME +
                File.separator + id + File.separator + level + File.separator

        if (!FileUtils.exists(path)) {
            return
        }
        mSourcePath = path
        // Only swaps to the preview sticker from the initial pass-through state; outside preview,
        // init still completes and keeps the pass-through chain.
        if (mCurrentFilter is NormalFilter && isPreview) {
            val previewPath = mSourcePath + "preview/"
            if (!FileUtils.exists(previewPath)) {
                return
            }
            mStickerAdjustFilter.setUseRandom(false)
            // A missing mask returns before isInit is set, so the switch is retried on the next
            // texture.
            val mask = MaskStore.getInstance().getMask(DeviceInfo.getContext(), previewPath)
                ?: return
            mStickerAdjustFilter.addMaskModel(mask)
            removeNormalFilter()
            addHeatDeathPreviewFilter()
        }

        isInit = true
    }

    // Replaces the preview sticker with the poster and the default tip
    fun changeNormalState() {
        val posterPath = mSourcePath + "/poster.png"
        if (!FileUtils.exists(posterPath)) {
            return
        }
        val tip = DeviceInfo.getString(R.string.cax_heat_death_tip)
        mPosterEffectFilter.initSource(posterPath, tip)
        // Removes the preview chain, so this expects the preview state to be the active one.
        removeHeatDeathPreviewFilter()
        addNormalStateFilter()
    }

    fun changeHeatState() {
        val posterPath = mSourcePath + "/poster.png"
        if (!FileUtils.exists(posterPath)) {
            return
        }
        val lookupPath = mSourcePath + "/4/lookup.png"
        if (!FileUtils.exists(lookupPath)) {
            return
        }
        val tip = DeviceInfo.getString(R.string.cax_heat_death_tip1)
        mPosterEffectFilter.initSource(posterPath, tip)
        mBlackenEffectFilter.initSource(lookupPath)
        // Removes the poster-only chain, so this expects the normal state to be active.
        removeNormalStateFilter()
        addHeatStateFilter()
    }

    /**
     * 重绘热死效果
     */
    fun changeHeatDeathState() {
        val tipText = DeviceInfo.getResources().getStringArray(R.array.cax_heat_death_tip2)
        // Picks a level from 1 to size - 1; with five tips, Math.random() * 4 truncates to 0..3,
        // giving levels 1..4 and tip indexes 0..3.
        val lutLevel = 1 + (Math.random() * (tipText.size - 1)).toInt()
        val posterPath = "${mSourcePath}poster.png"
        if (!FileUtils.exists(posterPath)) {
            return
        }
        // Each level folder holds its own lookup.png and the mask assets loaded below.
        val lookupPath = "${mSourcePath}$lutLevel/lookup.png"
        if (!FileUtils.exists(lookupPath)) {
            return
        }
        val mask = MaskStore.getInstance().getMask(DeviceInfo.getContext(), "$mSourcePath$lutLevel/")
        mHeatDeathTipFilter.addMaskModel(mask)
        val tip = tipText[lutLevel - 1]
        mPosterEffectFilter.initSource(posterPath, tip)
        mBlackenEffectFilter.initSource(lookupPath)
        // On repeated calls only the mask, poster tip and lookup are replaced; the chain itself is
        // rebuilt once, coming from the heat state.
        if (mCurrentFilter != mHeatDeathTipFilter) {
            removeHeatStateFilter()
            addHeatDeathStateFilter()
        }
    }

    /**
     * In the poster-only normal state no branch matches, so the face data is not forwarded
     * anywhere.
     */
    override fun setMMCVInfo(mmCVInfo: MMCVInfo) {
        when {
            // While the pass-through filter is active the sticker filter is not yet in the chain
            // but still receives the data, ready for the preview switch.
            mCurrentFilter == mStickerAdjustFilter || mCurrentFilter == mNormalFilter -> mStickerAdjustFilter.setMMCVInfo(mmCVInfo)
            mCurrentFilter == mBlackenEffectFilter || mCurrentFilter == mHeatDeathTipFilter -> {
                mBlackenEffectFilter.mmcvInfo = mmCVInfo
                mHeatDeathTipFilter.setMMCVInfo(mmCVInfo)
            }
        }
    }

    //是否正在预览页
    var isPreview = true

    /**
     * True once the effect directory was found and initSources finished without an early return.
     */
    fun isInitSource(): Boolean {
        return isInit
    }

}
