/*
 * Draws a face-brightening layer. First it fills the whole output with a flat gray, then for each
 * detected face it stretches a mask texture over a quad built from four facial landmarks and
 * blends it onto that gray in the fragment shader. setMMCVInfo must run before drawing, because it
 * supplies the image and preview sizes that turn landmark pixels into clip-space corners.
 * newTextureReady decodes the mask file into a texture once, drawSub uses it every frame, and
 * destroy deletes it. The shader's type uniform switches between the flat fill (0) and the mask
 * pass (1).
 */
package com.talvetra.camerax.media.filter.faceillumination

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

/**
 * 脸部面部补高光, 修饰亮
 */
class IlluminationCompositionFilter : a_2(), FaceDetectInterface{

    /**
     * Uniform locations for color, type and amount, looked up in initShaderHandles by the KEY_
     * names, which must match the uniform names in getFragmentShader.
     */
    private var mColorHandle: Int = 0
    private var mTypeHandle: Int = 0
    private var mAmountHandle: Int = 0
    private val KEY_COLOR = "color"
    private val KEY_TYPE = "type"
    private val KEY_AMOUNT = "amount"

    /**
     * GL name of the decoded mask texture; 0 means not loaded yet, and newTextureReady checks for
     * 0 before decoding.
     */
    private var mMaskTexture = 0
    private var isInit = false
    private var previewWidth: Int = 0
    private var widthRatio: Float = 0.toFloat()
    private var previewHeight: Int = 0
    private var heightRatio: Float = 0.toFloat()
    private var mMaskPath = ""
    /**
     * The four x,y corners of the current face quad in clip space, ordered top-left, top-right,
     * bottom-left, bottom-right so GL_TRIANGLE_STRIP forms two triangles; each corner pairs with
     * the matching entry of mMaskTextureCoordinate.
     */
    private val mVertexCoordinate = FloatArray(8)
    private val mMaskTextureCoordinate = floatArrayOf(
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f)
    private var mVertexFloatBuffer: FloatBuffer? = null
    private var mMaskTextureFloatBuffer: FloatBuffer? = null
    private var realWidth = 0
    private var realHeight = 0
    /**
     * Scratch points for landmarks 15, 7, 0 and 11, overwritten on each initCoordinate call.
     */
    private val mPoint15 = PointF()
    private val mPoint7 = PointF()
    private val mPoint0 = PointF()
    private val mPoint11 = PointF()

    override fun setMMCVInfo(info: MMCVInfo?) {
        // A degree that is an odd multiple of 90 (such as 90 or 270) means the frame is turned
        // sideways, so widths and heights are swapped; 0 and 180 keep them as they are. info must
        // not be null.
        if (info!!.restoreDegree % 90 == 0 && info.restoreDegree % 180 != 0) {
            realWidth = info.height
            realHeight = info.width
            previewWidth = info.previewHeight
            previewHeight = info.previewWidth
        } else {
            realWidth = info.width
            realHeight = info.height
            previewWidth = info.previewWidth
            previewHeight = info.previewHeight
        }

        // Ratio of the preview size to this filter's output size, falling back to 1 while the
        // output size is still 0; e.g. preview width 720 over width 360 gives 2.
        widthRatio = if (width == 0) 1f else previewWidth.toFloat() / width
        heightRatio = if (height == 0) 1f else previewHeight.toFloat() / height
    }

    /**
     * 初始化顶点坐标
     */
    private fun initCoordinate(parameter: FaceParameter) {
        // landMark137 holds all x values first and the y values from index 137 on, so point i is
        // (lands[i], lands[i + 137]). Without landmarks the method returns early and the quad
        // keeps the corners last written.
        val lands = parameter.landMark137 ?: return
        mPoint15.x = lands[15]
        mPoint15.y = lands[152]
        mPoint7.x = lands[7]
        mPoint7.y = lands[144]
        mPoint0.x = lands[0]
        mPoint0.y = lands[137]
        mPoint11.x = lands[11]
        mPoint11.y = lands[148]
        val center = FilterMethodHelper.mix(mPoint15, mPoint7, 0.5f)

        // Each corner is 4*(A + B - C) - 3*C, which equals 4A + 4B - 7C for two landmarks A and B;
        // e.g. C=(100,100), point 15=(100,80) and point 11=(120,100) give (480,320) - (300,300) =
        // (180,20).
        val tlX = 4 * (mPoint15.x + mPoint11.x - center.x) - 3 * center.x
        val tlY = 4 * (mPoint15.y + mPoint11.y - center.y) - 3 * center.y

        val blX = 4 * (mPoint7.x + mPoint11.x - center.x) - 3 * center.x
        val blY = 4 * (mPoint7.y + mPoint11.y - center.y) - 3 * center.y

        val trX = 4 * (mPoint0.x + mPoint15.x - center.x) - 3 * center.x
        val trY = 4 * (mPoint0.y + mPoint15.y - center.y) - 3 * center.y

        val brX = 4 * (mPoint0.x + mPoint7.x - center.x) - 3 * center.x
        val brY = 4 * (mPoint0.y + mPoint7.y - center.y) - 3 * center.y

        mVertexCoordinate[0] = getVertexX(tlX)
        mVertexCoordinate[1] = getVertexY(tlY)

        mVertexCoordinate[2] = getVertexX(trX)
        mVertexCoordinate[3] = getVertexY(trY)

        mVertexCoordinate[4] = getVertexX(blX)
        mVertexCoordinate[5] = getVertexY(blY)

        mVertexCoordinate[6] = getVertexX(brX)
        mVertexCoordinate[7] = getVertexY(brY)
    }

    private fun getVertexX(x: Float): Float {
        // Scales the landmark pixel to a 0..1 fraction of realWidth, multiplies by the preview
        // ratio, removes the centered overflow (ratio - 1)/2 and maps the result to -1..1. E.g.
        // realWidth 720, ratio 2 and x 360 give 1.0 - 0.5 = 0.5, which maps to 0. realWidth must
        // already be set, or dividing by 0 gives infinity or NaN.
        val xMap = x / realWidth * widthRatio
        return (xMap - (widthRatio - 1f) / 2) * 2 - 1
    }

    private fun getVertexY(y: Float): Float {
        // Same mapping as getVertexX but flipped, so at ratio 1 a y of 0 lands on the top edge at
        // +1.
        val yMap = y / realHeight * heightRatio
        return 1 - (yMap - (heightRatio - 1) / 2) * 2
    }

    /**
     * 绘制脸部补光, 可能多张脸
     */
    private fun drawComposition() {
        // Draws one quad per face in the list; with an empty list only the flat fill from drawSub
        // appears. Each pass rewrites the position and texture-coordinate attributes and the
        // amount before it draws.
        for (parameter in FilterConfigHelper.getInstance().faceDetectCompleteParameters) {
            initCoordinate(parameter)
            passFaceShaderValues(parameter.xCameraWarpLevelParams.faceIllumination)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }
    }

    override fun drawSub() {
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(programHandle)
        // The flat fill must come first: it sets the color uniform that the face passes blend
        // over, and passFaceShaderValues later rebinds the position attribute to the face quad.
        passShaderValues()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        drawComposition()

        disableDrawArray()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mColorHandle = GLES20.glGetUniformLocation(programHandle, KEY_COLOR)
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE)
        mAmountHandle = GLES20.glGetUniformLocation(programHandle, KEY_AMOUNT)
    }

    override fun passShaderValues() {
        renderVertices.position(0)
        // A stride of 8 bytes is two floats per vertex; curRotation selects which
        // texture-coordinate set is used.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)

        textureVertices[curRotation].position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation])
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        // The brightest face sets the fill as gray = 0.25 + (1 - max) * 0.25. So max 0 (or no
        // faces) gives 0.5, max 1 gives 0.25, and max 0.4 gives 0.4.
        var maxIllumination = FilterConfigHelper.getInstance().faceDetectCompleteParameters.maxBy {
            it.xCameraWarpLevelParams.faceIllumination
        }?.xCameraWarpLevelParams?.faceIllumination ?: 0f
        maxIllumination = 0.25f + (1 - maxIllumination) * 0.25f
        // 黑场补光颜色
        GLES20.glUniform4f(mColorHandle, maxIllumination, maxIllumination, maxIllumination, 1f)
        // type 0 makes the fragment shader output this color unchanged.
        GLES20.glUniform1i(mTypeHandle, 0)
    }

    private fun passFaceShaderValues(illumination: Float) {
        // Direct buffers in native byte order (4 bytes per float) are allocated on first use and
        // refilled for each face; position(0) rewinds after put so GL reads from the first corner.
        if (mVertexFloatBuffer == null) {
            mVertexFloatBuffer = ByteBuffer.allocateDirect(mVertexCoordinate.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
        }
        mVertexFloatBuffer!!.clear()
        mVertexFloatBuffer!!.put(mVertexCoordinate)
        mVertexFloatBuffer!!.position(0)

        if (mMaskTextureFloatBuffer == null) {
            mMaskTextureFloatBuffer = ByteBuffer.allocateDirect(mMaskTextureCoordinate.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
        }
        mMaskTextureFloatBuffer!!.clear()
        mMaskTextureFloatBuffer!!.put(mMaskTextureCoordinate)
        mMaskTextureFloatBuffer!!.position(0)

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexFloatBuffer)
        GLES20.glEnableVertexAttribArray(positionHandle)

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mMaskTextureFloatBuffer)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        // The mask is bound to texture unit 0, and the sampler uniform behind the parent's
        // textureHandle is pointed at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(textureHandle, 0)
        // type 1 selects the mask branch; amount scales the mask alpha, e.g. illumination 0.5
        // gives an amount of 0.3.
        GLES20.glUniform1i(mTypeHandle, 1)
        GLES20.glUniform1f(mAmountHandle, illumination * 0.6f)
    }

    override fun getFragmentShader(): String {
        // In the mask branch the output is normalBlend of the uniform gray and the mask, with mask
        // alpha capped at 0.8 and then multiplied by amount; e.g. alpha 1 and amount 0.3 give
        // 0.24. The only texture read is the mask on unit 0.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "uniform vec4 color;\n" +
                "uniform int type;\n" +
                "uniform float amount;\n\n" +
                FilterMethodHelper.normalBlendGroup() +
                "\nvoid main() {\n" +
                "    if (type == 0) {\n" +
                "        gl_FragColor = color;\n" +
                "    } else {\n" +
                "        vec4 maskColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "        if (maskColor.a > 0.8) {\n" +
                "            maskColor.a = 0.8;\n" +
                "        }\n" +
                "        maskColor.a *= amount;\n" +
                "        gl_FragColor = normalBlend(color, maskColor);\n" +
                "    }\n" +
                "}\n"
    }

    override fun newTextureReady(textureId: Int, source: b_2?, flag: Boolean) {
        // Resolves the mask path only once. It decodes the texture only while none exists and the
        // file is present, so a missing file is checked again on the next frame.
        if (TextUtils.isEmpty(mMaskPath)) {
            mMaskPath = FilterResourceLoadHelper.loadFaceIlluminationResource()
        }
        if (FileUtils.exists(mMaskPath) && mMaskTexture == 0) {
            val mmFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmFrameInfo, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(mmFrameInfo)
            isInit = true
        }
        super.newTextureReady(textureId, source, flag)
    }

    override fun destroy() {
        super.destroy()
        // Resetting to 0 lets a later newTextureReady decode the mask again.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }
}
