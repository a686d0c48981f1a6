/*
 * Restores a previously chosen effect detail for one effect type when frames start arriving. At
 * construction, a NormalFilter is made the initial filter, the terminal filter and the current
 * filter. On each newTextureReady, the width and height are copied from the source. While isInit
 * is false, initSource reads the last effect id and its detail id from GlobalPreferenceStore,
 * builds their directory on disk, and passes it to the subclass's initDetail. changeMode clears
 * isInit, so the next frame repeats this lookup.
 */
package com.talvetra.camerax.media.filter.effect

import android.text.TextUtils
import com.core.glcore.cv.FaceDetectInterface
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2
import java.io.File

abstract class AbsEffectDetailFilter(type: String, isMulti: Boolean) : c_2(), FaceDetectInterface {
    protected val mNormalFilter by lazy { NormalFilter() }

    protected var isInit = false
    protected var isMulti = isMulti
    protected var mCurrentFilter: a_2? = null
    protected var mCurrentMode = ""
    private var mCurrentType = ""

    /**
     * This runs before subclass property initializers, so an override of addNormalFilter must not
     * rely on subclass fields.
     */
    init {
        mCurrentType = type
        addNormalFilter()
    }

    open fun changeMode(mode: String) {
        mCurrentMode = mode
        isInit = false
    }

    protected open fun addNormalFilter() {
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
        mCurrentFilter = mNormalFilter
    }


    /**
     * The NormalFilter loses its initial and terminal roles but stays registered through
     * registerFilter, and mCurrentFilter still refers to it.
     */
    protected fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
        registerFilter(mNormalFilter)
    }

    private fun initSource() {

        val effectId = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_ID, "")
        // The detail id is stored under a key equal to the effect id itself: LAST_EFFECT_ID gives
        // effectId, then effectId gives detailId.
        val detailId = GlobalPreferenceStore.loadString(effectId, "")

        if (TextUtils.isEmpty(effectId) || TextUtils.isEmpty(detailId)) {
            return
        }

        val dir = FileUtils.getFileDirectory(DeviceInfo.getContext())
        // This gives the files directory, then EFFECT_NAME/effectId/detailId/, with a trailing
        // separator.
        val effectDir = (dir.absolutePath
                + File.separator + MediaConstants.EFFECT_NAME + File.separator
                + effectId + File.separator + detailId + File.separator)

        if (!FileUtils.exists(effectDir)) {
            return
        }

        if (!TextUtils.equals(effectId, mCurrentType)) {
            return
        }

        if (isMulti && TextUtils.isEmpty(mCurrentMode)) {
            mCurrentMode = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
        }

        // If a multi-item effect still has no mode after the LAST_EFFECT_DETAIL fallback, nothing
        // is restored and isInit stays false, so every later frame retries.
        if (isMulti && TextUtils.isEmpty(mCurrentMode)) {
            return
        }

        // A false return from initDetail also leaves isInit false and causes another attempt on
        // the next frame.
        isInit = initDetail(effectDir)
    }

    abstract fun initDetail(path: String): Boolean

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        setWidth(source?.width ?: 0)
        setHeight(source?.height ?: 0)
        if (!isInit) {
            //没有初始化过，去寻找是否有历史item
            initSource()
        }
        super.newTextureReady(texture, source, newData)
    }

}
