/*
 * Builds a beauty chain from skin-choose, skin-whitening and big-eye stages, held in one ordered
 * CXFaceDetectSingleLineGroup that is registered as both the initial and terminal filter, with its
 * output sent to this filter. Face data from setFaceParameter goes to every active stage. It also
 * appends the teeth-whitening and eyelid stages at the end of the group only while at least one
 * face asks for them, and removes them otherwise. Capture state and detection info reach only the
 * skin-choose and big-eye stages.
 */
package com.talvetra.camerax.media.filter.beautiful

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.CXFaceDetectSingleLineGroup
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

class CXBeautifulFilter(
        var type: Int
) : c_2(), FaceDetectInterface {

    /**
     * The constructor's type value is passed only to this stage.
     */
    internal val mSkinChooseFilter by lazy { CXSkinChooseFilter(type) }
    internal val mSkinWhiteningFilter by lazy { CXSkinWhiteningFilter() }
    internal val mTeethWhitenFilter by lazy { CXTeethWhitenFilter() }
    internal val mEyeLidsFilter by lazy { CXEyeLidsFilter() }
    internal val bigeyeFilter by lazy { BigEyeFilter() }

    /**
     * Building this list reads the three lazy stages, so they are created with this object, while
     * the teeth and eyelid stages wait until first use.
     */
    val singleLineGroupFilter: CXFaceDetectSingleLineGroup = CXFaceDetectSingleLineGroup(
            mutableListOf(mSkinChooseFilter, mSkinWhiteningFilter, bigeyeFilter)
    )


    /**
     * Every stage is destroyed here, including the teeth and eyelid stages when they are not in
     * the group.
     */
    override fun destroy() {
        super.destroy()
        mSkinChooseFilter.destroy()
        mSkinWhiteningFilter.destroy()
        mTeethWhitenFilter.destroy()
        mEyeLidsFilter.destroy()
        bigeyeFilter.destroy()
    }

    init {
        singleLineGroupFilter.addTarget(this)

        this.registerInitialFilter(singleLineGroupFilter)
        this.registerTerminalFilter(singleLineGroupFilter)
    }

    fun setIsCapturing(isCapturing: Boolean) {
        mSkinChooseFilter.setIsCapturing(isCapturing)
        bigeyeFilter.isCapturing = isCapturing
    }

    fun setFaceParameter(faceParameter: Collection<FaceParameter>?) {
        mSkinChooseFilter.setFaceParameter(faceParameter)
        mSkinWhiteningFilter.setFaceParameter(faceParameter)
        bigeyeFilter.setFaceParameter(faceParameter)

        // A null or empty collection takes the remove branch. With faces at levels 0 and 0.4, the
        // second face makes this true, so the stage is appended once. The contains check stops
        // repeat calls from adding it again.
        if (faceParameter?.any { it.xCameraWarpLevelParams.teeth_whiten > 0 } == true) {
            mTeethWhitenFilter.setFaceParameters(faceParameter)
            if (!singleLineGroupFilter.contains(mTeethWhitenFilter)) {
                singleLineGroupFilter.addEndFilter(mTeethWhitenFilter)
            }
        } else {
            singleLineGroupFilter.remove(mTeethWhitenFilter)
        }

        // Works like the teeth check above. A stage added later is appended after any stage
        // already at the end.
        if (faceParameter?.any { it.xCameraWarpLevelParams.eye_lids > 0 } == true) {
            mEyeLidsFilter.setFaceParameter(faceParameter)
            if (!singleLineGroupFilter.contains(mEyeLidsFilter)) {
                singleLineGroupFilter.addEndFilter(mEyeLidsFilter)
            }
        } else {
            singleLineGroupFilter.remove(mEyeLidsFilter)
        }
    }

    override fun setMMCVInfo(info: MMCVInfo?) {
        mSkinChooseFilter.setMMCVInfo(info)
        bigeyeFilter.setMMCVInfo(info)
    }

    fun setWhitenImagePath(pathList: List<String>?) {
        mSkinWhiteningFilter.setImagePath(pathList)
    }

    override fun newTextureReady(textureId: Int, source: b_2?, updated: Boolean) {
        super.newTextureReady(textureId, source, updated)
    }

}
