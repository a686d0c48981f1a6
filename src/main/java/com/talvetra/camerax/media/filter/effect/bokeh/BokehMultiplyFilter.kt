/*
 * Draws a multiply-blended makeup overlay on each detected face after the base pass. initSource
 * requires makeup.png under the path and a mask path taken from loadLipStickResource, and it
 * returns whether the mask exists. faceParameters is set from outside. drawSub runs the base
 * drawing, then hands BokehMultiplyProgram landmark points and three textures for each face. The
 * makeup and mask textures load on first use and are deleted in destroy.
 */
package com.talvetra.camerax.media.filter.effect.bokeh

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2

/**
 * 设置一个口红的正片叠底滤镜
 */
class BokehMultiplyFilter : a_2() {

    private var mMaskTexture: Int = 0
    private var mMakeupTexture: Int = 0
    private var mMakeupPath = ""
    private var mMaskPath = ""

    private val mBokehMultiply = BokehMultiplyProgram()

    var faceParameters: Collection<FaceParameter>? = null

    // 也需要先拿到资源
    fun initSource(path: String): Boolean {
        mMakeupPath = path + "makeup.png"
        val exist = FileUtils.exists(mMakeupPath)
        if (!exist) {
            return false
        } else {
            val result = FilterResourceLoadHelper.loadLipStickResource()
            // Any result other than exactly three entries leaves the mask path empty, which also
            // makes drawBokehMultiply skip drawing.
            mMaskPath = if (result.isNullOrEmpty() || result.size != 3) {
                ""
            } else {
                result[2]
            }
            return FileUtils.exists(mMaskPath)
        }
    }

    override fun drawSub() {
        super.drawSub()
        drawBokehMultiply()
    }

    /**
     * Returns without drawing when there are no faces or either path is empty, leaving only the
     * base pass.
     */
    private fun drawBokehMultiply() {
        if (faceParameters == null) {
            return
        }
        if (faceParameters!!.isEmpty()) {
            return
        }

        if (TextUtils.isEmpty(mMakeupPath) || TextUtils.isEmpty(mMaskPath)) {
            return
        }

        if(mMakeupTexture == 0){
            val info = MMFrameInfo();
            ImageUtils.decodeMMCVImage(info, mMakeupPath)
            mMakeupTexture = TextureHelper.bitmapToTexture(info)
        }
        if(mMaskTexture == 0){
            val info = MMFrameInfo();
            ImageUtils.decodeMMCVImage(info, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(info)
        }
        faceParameters!!.size.let {
            for (i in 0 until it) {
                val landmarkPoints = faceParameters!!.elementAt(i).landMark137
                // Faces without landmarks are skipped. The rest must carry non-null faceArray137
                // and teethArray137, or the !! below throws.
                if (landmarkPoints == null || landmarkPoints.size == 0) {
                    continue
                }
                val faceArray = faceParameters!!.elementAt(i).faceArray137
                val teethArray = faceParameters!!.elementAt(i).teethArray137
                // Passes the first three faceArray137 entries and the third teethArray137 entry in
                // that order. The textures follow as input, makeup, mask, matching sampler indices
                // 0, 1 and 2 in the program's shader.
                val points = arrayOf(faceArray!![0], faceArray[1], faceArray[2], teethArray!![2])
                mBokehMultiply.drawFrame(points, arrayOf(texture_in, mMakeupTexture, mMaskTexture))
            }
        }

    }

    override fun destroy() {
        super.destroy()
        if (mMakeupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMakeupTexture), 0)
            mMakeupTexture = 0
        }
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }
}
