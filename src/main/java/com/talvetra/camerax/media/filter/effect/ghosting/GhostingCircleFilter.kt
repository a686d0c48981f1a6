/*
 * Draws four shifted copies of the frame over itself, each shown through its own grayscale mask
 * and placed at a point rotated about the image centre. initSource sets the mask file paths.
 * newTextureReady decodes each mask into a GL texture once its file exists. passShaderValues binds
 * the masks to units 1 to 4 with fixed placement values, and it skips everything until all four
 * have loaded. In the shader, getPoint turns an angle into a position and mapping blends the
 * shifted copy in, once per mask in sequence. destroy frees the masks and clears the flags so they
 * can load again.
 */
package com.talvetra.camerax.media.filter.effect.ghosting

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper

import java.io.File

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class GhostingCircleFilter : a_2() {

    /**
     * These names must match the shader's uniform names, including the capital letter in Mod. An
     * unmatched name gives location -1, and uploads to it are ignored.
     */
    private val KEY_TEXTUREINDEX = "textureIndex"
    private val KEY_POINT = "point"
    private val KEY_CENTER = "center"
    private val KEY_CIRCLE = "circle"
    private val KEY_SPEED = "speed"
    private val KEY_RATIO = "ratio"
    private val KEY_DIR = "dir"
    private val KEY_MOD = "Mod"

    /**
     * passShaderValues binds nothing until all four flags are true.
     */
    private var initMaskTexture1Complete = false
    private var initMaskTexture2Complete = false
    private var initMaskTexture3Complete = false
    private var initMaskTexture4Complete = false

    /**
     * 0 means the mask is not created, and newTextureReady loads a mask only while its name is 0.
     */
    private var mMaskTexture1 : Int = 0
    private var mMaskTexture2 : Int = 0
    private var mMaskTexture3 : Int = 0
    private var mMaskTexture4 : Int = 0

    private var mMaskTextureHandle1 : Int = 0
    private var mMaskTextureHandle2 : Int = 0
    private var mMaskTextureHandle3 : Int = 0
    private var mMaskTextureHandle4 : Int = 0
    private var mTextureIndexHandle : Int = 0
    private var mPointHandle : Int = 0
    private var mCenterHandle : Int = 0
    private var mCircleHandle : Int = 0
    private var mSpeedHandle : Int = 0
    private var mRatioHandle : Int = 0
    private var mDirHandle : Int = 0
    private var mModHandle : Int = 0

    private var mMaskPath1 = ""
    private var mMaskPath2 = ""
    private var mMaskPath3 = ""
    private var mMaskPath4 = ""


    override fun initShaderHandles() {
        super.initShaderHandles()
        // texture
        mMaskTextureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mMaskTextureHandle2 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mMaskTextureHandle3 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3")
        mMaskTextureHandle4 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture4")

        mTextureIndexHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTUREINDEX)
        mPointHandle = GLES20.glGetUniformLocation(programHandle, KEY_POINT)
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER)
        mCircleHandle = GLES20.glGetUniformLocation(programHandle, KEY_CIRCLE)

        mSpeedHandle = GLES20.glGetUniformLocation(programHandle, KEY_SPEED)
        mRatioHandle = GLES20.glGetUniformLocation(programHandle, KEY_RATIO)
        mDirHandle = GLES20.glGetUniformLocation(programHandle, KEY_DIR)
        mModHandle = GLES20.glGetUniformLocation(programHandle, KEY_MOD)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Until every mask has loaded, neither the textures nor any placement uniform is set for
        // this pass.
        if (!initMaskTexture1Complete || !initMaskTexture2Complete || !initMaskTexture3Complete || !initMaskTexture4Complete) {
            return
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture1)
        GLES20.glUniform1i(mMaskTextureHandle1, 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture2)
        GLES20.glUniform1i(mMaskTextureHandle2, 2)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture3)
        GLES20.glUniform1i(mMaskTextureHandle3, 3)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture4)
        GLES20.glUniform1i(mMaskTextureHandle4, 4)

        // With textureIndex 56, Mod 1200, dir -1 and speed 0.3, getPoint gets t = 56 and a base
        // angle of -16.8 degrees. Adding the first phase of 40 gives 23.2 degrees, which rotates
        // point (0.2, 0.5) about circle (0.5, 0.5) to about (0.224, 0.382), 0.3 from the centre.
        // These are constants, so every pass yields the same four positions.
        GLES20.glUniform1i(mTextureIndexHandle, 56)
        GLES20.glUniform2f(mPointHandle, 0.2f, 0.5f)
        GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f)
        GLES20.glUniform2f(mCircleHandle, 0.5f, 0.5f)

        GLES20.glUniform1f(mSpeedHandle, 0.3f)
        // A ratio of 0 turns mapping into a pure shift: Pos = textureCoordinate + (center -
        // newPoint).
        GLES20.glUniform1f(mRatioHandle, 0.0f)
        GLES20.glUniform1f(mDirHandle, -1.0f)
        // Mod is an integer divisor of textureIndex in getPoint, so it must not be 0.
        GLES20.glUniform1i(mModHandle, 1200)

    }

    /**
     * Only stores the paths. Masks already created keep their textures, because newTextureReady
     * loads only names that are still 0, so new paths take effect after destroy.
     */
    fun initSource(path:String) {
        mMaskPath1 = path + File.separator + "mask1.png"
        mMaskPath2 = path + File.separator + "mask2.png"
        mMaskPath3 = path + File.separator + "mask3.png"
        mMaskPath4 = path + File.separator + "mask4.png"
    }

    /**
     * Masks load on the frame path before the super call. A mask whose file is absent is tried
     * again on every later frame.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (mMaskTexture1 == 0 && FileUtils.exists(mMaskPath1)) {

            var textureInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(textureInfo, mMaskPath1)
            mMaskTexture1 = TextureHelper.bitmapToTexture(textureInfo)

            initMaskTexture1Complete = true
        }

        if (mMaskTexture2 == 0 && FileUtils.exists(mMaskPath2)) {

            var textureInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(textureInfo, mMaskPath2)
            mMaskTexture2 = TextureHelper.bitmapToTexture(textureInfo)

            initMaskTexture2Complete = true
        }

        if (mMaskTexture3 == 0 && FileUtils.exists(mMaskPath3)) {

            var textureInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(textureInfo, mMaskPath3)
            mMaskTexture3 = TextureHelper.bitmapToTexture(textureInfo)

            initMaskTexture3Complete = true
        }

        if (mMaskTexture4 == 0 && FileUtils.exists(mMaskPath4)) {

            var textureInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(textureInfo, mMaskPath4)
            mMaskTexture4 = TextureHelper.bitmapToTexture(textureInfo)

            initMaskTexture4Complete = true
        }

        super.newTextureReady(texture, source, newData)
    }

    /**
     * Each getPoint phase (40, 350, 140 and 250 degrees) puts one copy at a different angle on the
     * same circle. Each mapping mixes into the colour returned by the previous one, so later
     * copies sit over earlier ones. The sampler order 3, 1, 2, 4 pairs each mask with its phase.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "uniform sampler2D inputImageTexture4;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int textureIndex;\n" +
                "uniform vec2 point;\n" +
                "uniform vec2 center;\n" +
                "uniform vec2 circle;\n" +
                "uniform float speed;\n" +
                "uniform float ratio;\n" +
                "uniform float dir;\n" +
                "uniform int Mod;\n" +
                "\n" +
                getPoint() + "\n" +
                mapping() + "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec2 newPoint = getPoint(point, circle, speed, 40.0, textureIndex, Mod, dir);\n" +
                "    color = mapping(inputImageTexture0, inputImageTexture3, textureCoordinate, color, newPoint, center, 0.9, ratio);\n" +
                "    newPoint = getPoint(point, circle, speed, 350.0, textureIndex, Mod, dir);\n" +
                "    color = mapping(inputImageTexture0, inputImageTexture1, textureCoordinate, color, newPoint, center, 0.9, ratio);\n" +
                "    newPoint = getPoint(point, circle, speed, 140.0, textureIndex, Mod, dir);\n" +
                "    color = mapping(inputImageTexture0, inputImageTexture2, textureCoordinate, color, newPoint, center, 0.9, ratio);\n" +
                "    newPoint = getPoint(point, circle, speed, 250.0, textureIndex, Mod, dir);\n" +
                "    color = mapping(inputImageTexture0, inputImageTexture4, textureCoordinate, color, newPoint, center, 0.9, ratio);\n" +
                "    gl_FragColor = color;\n" +
                "}\n"
    }

    /**
     * A single call deletes all four names when any one is set, and glDeleteTextures skips any
     * that are 0. The paths stay, so the masks are decoded again on the next frame.
     */
    override fun destroy() {
        super.destroy()

        if (mMaskTexture1 != 0 || mMaskTexture2 != 0 || mMaskTexture3 != 0 || mMaskTexture4 != 0) {
            GLES20.glDeleteTextures(4, intArrayOf(mMaskTexture1, mMaskTexture2, mMaskTexture3, mMaskTexture4), 0)
            mMaskTexture1 = 0
            mMaskTexture2 = 0
            mMaskTexture3 = 0
            mMaskTexture4 = 0
        }

        initMaskTexture1Complete = false
        initMaskTexture2Complete = false
        initMaskTexture3Complete = false
        initMaskTexture4Complete = false
    }

    /**
     * Reduces textureIndex modulo Mod with integer division, scales it by dir and speed, and adds
     * the phase ra in degrees. GLSL mod then wraps the angle into [0, 360), even for negative
     * input; for example, -16.8 becomes 343.2. The constant named PI converts degrees to radians,
     * and the function returns point rotated about circle by that angle.
     */
    private fun getPoint(): String {
        return "vec2 getPoint(vec2 point, vec2 circle, float speed, float ra, int textureIndex, int Mod, float dir) {\n" +
                "   const float PI = 0.01745329251994;\n" +
                "   float t = float(textureIndex - (textureIndex / Mod) * Mod);\n" +
                "   float Width = point.x;\n" +
                "   float Height = point.y;\n" +
                "   float radian = float(mod(float(t * dir) * speed + ra, 360.0)) * (PI);\n" +
                "   float x0 = ((Width - circle.x) * cos(radian) - (Height - circle.y) * sin(radian)) + circle.x;\n" +
                "   float y0 = ((Width - circle.x) * sin(radian) + (Height - circle.y) * cos(radian)) + circle.y;\n" +
                "   return vec2(x0, y0);\n" +
                "}\n"
    }

    /**
     * dir runs from the pixel to point, so Pos = center - (1 + ra) * dir. At the pixel equal to
     * point, Pos = center, so the mask centre and the matching part of the frame land on point.
     * The colour moves toward the frame read at Pos by the mask's red value, capped at fAplha (0.9
     * here), so at least a tenth of the prior colour remains.
     */
    private fun mapping(): String {
        return   "vec4 mapping(sampler2D inputTexture, sampler2D maskTexture, vec2 textureCoordinate, vec4 strColor,                vec2 point, vec2 center, float fAplha, float ra) {\n" +
                "   vec2 dir = point - textureCoordinate;\n" +
                "   vec2 Pos = center - dir;\n" +
                "   Pos -= dir * ra;\n" +
                "   vec4 maskColor = texture2D(maskTexture, Pos);\n" +
                "   if (maskColor.r >= 0.0) {\n" +
                "       vec4 endColor = texture2D(inputTexture, Pos);\n" +
                "       strColor = mix(strColor, endColor, min(maskColor.r, fAplha));\n" +
                "   }\n" +
                "   return strColor;\n" +
                "}\n"
    }
}
