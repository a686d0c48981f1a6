/*
 * Wraps a camera frame in either a pass-through path or a four-stage bokeh path, picked by whether
 * faces are present. Sources start on the normal path. On each new texture it retries loading
 * bokeh resources from app storage until they load. setFaceParameters gives faces to the bokeh
 * stages and swaps paths: an empty list goes back to the pass-through filter. A non-empty list
 * switches to the bokeh chain once resources are loaded. The mCurrentFilter field keeps repeated
 * calls from re-registering a path that is already active.
 */
package com.talvetra.camerax.media.filter.effect.bokeh

import android.text.TextUtils
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.FilterProcessLock
import com.talvetra.camerax.media.filter.basic.MultipleFaceParameterInterface
import com.talvetra.camerax.media.filter.basic.ProcessCapturing
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2
import java.io.File

class CXBokehEffectFilter : c_2(), FilterProcessLock, MultipleFaceParameterInterface,
        ProcessCapturing {

    /**
     * Sub-filters are built on first use; mNormalFilter is touched at construction, the bokeh
     * stages by lock, setFaceParameters or initSources.
     */
    private val mNormalFilter: NormalFilter by lazy { NormalFilter() }
    private val mBokehMultiplyFilter : BokehMultiplyFilter by lazy { BokehMultiplyFilter() }
    private val mBokehFilter: BokehFilter by lazy { BokehFilter() }
    private val mBokehAddBlendModeFilter: BokehAddBlendModeFilter by lazy { BokehAddBlendModeFilter() }
    private val mBokehLutFilter: BokehLutFilter by lazy { BokehLutFilter() }
    /**
     * Last list handed to changeFilter, replayed after resources finish loading.
     */
    private var mList: Collection<FaceParameter>? = null
    /**
     * Head of whichever path is registered, either mNormalFilter or mBokehMultiplyFilter;
     * changeFilter tests it to decide whether a swap is due.
     */
    private var mCurrentFilter: a_2? = null
    private var mCapturing = false

    override fun isCapturing(): Boolean = mCapturing

    override fun setCapturing(capturing: Boolean) {
        mCapturing = capturing
    }

    /**
     * Forwarded only to the blur and add-blend stages.
     */
    override var lock: Boolean = false
        set(value) {
            field = value
            mBokehFilter.lock = value
            mBokehAddBlendModeFilter.lock = value

        }

    var mFaceParameters: Collection<FaceParameter>? = null

    var isInit = false
        private set

    /**
     * mFaceParameters is still null here, so construction registers the pass-through path.
     */
    init {
        if (mFaceParameters != null && isInit) {
            addBokehFilter()
        } else {
            addNormaFilter()
        }
    }

    // Loads the bokeh resources of the last selected effect; only "bokeh_makeup" is handled here.
    fun initSources() {
        // The effect id itself is the key under which the selected variant index is stored,
        // defaulting to "-1".
        val effectId = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_ID, "")
        val effectIdSel = GlobalPreferenceStore.loadString(effectId, "-1")
        val effectIdInt = effectIdSel.toInt()
        if (TextUtils.isEmpty(effectId) || effectIdInt < 0) {
            return
        }
        if (!TextUtils.equals(effectId, "bokeh_makeup")) {
            return
        }
        val file = FileUtils.getFileDirectory(DeviceInfo.getAppContext())
        // For effect "bokeh_makeup" with index 2 this yields <files
        // dir>/EFFECT_NAME/bokeh_makeup/2/.
        val effect = file.absolutePath + File.separator + MediaConstants.EFFECT_NAME + File.separator + effectId +
                File.separator + effectIdInt + File.separator
        if (!FileUtils.exists(effect)) {
            return
        }

        // Stages load in chain order and the first failure stops, leaving isInit false so the next
        // frame retries the whole load.
        if (!mBokehMultiplyFilter.initSource(effect)) {
            return
        }

        if (!mBokehFilter.initSource(effect)) {
            return
        }

        if (!mBokehAddBlendModeFilter.initSource(effect)) {
            return
        }

        if (!mBokehLutFilter.initSource(effect)) {
            return
        }

        changeFilter(mList)
        isInit = true
    }

    /**
     * Null or empty lists leave the bokeh path; non-empty lists enter it only when isInit is true.
     */
    private fun changeFilter(list: Collection<FaceParameter>?) {
        mList = list
        if (list == null || list.isEmpty()) {
            if (mCurrentFilter is BokehMultiplyFilter) {
                removeBokehFilter()
                addNormaFilter()
            }
        } else {
            if (mCurrentFilter is NormalFilter && isInit) {
                removeNormalFilter()
                addBokehFilter()
            }

        }
    }

    private fun removeNormalFilter() {
        mNormalFilter.clearTarget()
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
    }

    private fun addNormaFilter() {
        mCurrentFilter = mNormalFilter
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
    }

    /**
     * The head and tail lose their entry and exit roles but are re-registered as plain filters;
     * mCurrentFilter is reset by the following addNormaFilter.
     */
    private fun removeBokehFilter() {
        mBokehMultiplyFilter.clearTarget()
        mBokehAddBlendModeFilter.clearTarget()
        mBokehFilter.clearTarget()
        mBokehLutFilter.clearTarget()

        removeInitialFilter(mBokehMultiplyFilter)
        registerFilter(mBokehMultiplyFilter)

        removeTerminalFilter(mBokehLutFilter)
        registerFilter(mBokehLutFilter)

    }

    /**
     * Chain order: multiply, add blend, bokeh, LUT, then this group's output.
     */
    private fun addBokehFilter() {
        mCurrentFilter = mBokehMultiplyFilter
        mBokehMultiplyFilter.addTarget(mBokehAddBlendModeFilter)
        mBokehAddBlendModeFilter.addTarget(mBokehFilter)
        mBokehFilter.addTarget(mBokehLutFilter)
        mBokehLutFilter.addTarget(this)

        registerInitialFilter(mBokehMultiplyFilter)
        registerFilter(mBokehAddBlendModeFilter)
        registerFilter(mBokehFilter)
        registerTerminalFilter(mBokehLutFilter)
    }

    /**
     * Only the multiply and add-blend stages receive the faces.
     */
    override fun setFaceParameters(faceParameter: Collection<FaceParameter>) {
        mFaceParameters = faceParameter
        mBokehMultiplyFilter.faceParameters = faceParameter
        mBokehAddBlendModeFilter.faceParameters = faceParameter
        changeFilter(faceParameter)
    }

    /**
     * Resource loading is deferred to frame delivery and repeats every frame until it succeeds.
     */
    override fun newTextureReady(textureId: Int, source: b_2?, newData: Boolean) {
        if (!isInit) {
            initSources()
        }
        super.newTextureReady(textureId, source, newData)

    }

}
