/*
 * Renders a head-region mask over a face-local triangle mesh: each fragment keeps the input
 * frame's color and takes as alpha the product of a mask image texel and a body segmentation
 * texel, zeroed below 0.5. setMMCVInfo uploads the segmentation into a luminance texture and
 * records the frame's real size after rotation. newTextureReady records the source size and loads
 * the mask image texture once. drawSub then calls passShaderValues, which scales the triangulation
 * by the real-to-source size ratio, uploads the three coordinate streams and binds the three
 * textures. Both setMMCVInfo and newTextureReady must have run before drawing, because the scale
 * divides sizes that each of them sets.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class HeadMaskFilter : a_2(), FaceDetectInterface {


    //图片的真实大小(根据MMCVInfo获取)
    private var mRealWidth = 0
    /**
     * setMMCVInfo swaps width and height for 90 and 270 degree restores. These values size the
     * segmentation texture and become the shader's inputWidth and inputHeight.
     */
    private var mRealHeight = 0

    //算法输入的原始大小
    private var mSourceWidth = 0f
    /**
     * Set from the source in newTextureReady, and 0 when there is no source. passShaderValues
     * divides the real size by these to scale the triangulation.
     */
    private var mSourceHeight = 0f

    /**
     * Read on every draw by passShaderValues for the face triangulation; the caller sets it.
     */
    var mFaceParameter: FaceParameter? =  null
    //本地三角化的Vertext和TextureCoord
    private var mVertexCoordinateFb: FloatBuffer? = null
    /**
     * Each buffer is allocated on the first non-empty triangulation, at 4 bytes per float of that
     * frame's array. Every later frame refills the same buffer with clear, put and flip.
     */
    private var mTextureCoordinateFb: FloatBuffer? = null
    private var mTextureCoordinateFb1: FloatBuffer? = null
    /**
     * Two floats per vertex, so 12 position floats give 6 vertices, which is 2 triangles for
     * glDrawArrays.
     */
    private var mVertexCount = 0

    //shader参数定义Handle
    private var mInputWidthHandle = 0
    private var mInputHeightHandle = 0
    private var mSourceWidthHandle = 0
    private var mSourceHeightHandle = 0
    private var mThresholdHandle = 0

    //shader参数变量定义
    private val KEY_INPUT_WIDTH = "inputWidth"
    private val KEY_INPUT_HEIGHT = "inputHeight"
    private val KEY_SOURCE_WIDTH = "sourceWidth"
    private val KEY_SOURCE_HEIGHT = "sourceHeight"
    private val KEY_THRESHOLD = "threshold"

    /**
     * 0 means not yet created. setMMCVInfo creates it on first use and reuses the id afterwards,
     * and destroy deletes it and resets it to 0.
     */
    private var mBodySegmentTexture = 0

    /**
     * Loaded in init and loaded again in newTextureReady while still empty.
     */
    private var mMaskPath: String? = ""
    /**
     * Stays 0 until newTextureReady finds the mask file.
     */
    private var mMaskTexture = 0

    /**
     * texCoordHandle1 feeds textureCoordinate1, which samples the mask image. textureHandle1 and
     * textureHandle2 select texture units 1 (mask image) and 2 (segmentation).
     */
    private var texCoordHandle1 = 0
    private var textureHandle1 = 0
    private var textureHandle2 = 0

    init {
        // Background alpha 0 makes everything outside the drawn mesh transparent after the clear
        // in drawSub.
        this.setBackgroundColour(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, 0f)
        mMaskPath = FilterResourceLoadHelper.loadFaceMaskResource()
    }

    /**
     * A null info leaves the previous segmentation texture and sizes in place.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        if(mmcvInfo == null) return
        // The segmentation result is stored back on the info, so segmentProcess runs at most once
        // per info object even if other consumers read it.
        val segment = if(mmcvInfo.segmentData == null) {
            val segmentData = MMCVHelper.instance.segmentProcess(mmcvInfo)
            mmcvInfo.segmentData = segmentData
            segmentData
        }  else {
            mmcvInfo.segmentData
        }

        // For example, restoreDegree 270 gives 3, so the sizes are swapped. A result outside 0 to
        // 3 (such as 360 giving 4) matches no branch and keeps the previous sizes.
        when(mmcvInfo.restoreDegree / 90) {
            0, 2 -> {
                mRealWidth = mmcvInfo.width
                mRealHeight = mmcvInfo.height
            }
            1, 3 -> {
                mRealWidth = mmcvInfo.height
                mRealHeight = mmcvInfo.width
            }
        }

        // The first call allocates the texture; later calls rewrite the same texture id with the
        // new bytes.
        if(mBodySegmentTexture == 0) {
            mBodySegmentTexture = TextureHelper.byteToLuminanceTexture(segment, mRealWidth, mRealHeight)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mBodySegmentTexture, segment, mRealWidth, mRealHeight)
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        texCoordHandle1 = GLES20.glGetAttribLocation(programHandle,
            "inputTextureCoordinate1")
        textureHandle1 = GLES20.glGetUniformLocation(programHandle,
            "inputImageTexture1")
        textureHandle2 = GLES20.glGetUniformLocation(programHandle,
            "inputImageTexture2")


        mInputWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_INPUT_WIDTH)
        mInputHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_INPUT_HEIGHT)
        mSourceWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_SOURCE_WIDTH)
        mSourceHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_SOURCE_HEIGHT)
        mThresholdHandle = GLES20.glGetUniformLocation(programHandle, KEY_THRESHOLD)
    }

    override fun passShaderValues() {
        // For example, a real size of 720 and a source of 360 give a scale of 2.0, which maps
        // source-space face points into the real-size frame.
        val scaleWidth = mRealWidth / mSourceWidth
        val scaleHeight = mRealHeight / mSourceHeight
        val points = FaceTriangulation.getFaceLocalTriangulationForSegment(mFaceParameter,
            scaleWidth, scaleHeight)
        // With no triangulation, this frame sets no attributes, textures or uniforms.
        if(points.isEmpty()) return
        // points[0] holds positions, points[1] input-texture coordinates and points[2] mask-image
        // coordinates, all as x,y pairs.
        mVertexCount = points[0].size / 2
        if(mVertexCoordinateFb == null) {
            mVertexCoordinateFb = ByteBuffer
                .allocateDirect(4 * points[0].size)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }
        mVertexCoordinateFb!!.clear()
        mVertexCoordinateFb!!.put(points[0])
        mVertexCoordinateFb!!.flip()
        // The stride of 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexCoordinateFb)
        GLES20.glEnableVertexAttribArray(positionHandle)

        if(mTextureCoordinateFb == null) {
            mTextureCoordinateFb = ByteBuffer
                .allocateDirect(4 * points[1].size)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }
        mTextureCoordinateFb!!.clear()
        mTextureCoordinateFb!!.put(points[1])
        mTextureCoordinateFb!!.flip()
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureCoordinateFb)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        if(mTextureCoordinateFb1 == null) {
            mTextureCoordinateFb1 = ByteBuffer
                .allocateDirect(4 * points[2].size)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }
        mTextureCoordinateFb1!!.clear()
        mTextureCoordinateFb1!!.put(points[2])
        mTextureCoordinateFb1!!.flip()
        GLES20.glVertexAttribPointer(texCoordHandle1, 2, GLES20.GL_FLOAT, false, 8, mTextureCoordinateFb1)
        GLES20.glEnableVertexAttribArray(texCoordHandle1)

        // Unit 0 holds the incoming frame, unit 1 the mask image, and unit 2 the segmentation.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(textureHandle1, 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBodySegmentTexture)
        GLES20.glUniform1i(textureHandle2, 2)

        // The real and source sizes let the fragment shader map input coordinates into the
        // segmentation texture.
        GLES20.glUniform1f(mInputWidthHandle, mRealWidth.toFloat())
        GLES20.glUniform1f(mInputHeightHandle, mRealHeight.toFloat())

        GLES20.glUniform1f(mSourceWidthHandle, mSourceWidth)
        GLES20.glUniform1f(mSourceHeightHandle, mSourceHeight)

        // Fixed cutoff: combined alpha below 0.5 becomes fully transparent.
        GLES20.glUniform1f(mThresholdHandle, 0.5f)
    }

    /**
     * Clears the target, runs passShaderValues to bind the mesh and textures, and draws
     * mVertexCount vertices as separate triangles.
     */
    override fun drawSub() {
        GLES20.glViewport(0, 0, this.width, this.height)
        GLES20.glClearColor(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(this.programHandle)
        this.passShaderValues()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexCount)
        this.disableDrawArray()
    }

    /**
     * Also disables the extra mask-coordinate attribute. The unbind affects only the active unit,
     * which is unit 2 after passShaderValues.
     */
    override fun disableDrawArray() {
        GLES20.glDisableVertexAttribArray(this.positionHandle)
        GLES20.glDisableVertexAttribArray(this.texCoordHandle)
        GLES20.glDisableVertexAttribArray(this.texCoordHandle1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The sizes and mask texture are updated before the call is handed on to the base
     * implementation.
     */
    override fun newTextureReady(texture: Int, source: b_2?,
                                 newData: Boolean) {
        mSourceWidth = if(source == null) 0f else source.width.toFloat()
        mSourceHeight = if(source == null) 0f else source.height.toFloat()
        if(TextUtils.isEmpty(mMaskPath)) {
            mMaskPath = FilterResourceLoadHelper.loadFaceMaskResource()
        }
        // Decodes the mask image only while no texture exists and only if the file is present, so
        // a missing file is retried on later frames.
        if(mMaskTexture == 0 && FileUtils.exists(mMaskPath)) {
            val mmFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmFrameInfo, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(mmFrameInfo)
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun getVertexShader(): String {
        return """attribute vec4 position;
attribute vec2 inputTextureCoordinate;
varying vec2 textureCoordinate;
attribute vec2 inputTextureCoordinate1;
varying vec2 textureCoordinate1;
void main() {
    textureCoordinate = inputTextureCoordinate;
    textureCoordinate1 = inputTextureCoordinate1;
    gl_Position = position;
}
"""
    }

    /**
     * textureCoordinate2 equals 0.5 + (tc - 0.5) * source/real, which maps the source into the
     * centre of the segmentation. For example, real 720 and source 360 map tc 0 to 0.25, and y is
     * flipped when sampling. Alpha is mask.r times segmentation.r: 0.8 * 0.5 = 0.4 falls below the
     * threshold and becomes 0, while 0.9 * 0.9 = 0.81 is kept.
     */
    override fun getFragmentShader(): String {
        return """precision highp float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate1;
uniform float inputWidth;
uniform float inputHeight;
uniform float sourceWidth;
uniform float sourceHeight;
uniform float threshold;

${FilterMethodHelper.normalBlendGroup()}
void main() {
    vec2 textureSize = vec2(inputWidth, inputHeight);
    vec2 sourceSize = vec2(sourceWidth, sourceHeight);
    vec2 textureCoordinate2 = (vec2(0.5) * textureSize - sourceSize / 2.0 + textureCoordinate * sourceSize) / textureSize;
    vec4 color = texture2D(inputImageTexture0, textureCoordinate);
    vec4 m0 = texture2D(inputImageTexture1, textureCoordinate1);
    vec4 m1 = texture2D(inputImageTexture2, vec2(textureCoordinate2.x, 1.0 - textureCoordinate2.y));
    float a = m0.r * m1.r;
    gl_FragColor = vec4(color.rgb, a < threshold ? 0.0 : a);
}
"""
    }

    /**
     * Both ids are reset to 0 so the lazy paths in setMMCVInfo and newTextureReady would create
     * fresh textures if used again.
     */
    override fun destroy() {
        super.destroy()
        if(mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }

        if(mBodySegmentTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mBodySegmentTexture), 0)
            mBodySegmentTexture = 0
        }
    }
}
