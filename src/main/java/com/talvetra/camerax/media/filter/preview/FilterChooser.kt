package com.talvetra.camerax.media.filter.preview

import android.content.Context
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.CXProcessingPipline
import com.talvetra.camerax.media.CamRecorderImpl
import com.talvetra.camerax.media.filter.CXBitmapOutput
import com.talvetra.camerax.media.filter.CXFaceDetectSingleLineGroup
import com.talvetra.camerax.media.filter.CXFilter
import com.talvetra.camerax.media.filter.CXGaussianBlurFilter
import com.talvetra.camerax.media.filter.FilterUtil
import com.talvetra.camerax.media.filter.LegLengthFilter
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.beautiful.CXSkinChooseFilter
import com.talvetra.camerax.media.filter.constrast.CXContrastFilter1
import com.talvetra.camerax.media.filter.effect.CXEffectFilter
import com.talvetra.camerax.media.filter.effect.CXSpecialEffectFilter
import com.talvetra.camerax.media.filter.faceillumination.CXFaceIlluminationFilter
import com.talvetra.camerax.media.filter.filmgrain.CXFilmGrainFilter
import com.talvetra.camerax.media.filter.finder.CXFaceDetectFilter
import com.talvetra.camerax.media.filter.finder.CXFaceFinderStickFilter
import com.talvetra.camerax.media.filter.finder.CXWaterMarkFilter
import com.talvetra.camerax.media.filter.quality.skin.QualityGroupFilter
import com.talvetra.camerax.media.filter.saturation.CXSaturationFilter
import com.talvetra.camerax.media.filter.skinspot.CXSkinSpotRemoveFilter
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.b.e_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.endpoint.ScreenEndPoint
import project.android.imageprocessing.output.BitmapOutput

/**
 * Builds the filter chains of the camera and the photo editor and switches their parts.
 *
 * The preview chain (videoProcessFilter) is crop, beauty/makeup/warp (cxFilter), the lookup filter,
 * the special and the normal effects, the face finder and the face-detect animation. The photo
 * chain (photoProcessFilter) is crop, beauty, lookup, skin spots, saturation, contrast, leg length,
 * face light, film grain, the effects, the photo finder and detect filters and the watermark.
 */
class FilterChooser(private val context: Context,
                    skinType: Int = CXSkinChooseFilter.TYPE_NORMAL_SMOOTH,
                    private val pipeline: CXProcessingPipline) {

    private var recorder: CamRecorderImpl? = null

    val screenFilter = ScreenEndPoint()
    val qualityFilter = QualityGroupFilter()
    val cxFilter = CXFilter(skinType)
    val finderFilter = CXFaceFinderStickFilter()
    val faceDetectFilter = CXFaceDetectFilter()
    var waterMarkFilter: CXWaterMarkFilter? = CXWaterMarkFilter()
    var effectFilter: CXEffectFilter? = CXEffectFilter()
    var specialEffectFilter: CXSpecialEffectFilter? = CXSpecialEffectFilter()

    var mFilmGrainFilter: CXFilmGrainFilter? = CXFilmGrainFilter()
    var mSkinSpotRemoveFilter: CXSkinSpotRemoveFilter? = CXSkinSpotRemoveFilter()
    var mSaturationFilter: CXSaturationFilter? = CXSaturationFilter()
    var contrastFilter: CXContrastFilter1? = CXContrastFilter1()
    var legLengthFilter: LegLengthFilter? = LegLengthFilter()
    var mCXFaceIlluminationFilter: CXFaceIlluminationFilter? = CXFaceIlluminationFilter()

    val gaussianBlurFilter = CXGaussianBlurFilter(8f)
    val bitmapOutput = BitmapOutput()
    val cxBitmapOutput = CXBitmapOutput()

    var cropFilter: project.android.imageprocessing.b.e.a_2 =
            FilterUtil.getCropFilterByAspectRatio(StateManager.Recorder.instance.aspectRatio)
        private set

    private var lookupFilter: a_2 = e_2()
    private var photoFinderFilter: a_2 = NormalFilter()
    private var photoDetectFilter: a_2 = NormalFilter()

    var lookupFilterIndex = 0
        private set

    private val videoChain = lazy {
        CXFaceDetectSingleLineGroup(listOf(cropFilter, cxFilter, lookupFilter, specialEffectFilter!!,
                effectFilter!!, finderFilter, faceDetectFilter))
    }

    private val photoChain = lazy {
        CXFaceDetectSingleLineGroup(listOf(cropFilter, cxFilter, lookupFilter, mSkinSpotRemoveFilter!!,
                mSaturationFilter!!, contrastFilter!!, legLengthFilter!!, mCXFaceIlluminationFilter!!,
                mFilmGrainFilter!!, specialEffectFilter!!, effectFilter!!, photoFinderFilter,
                photoDetectFilter, waterMarkFilter!!))
    }

    /**
     * The camera preview chain. A chooser serves either the camera or the photo editor: the parts
     * are shared, so only one of the two chains is made.
     */
    val videoProcessFilter: CXFaceDetectSingleLineGroup by videoChain

    /**
     * The photo editor's chain.
     */
    val photoProcessFilter: CXFaceDetectSingleLineGroup by photoChain

    private var mOriginFilter: CXPreviewOriginGroupFilter? = null

    /**
     * The chain without beauty or effects, made when first asked for.
     */
    val originFilter: CXPreviewOriginGroupFilter
        get() {
            val filter = mOriginFilter ?: CXPreviewOriginGroupFilter()
            mOriginFilter = filter
            return filter
        }

    /**
     * Sent to every part that draws differently while a photo is taken.
     */
    var isCapturing = false
        set(value) {
            field = value
            cxFilter.setIsCapturing(value)
            finderFilter.isCapturing = value
            faceDetectFilter.setCapturing(value)
            effectFilter?.isCapturing = value
            specialEffectFilter?.isCapturing = value
        }

    fun setRecorder(recorder: CamRecorderImpl) {
        this.recorder = recorder
    }

    /**
     * Swaps a part of the chain in use; the old part is destroyed on the next frame.
     */
    private fun replace(oldFilter: a_2, newFilter: a_2) {
        if (videoChain.isInitialized()) {
            videoChain.value.resetFilter(oldFilter, newFilter)
        }
        if (photoChain.isInitialized()) {
            photoChain.value.resetFilter(oldFilter, newFilter)
        }
    }

    /**
     * Replaces the crop, e.g. when the aspect ratio changes.
     */
    fun resetCropFilter(filter: project.android.imageprocessing.b.e.a_2) {
        replace(cropFilter, filter)
        cropFilter = filter
    }

    fun resetPhotoDetectFilter(filter: a_2) {
        replace(photoDetectFilter, filter)
        photoDetectFilter = filter
    }

    fun resetPhotoFinderFilter(filter: a_2) {
        replace(photoFinderFilter, filter)
        photoFinderFilter = filter
    }

    /**
     * Sets the preview size the chain crops to; a 90 or 270 degree camera gives a portrait frame.
     */
    fun resizeFilter(degree: Int, width: Int, height: Int) {
        if (degree % 180 == 0) {
            cropFilter.setRenderSize(width, height)
        } else {
            cropFilter.setRenderSize(height, width)
        }
    }

    /**
     * Chooses the preset lookup filter at index. With prepare the strength saved for the index is
     * applied to it.
     */
    @JvmOverloads
    fun setLookupFilterIndex(index: Int, prepare: Boolean = true) {
        lookupFilterIndex = index
        if (prepare) {
            StateManager.Global.instance.lookupFilterProgressMap[index]?.let {
                FilterManager.instance.lookupFilterMap[index] = it
            }
        }
        val filter = FilterManager.instance.getFilterGroupByIndex(index, context)
        replace(lookupFilter, filter)
        lookupFilter = filter
    }

    /**
     * Strength of the current lookup filter, kept for its index.
     */
    fun setLookupFilterValue(value: Float) {
        FilterManager.instance.lookupFilterMap[lookupFilterIndex] = value
        val filter = lookupFilter
        if (filter is IntensityInterface) {
            filter.setValue(value)
        }
        if (filter is c_2) {
            filter.getInitialFilters().plus(filter.getTerminalFilters()).forEach {
                if (it is IntensityInterface) {
                    it.setValue(value)
                }
            }
        }
    }

    fun clearOriginFilter() {
        mOriginFilter?.let {
            it.clearTarget()
            destroy(it)
        }
        mOriginFilter = null
    }

    /**
     * Detaches the outputs from the chains.
     */
    fun clear() {
        if (videoChain.isInitialized()) {
            videoChain.value.clearTarget()
        }
        if (photoChain.isInitialized()) {
            photoChain.value.clearTarget()
        }
        gaussianBlurFilter.clearTarget()
        effectFilter?.removeTarget(gaussianBlurFilter)
        qualityFilter.clearTarget()
    }

    /**
     * Destroys every filter, on the render thread when the pipeline has one.
     */
    fun release() {
        clearOriginFilter()
        if (videoChain.isInitialized()) {
            destroy(videoChain.value)
        }
        if (photoChain.isInitialized()) {
            destroy(photoChain.value)
        }
        destroy(qualityFilter)
        destroy(screenFilter)
        destroy(gaussianBlurFilter)
        destroy(bitmapOutput)
        destroy(cxBitmapOutput)
        recorder = null
    }

    private fun destroy(filter: project.android.imageprocessing.c_2) {
        val root = pipeline.rootRender
        if (root != null) {
            pipeline.addFilterToDestroy(filter, root.renderKey)
        } else {
            filter.destroy()
        }
    }
}
