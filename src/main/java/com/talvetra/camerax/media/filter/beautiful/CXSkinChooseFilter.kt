/*
 * Wraps one skin compose filter, a SkinExtendGroupFilter, as the only member of this group filter:
 * it is registered as both entry and exit, and its output is routed back to this group. Face
 * parameters, frame info, capture state and the smoothing path go straight to it. The destroy,
 * frame-buffer and texture overrides only call the base class.
 */
package com.talvetra.camerax.media.filter.beautiful

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.beautiful.skin.base.BaseSkinComposeFilter
import com.talvetra.camerax.media.filter.beautiful.skin.extend1.SkinExtendGroupFilter
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

/**
 * 封装涂抹算法合成滤镜选择类
 */
class CXSkinChooseFilter(type: Int) : c_2(), FaceDetectInterface {

    companion object {
        /** 精简版磨皮滤镜滤镜链  */
        val TYPE_SIMPLE_SMOOTH = 1

        /** 普通高低频滤镜  */
        val TYPE_NORMAL_SMOOTH = 2
        /** 在视频生成时使用的滤镜  */
        val TYPE_CAPTURE_SMOOTH = 3

        val TYPE_SKIN_EXTEND_SMOOTH = 4
    }


    private var type = TYPE_NORMAL_SMOOTH
    private var mCurrentLevel: Float = 0.toFloat()
    private var mCXFaceSkinComposeFilter: BaseSkinComposeFilter? = null

    init {
        this.type = type
        // Created once here; every forwarding method below calls this instance through a null-safe
        // call.
        mCXFaceSkinComposeFilter = SkinExtendGroupFilter()
        // Sending the output to this group and registering the same filter as initial and terminal
        // makes it the entire path between this group's input and output.
        mCXFaceSkinComposeFilter?.addTarget(this)

        registerInitialFilter(mCXFaceSkinComposeFilter)
        registerTerminalFilter(mCXFaceSkinComposeFilter)
    }


    /** 将拍摄状态转交给当前磨皮滤镜  */
    fun setIsCapturing(capturing: Boolean) {
        mCXFaceSkinComposeFilter?.setIsCapturing(capturing)
    }

    /** 设置路径  */
    fun setSmoothingPath(path: String?) {
        mCXFaceSkinComposeFilter?.setSmoothingPath(path)
    }


    /**
     * Faces pass through unchanged; this group keeps no copy of them.
     */
    fun setFaceParameter(faces: Collection<FaceParameter>?) {
        mCXFaceSkinComposeFilter?.setFaceParameter(faces)
    }

    private fun setSkinLevel(faces: Collection<FaceParameter>) {
    }

    override fun destroy() {
        super.destroy()
    }

    override fun releaseFrameBuffer() {
        super.releaseFrameBuffer()
    }

    /**
     * Frame info passes through unchanged; this group keeps no copy of the size or rotation.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mCXFaceSkinComposeFilter?.setMMCVInfo(mmcvInfo)
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    fun setSkinType(skinType: Int) {
    }
}
