/*
 * Draws a mask texture over face regions, giving a black-and-white spot map. Each entry in
 * mFaceParameters supplies its own triangle mesh: vertex positions, coordinates into the source
 * texture, and coordinates into the mask. newTextureReady loads and uploads the mask image once
 * before the inherited frame handling runs. drawSub then draws every face with the per-face
 * overload of passShaderValues. The shader's type uniform separates the inherited pass-through
 * draw (type 0) from the per-face mask draw (type 1).
 */
package com.talvetra.camerax.media.filter.skinspot

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.dorviria.mcamera.util.TextureHelper

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class SkinSpotRemoveFilter() : a_2() {

    private val KEY_AMOUNT = "amount"
    /**
     * Feeds mix(0.2, 0.7, amount) in the shader, so it sets how far up the mask a pixel may be and
     * still be kept. It is not clamped here.
     */
    private var mAmount = 1.0f

    private val KEY_TYPE = "type"
    private var mTypeHandle = 0

    /**
     * Attribute location for the mask texture coordinates, which are separate from the source
     * coordinates.
     */
    private var mTexCoordHandle1 = 0
    private var mMaskTextureHandle = 0
    private var mAmountHandle = 0

    /**
     * Each of these buffers is allocated once, at the byte size of the first array passed in, and
     * then refilled from position 0 on every draw.
     */
    private var mTextureCoordinateFb: FloatBuffer? = null
    private var mTextureCoordinateFb1: FloatBuffer? = null

    private var mVertexCoordinateFb: FloatBuffer? = null

    /**
     * A value of 0 means the mask has not been uploaded yet. newTextureReady checks this so the
     * upload happens only once.
     */
    private var mMaskTexture = 0
    private var mMaskTexturePath = ""

    /**
     * Entries are drawn in list order. If the list is null, drawSub draws nothing.
     */
    var mFaceParameters: List<FaceParameter>? = null

    fun changeAmount(amount: Float) {
        mAmount = amount
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mTexCoordHandle1 = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate1")
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mAmountHandle = GLES20.glGetUniformLocation(programHandle, KEY_AMOUNT)
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE)
    }

    /**
     * Type 0 makes the shader copy the source colour unchanged in the inherited draw.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1i(mTypeHandle, 0)
    }

    /**
     * Uploads one face's mesh. Vertex positions, source coordinates and mask coordinates each use
     * 2 floats per vertex. The method binds the source to texture unit 0 and the mask to unit 1,
     * then sets amount and switches the shader to the mask path with type 1.
     */
    private fun passShaderValues(vertexCoord: FloatArray, textureCoord: FloatArray, textureCoord1: FloatArray) {
        if (mVertexCoordinateFb == null) {
            mVertexCoordinateFb = ByteBuffer.allocateDirect(vertexCoord.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
        }
        mVertexCoordinateFb?.clear()
        mVertexCoordinateFb?.put(vertexCoord)
        mVertexCoordinateFb?.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexCoordinateFb)
        GLES20.glEnableVertexAttribArray(positionHandle)

        if (mTextureCoordinateFb == null) {
            mTextureCoordinateFb = ByteBuffer.allocateDirect(textureCoord.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
        }
        mTextureCoordinateFb?.clear()
        mTextureCoordinateFb?.put(textureCoord)
        mTextureCoordinateFb?.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateFb)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        if (mTextureCoordinateFb1 == null) {
            mTextureCoordinateFb1 = ByteBuffer.allocateDirect(textureCoord1.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
        }
        mTextureCoordinateFb1?.clear()
        mTextureCoordinateFb1?.put(textureCoord1)
        mTextureCoordinateFb1?.position(0)
        GLES20.glVertexAttribPointer(mTexCoordHandle1, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateFb1)
        GLES20.glEnableVertexAttribArray(mTexCoordHandle1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(mMaskTextureHandle, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 1)

        GLES20.glUniform1f(mAmountHandle, mAmount)
        GLES20.glUniform1i(mTypeHandle, 1)
    }

    override fun drawSub() {
        // The program is made current again for each face, because passShaderValues and the draw
        // call need it active.
        mFaceParameters?.forEach { faceParameter ->
            GLES20.glUseProgram(programHandle)
            // faceArray137 must be non-null with at least three arrays, or the !! throws. The
            // arrays are read as vertex positions, source coordinates and mask coordinates.
            passShaderValues(faceParameter.faceArray137!![0], faceParameter.faceArray137!![1], faceParameter.faceArray137!![2])

            // The vertex count is floats / 2. For example, 12 floats give 6 vertices, which draw 2
            // triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, faceParameter.faceArray137!![0].size / 2)

            // Attributes and the texture binding are reset after each face so the next draw starts
            // from a clean state.
            GLES20.glDisableVertexAttribArray(positionHandle)
            GLES20.glDisableVertexAttribArray(texCoordHandle)
            GLES20.glDisableVertexAttribArray(mTexCoordHandle1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }
    }

    override fun newTextureReady(textureIn: Int, source: b_2, flag: Boolean) {
        if (mMaskTexturePath.isEmpty()) {
            // If the loader returns an empty path, the mask upload is skipped and the load is
            // tried again on the next frame.
            mMaskTexturePath = FilterResourceLoadHelper.loadFaceDefectsMask()
        }
        if (mMaskTexturePath.isNotEmpty() && mMaskTexture == 0) {
            val frameInfo = MMFrameInfo()
            // Decodes the image file into frameInfo, which bitmapToTexture then uploads as a GL
            // texture.
            ImageUtils.decodeMMCVImage(frameInfo, mMaskTexturePath)
            mMaskTexture = TextureHelper.bitmapToTexture(frameInfo)
        }
        super.newTextureReady(textureIn, source, flag)
    }

    /**
     * On the mask path, a pixel is kept only if the source red channel is above 0.4. Otherwise it
     * becomes opaque black. A kept pixel takes the mask's red value, but only where 1 - y of the
     * mask coordinate is below mix(0.2, 0.7, amount). With amount 0.5 that limit is 0.45, so mask
     * coordinates with y above 0.55 survive.
     */
    override fun getFragmentShader(): String {
        return ("precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "uniform float amount;\n" +
                "uniform int type;\n" +
                "void main() {\n" +
                "    vec4 sourceColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    if (type == 0) {\n" +
                "        gl_FragColor = sourceColor;\n" +
                "    } else {\n" +
                "        vec4 mask = texture2D(inputImageTexture1, textureCoordinate1);\n" +
                "        if (sourceColor.r > 0.4) {\n" +
                "            float d = (1.0 - textureCoordinate1.y) < mix(0.2, 0.7, amount) ? 1.0 : 0.0;\n" +
                "            sourceColor.rgb = vec3(mask.r * d);\n" +
                "            gl_FragColor = sourceColor;\n" +
                "        } else {\n" +
                "            gl_FragColor = vec4(vec3(0.0), 1.0);\n" +
                "        }\n" +
                "    }\n" +
                "}\n")
    }

    /**
     * Positions pass straight through with no matrix, so the face vertex arrays must already be in
     * clip-space coordinates.
     */
    override fun getVertexShader(): String {
        return ("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate1;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "void main() {\n" +
                "    textureCoordinate = inputTextureCoordinate;\n" +
                "    textureCoordinate1 = inputTextureCoordinate1;\n" +
                "    gl_Position = position;\n" +
                "}\n")
    }
}
