/*
 * Switches a filter group between a pass-through filter and a chain of head-enlarge filters, one
 * per detected face, and gives every enlarge filter a segmentation mask uploaded as a luminance
 * texture. setFaceParameters rebuilds the chain only when the face count changes and capture is
 * off, then hands each filter its face parameter by position. newTextureReady dereferences
 * mmcvInfo, so setMMCVInfo must run before the first frame. Retired filters are queued under
 * destoryListLock and destroyed on the next frame or in destroy.
 */
package com.talvetra.camerax.media.filter.effect.hand

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.MultipleFaceParameterInterface
import com.talvetra.camerax.media.filter.basic.ProcessCapturing
import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup
import com.dorviria.mcamera.mask.NormalFilter
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

class HeadEnlargeGroupFilter : c_2(), FaceDetectInterface, MultipleFaceParameterInterface, ProcessCapturing {


    val normalFilter by lazy { NormalFilter() }

    var mmcvInfo: MMCVInfo? = null
    var alphaTexture: Int = 0
    var faceProcessFilter: FaceDetectSingleLineGroup? = null
    var isCapture: Boolean = false
    var mFaceParameters: Collection<FaceParameter>? = null

    var headEnlargeFilters = mutableListOf<HeadEnlargeFilter>()

    var destoryList = mutableListOf<a_2>()
    var destoryListLock = Any()

    var currentFilter: a_2? = null

    /**
     * Face count the active chain was built for; 0 means normalFilter is active, which matches the
     * state set up in init.
     */
    var size: Int = 0

    init {
        normalFilter.addTarget(this)
        registerInitialFilter(normalFilter)
        registerTerminalFilter(normalFilter)
        currentFilter = normalFilter
    }

    override fun isCapturing(): Boolean {
        return isCapture
    }

    override fun setCapturing(isCapture: Boolean) {
        this.isCapture = isCapture
        // Entering or leaving capture falls back to normalFilter. If size is already 0,
        // changeFilter returns at once and nothing changes.
        changeFilter(0)
    }

    private fun changeFilter(size: Int) {

        // An unchanged face count keeps the current chain and its filters, so setData can reuse
        // them. For example, two faces followed by two faces causes no rebuild.
        if (this.size == size)
            return

        this.headEnlargeFilters.clear()

        when (size) {
            0 -> {
                if (currentFilter != null) {
                    currentFilter?.apply {
                        this.removeTarget(this@HeadEnlargeGroupFilter)
                        removeInitialFilter(this)
                        removeTerminalFilter(this)
                        // Retired filters are destroyed on the render thread in newTextureReady
                        synchronized(destoryListLock) {
                            destoryList.add(this)
                        }
                    }
                    currentFilter = null
                }
                normalFilter.addTarget(this@HeadEnlargeGroupFilter)
                this@HeadEnlargeGroupFilter.registerInitialFilter(normalFilter)
                this@HeadEnlargeGroupFilter.registerTerminalFilter(normalFilter)
                currentFilter = normalFilter
            }
            else -> {
                if (currentFilter != null) {
                    currentFilter?.apply {
                        this.removeTarget(this@HeadEnlargeGroupFilter)
                        removeInitialFilter(this)
                        removeTerminalFilter(this)
                        // Retired filters are destroyed on the render thread in newTextureReady
                        synchronized(destoryListLock) {
                            destoryList.add(this)
                        }
                    }
                    currentFilter = null
                }
                // Builds one HeadEnlargeFilter per face parameter, so three faces give a
                // three-filter FaceDetectSingleLineGroup. mFaceParameters must be non-null here;
                // setFaceParameters checks this before calling.
                mFaceParameters!!.forEach { _ ->
                    headEnlargeFilters.add(HeadEnlargeFilter())
                }
                faceProcessFilter = FaceDetectSingleLineGroup(headEnlargeFilters).apply {
                    addTarget(this@HeadEnlargeGroupFilter)
                    this@HeadEnlargeGroupFilter.registerInitialFilter(this)
                    this@HeadEnlargeGroupFilter.registerTerminalFilter(this)
                    this@HeadEnlargeGroupFilter.currentFilter = this
                }
            }
        }

        this.size = size

    }


    private fun setData() {
        var i = 0
        // Pairs filters with parameters by position in the collection's iteration order. The
        // counts match because changeFilter built one filter per element.
        headEnlargeFilters.forEach { filter ->
            filter.faceParameter = mFaceParameters!!.elementAt(i++)
        }
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        //设置分类返回尺寸
        when (mmcvInfo!!.restoreDegree / 90) {
            0, 2 -> loadTexture(mmcvInfo!!.width, mmcvInfo!!.height)
            1, 3 -> loadTexture(mmcvInfo!!.height, mmcvInfo!!.width)
        }

        // Queued filters are destroyed here on the render thread, before the frame moves on to the
        // group.
        synchronized(destoryListLock) {
            if (destoryList.size > 0) {
                destoryList.forEach {
                    it.destroy()
                }
                destoryList.clear()
            }
        }

        super.newTextureReady(texture, source, newData)
    }


    private fun loadTexture(width: Int, height: Int) {
        if (mmcvInfo == null)
            return

        // The segmentation runs only when this MMCVInfo has no mask yet, so each info object is
        // segmented at most once.
        if (mmcvInfo!!.segmentData == null) {
            mmcvInfo!!.segmentData = MMCVHelper.instance.segmentProcess(mmcvInfo!!)
        }

        // The first frame creates the texture. Later frames upload into the same id, and the id is
        // then pushed to every current enlarge filter.
        if (alphaTexture == 0) {
            alphaTexture = TextureHelper.byteToLuminanceTexture(mmcvInfo!!.segmentData, width, height)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(alphaTexture, mmcvInfo!!.segmentData, width, height)
        }
        headEnlargeFilters.forEach {
            it.alphaTexture = alphaTexture
        }
    }


    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
        // Forwards the info to the chain and to each enlarge filter, so all of them read the same
        // frame data.
        faceProcessFilter?.setMMCVInfo(mmcvInfo)
        headEnlargeFilters.forEach { filter ->
            filter.setMMCVInfo(mmcvInfo)
        }
    }


    override fun setFaceParameters(faceParameter: Collection<FaceParameter>) {
        this.mFaceParameters = faceParameter
        // While capturing, new face parameters are stored but the chain is not rebuilt or updated.
        if (mFaceParameters != null && !isCapture) {
            changeFilter(mFaceParameters!!.size)
            setData()
        }
    }

    override fun destroy() {
        super.destroy()

        // Filters retired since the last frame would otherwise never be destroyed.
        synchronized(destoryListLock) {
            destoryList.forEach {
                it.destroy()
            }
            destoryList.clear()
        }

        if (alphaTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(alphaTexture), 0)
            // Resetting to 0 makes a later loadTexture create a fresh texture instead of writing
            // into the deleted id.
            alphaTexture = 0
        }

    }

}
