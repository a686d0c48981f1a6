/*
 * Overlays a mask image on the camera frame and uses a segmentation texture to decide, per pixel,
 * how much of the original frame shows through. newTextureReady turns the mask file into a texture
 * once. Each draw, passShaderValues picks mask coordinates from the recorder's scale type and
 * mCurrentDegree. It then binds the mask to texture unit 1 and the segment output to unit 2.
 * setMaskPath has to be set before frames arrive, and mSegmentFilter is read again on every draw.
 */
package com.talvetra.camerax.media.filter.effect.motionposter

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.device.ScreenLayout
import com.dorviria.mcamera.util.TextureHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CompositeFilter : a_2() {

    /**
     * GL texture id of the mask; 0 means not loaded, which newTextureReady uses as its load-once
     * guard and destroy resets.
     */
    private var mMaskTexture = 0
    private var mMaskPath = ""
    private var mMaskTextureCoordinate = FloatArray(8)
    private var mMaskTextureCoordinateFb: FloatBuffer? = null
    private var mMaskTextureCoordinateHandle = 0
    private var mMaskTextureHandle = 0

    /**
     * Only getTextOutID() is read from it; while null, the last segment id (or 0) stays bound.
     */
    var mSegmentFilter: a_2? = null
    private var mSegmentTexture = 0
    private var mSegmentTextureHandle = 0

    /**
     * Compared with 90, 180 and 0 exactly; any other value, such as 270, takes each table's else
     * branch.
     */
    var mCurrentDegree = 0

    fun setMaskPath(path: String) {
        this.mMaskPath = path
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // Direct, native-order buffer of 8 floats (32 bytes), as glVertexAttribPointer with a
        // Buffer needs; allocated once and refilled every draw.
        mMaskTextureCoordinateFb = ByteBuffer.allocateDirect(mMaskTextureCoordinate.size * java.lang.Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mMaskTextureCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate1")
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mSegmentTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        val screenLayout = StateManager.Recorder.instance.scaleType
        // Four (x, y) pairs, one per quad vertex. Each layout crops the mask to a y band, e.g.
        // wide samples y from 0.125 to 0.875, while the default layout at 90 uses all of 0 to 1;
        // the degree only changes which corner meets which vertex.
        mMaskTextureCoordinate = if (screenLayout == ScreenLayout.typeWide) {
            when (mCurrentDegree) {
                90 -> floatArrayOf(0f, 0.875f, 1f, 0.875f, 0f, 0.125f, 1f, 0.125f)
                180 -> floatArrayOf(0f, 0.25f, 0f, 0.75f, 1f, 0.25f, 1f, 0.75f)
                0 -> floatArrayOf(1f, 0.75f, 1f, 0.25f, 0f, 0.75f, 0f, 0.25f)
                else -> floatArrayOf(1f, 0.125f, 0f, 0.125f, 1f, 0.875f, 0f, 0.875f)
            }
        } else if (screenLayout == ScreenLayout.typeAuto) {
            when (mCurrentDegree) {
                90 -> floatArrayOf(0f, 0.78125f, 1f, 0.78125f, 0f, 0.21875f, 1f, 0.21875f)
                180 -> floatArrayOf(0f, 0.21875f, 0f, 0.78125f, 1f, 0.21875f, 1f, 0.78125f)
                0 -> floatArrayOf(1f, 0.78125f, 1f, 0.21875f, 0f, 0.78125f, 0f, 0.21875f)
                else -> floatArrayOf(1f, 0.21875f, 0f, 0.21875f, 1f, 0.78125f, 0f, 0.78125f)
            }
        } else {
            when (mCurrentDegree) {
                90 -> floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)
                180 -> floatArrayOf(0f, 0.28125f, 0f, 0.71875f, 1f, 0.28125f, 1f, 0.71875f)
                0 -> floatArrayOf(1f, 0.71875f, 1f, 0.28125f, 0f, 0.71875f, 0f, 0.28125f)
                else -> floatArrayOf(1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f)
            }
        }
        mMaskTextureCoordinateFb?.clear()
        mMaskTextureCoordinateFb?.put(mMaskTextureCoordinate)
        // After put the position is 8, so it must be rewound or GL reads past the data.
        mMaskTextureCoordinateFb?.position(0)
        // Stride 8 bytes = 2 floats × 4 bytes, tightly packed pairs.
        GLES20.glVertexAttribPointer(mMaskTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 8, mMaskTextureCoordinateFb)
        GLES20.glEnableVertexAttribArray(mMaskTextureCoordinateHandle)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        // The sampler value must match the unit made active just before, here 1.
        GLES20.glUniform1i(mMaskTextureHandle, 1)
        mSegmentFilter?.let {
            mSegmentTexture = it.getTextOutID()
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSegmentTexture)
        // The shader's mix(blendColor, color, segment.r) keeps the original frame where the
        // segment's red is 1 and the mask blend where it is 0; at 0.25 a pixel is 75% blend, 25%
        // original.
        GLES20.glUniform1i(mSegmentTextureHandle, 2)
    }

    override fun getFragmentShader(): String {
        return """
       |precision mediump float;
       |uniform sampler2D inputImageTexture0;
       |uniform sampler2D inputImageTexture1;
       |uniform sampler2D inputImageTexture2;
       |varying vec2 textureCoordinate;
       |varying vec2 textureCoordinate1;
       |
       |${FilterMethodHelper.normalBlendGroup()}
       |void main(){
       |   vec4 color = texture2D(inputImageTexture0, textureCoordinate);
       |   vec4 mask = texture2D(inputImageTexture1, textureCoordinate1);
       |   vec4 blendColor = normalBlend(color, mask);
       |   vec4 segment = texture2D(inputImageTexture2, textureCoordinate);
       |   gl_FragColor = mix(blendColor, color, segment.r);
       |}
       |
       """.trimMargin()
    }

    override fun getVertexShader(): String {
        return """
       |attribute vec4 position;
       |attribute vec2 inputTextureCoordinate;
       |attribute vec2 inputTextureCoordinate1;
       |varying vec2 textureCoordinate;
       |varying vec2 textureCoordinate1;
       |void main() {
       |    textureCoordinate = inputTextureCoordinate;
       |    textureCoordinate1 = inputTextureCoordinate1;
       |    gl_Position = position;
       |}
       |
       """.trimMargin()
    }

    override fun newTextureReady(texture: Int, source: b_2, isNew: Boolean) {
        // Loads only once: a later setMaskPath has no effect while mMaskTexture is nonzero, and a
        // missing file is retried on every frame.
        if (FileUtils.exists(mMaskPath) && mMaskTexture == 0) {
            val image = MMFrameInfo()
            ImageUtils.decodeMMCVImage(image, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(image)
        }
        super.newTextureReady(texture, source, isNew)
    }

    override fun destroy() {
        super.destroy()
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
        // The id comes from mSegmentFilter's output, so only the reference is dropped, not the
        // texture.
        if (mSegmentTexture != 0) {
            mSegmentTexture = 0
        }
    }
}
