/*
 * Converts each frame's body segmentation bytes into a luminance GL texture. Once that mask
 * texture and its size exist, the filter renders the mask instead of the incoming frame, flipped
 * vertically, at a width of 360 pixels. setMMCVInfo must therefore run with data before
 * newTextureReady switches its input. destroy frees the texture.
 */
package com.talvetra.camerax.media.filter.effect.motionposter

import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

//人体分割滤镜
class BodySegmentScaleFilter : a_2() , FaceDetectInterface {

    /**
     * 0 means no mask texture yet; it is set in setMMCVInfo, read in newTextureReady and reset in
     * destroy.
     */
    private var mBodySegmentMask: Int = 0
    private var realWidth = 0
    private var realHeight = 0

    override fun setMMCVInfo(info: MMCVInfo?) {
        if (info == null) {
            return
        }
        val bodySegmentData: ByteArray
        // Segmentation runs only when info has none, and the result is written back into info so
        // later readers of the same info reuse it.
        if (info.segmentData == null ){
            info.segmentData = MMCVHelper.instance.segmentProcess(info)
            bodySegmentData = info.segmentData
        }else{
            bodySegmentData = info.segmentData
        }
        // Integer division maps rotations of 90 and 270 to 1 and 3, which swap the sides. For
        // example, 640x480 at 90 degrees becomes 480x640. Other quotients keep the previous size.
        when (info.restoreDegree / 90) {
            0, 2 -> {
                realWidth = info.width
                realHeight = info.height
            }
            1, 3 -> {
                realWidth = info.height
                realHeight = info.width
            }
        }

        // The first frame allocates the texture, and later frames upload into the same texture id.
        if (mBodySegmentMask == 0 ){
            mBodySegmentMask  = TextureHelper.byteToLuminanceTexture(bodySegmentData,realWidth,realHeight)
        }else{
            TextureHelper.byteToLuminanceTextureBytextureId(mBodySegmentMask,bodySegmentData,realWidth,realHeight)
        }
    }

    override fun newTextureReady(textureId: Int, source: b_2?, newTextureAvailable: Boolean) {

        // Until a mask and a size exist, the incoming frame passes through unchanged.
        if (realWidth != 0 && realHeight != 0 && mBodySegmentMask != 0) {
            // The width is fixed at 360 and the height keeps the aspect ratio: with realWidth 480
            // and realHeight 640, the height is 360/480*640 = 480.
            setRenderSize(360f.toInt(), (360f / realWidth.toFloat() * realHeight.toFloat()).toInt())
            super.newTextureReady(mBodySegmentMask, source, newTextureAvailable)
        } else {
            super.newTextureReady(textureId, source, newTextureAvailable)
        }

    }

    override fun destroy() {
        super.destroy()
        // Resetting to 0 lets a later setMMCVInfo allocate a fresh texture.
        if (mBodySegmentMask != 0){
            val array = intArrayOf(mBodySegmentMask)
            GLES20.glDeleteTextures(1, array, 0)
            mBodySegmentMask = 0
        }
    }

    /**
     * The shader samples with y mirrored as 1.0 minus y, which flips the output vertically.
     */
    override fun getFragmentShader(): String {
        return  (""
                + "precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "varying vec2 textureCoordinate;\n"
                + "void main(){\n"
                + "   gl_FragColor = texture2D(inputImageTexture0, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n"
                + "}\n")
    }
}
