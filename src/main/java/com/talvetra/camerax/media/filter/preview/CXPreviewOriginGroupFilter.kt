/*
 * Builds a fixed chain of image filters when constructed, picking the preview or photo layout from
 * the constructor argument and the recorder's current aspect ratio. In preview mode frames pass
 * through a NormalFilter, a crop filter and a face finder sticker filter before reaching this
 * group; in photo mode they pass through only the NormalFilter and the crop filter. Face detection
 * info and the preview render size are passed on to the members kept in the fields.
 */
package com.talvetra.camerax.media.filter.preview

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.RecordManager
import com.talvetra.camerax.media.filter.FilterUtil
import com.talvetra.camerax.media.filter.finder.CXFaceFinderStickFilter
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

/**
 * Description: 用于录像，拍照，编辑界面
 */
class CXPreviewOriginGroupFilter constructor(originType: Int = ORIGIN_TYPE_PREVIEW, fixedRatio: Boolean = false): c_2(),FaceDetectInterface {

    private var mNormal: a_2? = null
    /**
     * Only set in preview mode, so setMMCVInfo does nothing for a photo group.
     */
    private var mCXFaceFinderFilter: CXFaceFinderStickFilter? = null
    private var mCropFilter: project.android.imageprocessing.b.e.a_2? = null

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mCXFaceFinderFilter?.setMMCVInfo(mmcvInfo)
    }

    /**
     * Any other originType builds no chain and leaves all three fields null.
     */
    init {
        if (originType == ORIGIN_TYPE_PREVIEW) {
            buildOriginPreviewFilter()
        } else if (originType == ORIGIN_TYPE_PHOTO) {
            buildOriginPhotoFilter(fixedRatio)
        }
    }

    /**
     * 构造用于录像界面的origin filter
     */
    private fun buildOriginPreviewFilter() {
        val aspectRatio = StateManager.Recorder.instance.aspectRatio
        // The crop is fixed by the aspect ratio read at construction, and the call throws if no
        // crop filter is returned for that ratio.
        val cropFilter = FilterUtil.getCropFilterByAspectRatio(aspectRatio)!!
        mCropFilter = cropFilter

        val normal = NormalFilter()
        mNormal = normal

        val faceFinderFilter = CXFaceFinderStickFilter()
        mCXFaceFinderFilter = faceFinderFilter
        faceFinderFilter.setImagePath(RecordManager.instance.finderImgPaths)


        // The links set the frame order normal, then crop, then face finder, then this group;
        // registration marks the first and last members of that chain.
        normal.addTarget(cropFilter)
        cropFilter.addTarget(faceFinderFilter)
        faceFinderFilter.addTarget(this)

        registerInitialFilter(normal)
        registerFilter(cropFilter)
        registerTerminalFilter(faceFinderFilter)
    }

    private fun buildOriginPhotoFilter(fixedRatio: Boolean) {
        val aspectRatio = StateManager.Recorder.instance.aspectRatio
        // fixedRatio only changes which FilterUtil method supplies the crop filter for the same
        // ratio.
        val cropFilter: project.android.imageprocessing.b.e.a_2? =
                if (fixedRatio) FilterUtil.getCropFilterForFixedRatio(aspectRatio) else FilterUtil.getCropFilterByAspectRatio(aspectRatio)!!

        mCropFilter = cropFilter

        val normal = NormalFilter()
        mNormal = normal

        normal.addTarget(cropFilter)
        cropFilter!!.addTarget(this)

        registerInitialFilter(normal)
        registerTerminalFilter(cropFilter)
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    fun setPreviewSize(pw: Int, ph: Int) {
        // Only the first filter of the chain gets the size; the filters after it are not set here.
        mNormal?.setRenderSize(pw,ph)
    }


    companion object {
        val ORIGIN_TYPE_PREVIEW = 0//录像 编辑
        val ORIGIN_TYPE_PHOTO = 1//拍照
    }
}
