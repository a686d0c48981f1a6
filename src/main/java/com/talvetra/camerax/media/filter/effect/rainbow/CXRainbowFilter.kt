/*
 * A fragment-shader filter that tints each frame with a rainbow texture. The texture's sample
 * point is rotated by the recorder's orientation and shifted by the pixel's own red and green.
 * setRainbowPath only stores the image path. The first newTextureReady with no texture yet decodes
 * that image into a GL texture and marks the filter ready. Only after that does passShaderValues
 * send the rainbow uniforms and bind the texture on unit 1. The rotation matrix is rebuilt into a
 * direct native-order buffer, which is what glUniformMatrix4fv reads.
 */
package com.talvetra.camerax.media.filter.effect.rainbow

import android.opengl.GLES20
import android.opengl.Matrix
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.config.StateManager
import com.dorviria.mcamera.util.TextureHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CXRainbowFilter : a_2() {

    /**
     * Becomes true only after the rainbow texture is created, and gates every rainbow uniform sent
     * in passShaderValues.
     */
    private var isInit = false
    /**
     * 0 means not loaded; newTextureReady creates the texture only while this is 0 and a path is
     * set.
     */
    private var mRainbowTexture = 0
    private var mRainbowPath = ""
    private var mRainbowTextureHandle = 0
    private var mPositionHandle = 0
    private var mOpacityHandle = 0
    private var mBrightnessHandle = 0
    private var mTransformHandle = 0

    private val KEY_POSITION = "position"
    private val KEY_OPACITY = "opacity"
    private val KEY_BRIGHTNESS = "brightness"
    private val KEY_TRANSFORM = "transform"

    /**
     * Float.MIN_VALUE is a tiny positive value that no whole-degree rotation equals, so the first
     * ready frame always builds the matrix.
     */
    private var mCurrentAngle: Float = Float.MIN_VALUE

    override fun initShaderHandles() {
        super.initShaderHandles()
        // This sampler reads the rainbow texture, which passShaderValues binds to unit 1.
        mRainbowTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mPositionHandle = GLES20.glGetUniformLocation(programHandle, KEY_POSITION)
        mOpacityHandle = GLES20.glGetUniformLocation(programHandle, KEY_OPACITY)
        mBrightnessHandle = GLES20.glGetUniformLocation(programHandle, KEY_BRIGHTNESS)
        mTransformHandle = GLES20.glGetUniformLocation(programHandle, KEY_TRANSFORM)
    }

    private val srcMat = floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f)
    private val dstMat = FloatArray(srcMat.size)
    /**
     * 16 floats at 4 bytes each, in native byte order, as GL reads it.
     */
    private val mMatrixBuffer = ByteBuffer.allocateDirect(srcMat.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()

    override fun passShaderValues() {
        super.passShaderValues()

        // Until the rainbow texture exists, only the base class's values are sent.
        if (!isInit) return

        GLES20.glUniform2f(mPositionHandle, 0.0f, 0.0f)
        GLES20.glUniform1f(mOpacityHandle, 0.9f)
        GLES20.glUniform1f(mBrightnessHandle, 1.0f)

        val rotation = StateManager.Recorder.instance.degrees
        if (mCurrentAngle != rotation.toFloat()) {
            // For example, a recorder rotation of 90 gives 270 degrees, and rotateM writes the
            // identity matrix rotated 270 degrees about the z axis into dstMat.
            mCurrentAngle = (360 - rotation).toFloat()
            Matrix.rotateM(dstMat, 0, srcMat, 0, mCurrentAngle, 0f, 0f, 1f)
            // clear, put and flip leave position 0 and limit 16, so glUniformMatrix4fv reads the
            // full matrix from the start.
            mMatrixBuffer.clear()
            mMatrixBuffer.put(dstMat)
            mMatrixBuffer.flip()
        }
        GLES20.glUniformMatrix4fv(mTransformHandle, 1, false, mMatrixBuffer)

        // Using unit 1 leaves whatever is bound on unit 0 untouched; the sampler uniform is set to
        // 1 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRainbowTexture)
        GLES20.glUniform1i(mRainbowTextureHandle, 1)
    }

    override fun getFragmentShader(): String {
        return """precision highp float;
            |uniform sampler2D inputImageTexture0;
            |uniform sampler2D inputImageTexture1;
            |varying vec2 textureCoordinate;
            |uniform vec2 position;
            |uniform float opacity;
            |uniform float brightness;
            |uniform mat4 transform;
            |
            |${transformedCoordinate()}
            |${mtrInstaRainbow()}
            |void main() {
            |    vec4 color = texture2D(inputImageTexture0,textureCoordinate);
            |    vec2 textureCoordinate = transformedCoordinate(textureCoordinate, transform);
            |    gl_FragColor = mtrInstaRainbow(color, inputImageTexture1, textureCoordinate, position, opacity, brightness);
            |}
            |
        """.trimMargin()
    }

    fun setRainbowPath(path: String) {
        mRainbowPath = path
    }

    override fun newTextureReady(texture: Int, source: b_2?, flag: Boolean) {
        // The texture is built once, on the first frame after a path is set; a later
        // setRainbowPath does not reload it because the texture is no longer 0.
        if (mRainbowTexture == 0 && !TextUtils.isEmpty(mRainbowPath)) {
            val frameCache = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameCache, mRainbowPath)
            mRainbowTexture = TextureHelper.bitmapToTexture(frameCache)
            isInit = true
        }
        super.newTextureReady(texture, source, flag)
    }

    /**
     * GLSL function that shifts the lookup coordinate by the pixel color
     * and tints the color with the rainbow texture.
     */
    private fun mtrInstaRainbow(): String {
        // The pixel's red and green offset the sample point by (rg - 0.59) * -0.12. Mid-grey 0.59
        // gives no shift, full red and green shift by -0.0492, and black shifts by +0.0708. The
        // output is color * (rainbow * opacity + brightness), so with opacity 0.9 and brightness
        // 1.0 the rainbow only brightens.
        return """vec4 mtrInstaRainbow(vec4 color, sampler2D inputImageTexture, vec2 textureCoordinate, vec2 position, float opacity, float brightness) {
            |   float multX = -0.59;
            |   vec2 uvDist = textureCoordinate + ((color.rg + multX) * -0.12) - position;
            |   vec4 rainbowVertDist = texture2D(inputImageTexture, uvDist) * opacity;
            |   vec4 modColor = color * (rainbowVertDist + brightness);
            |   return modColor;
            |}
            |
        """.trimMargin()
    }

    /**
     * GLSL function that transforms texture coordinates around the center with the given matrix.
     */
    private fun transformedCoordinate(): String {
        // Coordinates are centered on 0.5 so the rotation pivots on the image center, and y is
        // flipped on the way back. For example, (1, 0.5) rotated by 90 degrees becomes (0, 0.5)
        // and returns as (0.5, 0).
        return """vec2 transformedCoordinate(vec2 originCoordinate, mat4 transformMatrix) {
            |   vec2 centered = originCoordinate - vec2(0.5);
            |   vec4 trans = transformMatrix * vec4(centered.xy, 0.0, 1.0);
            |   vec2 result = vec2(trans.x + 0.5, 1.0 - trans.y - 0.5);
            |   return result;
            |}
            |
        """.trimMargin()
    }
}
