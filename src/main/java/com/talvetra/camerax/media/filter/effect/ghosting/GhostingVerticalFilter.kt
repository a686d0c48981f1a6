/*
 * Draws a ghosting effect: three shifted, color-split copies of the input frame are blended over
 * it, weighted by a mask image. initSource sets where the mask PNG lives. newTextureReady turns it
 * into a GL texture on the first frame where the file exists. passShaderValues binds the mask only
 * after that, and destroy deletes it and clears the flag so a later frame loads it again.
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

/**
 * 再现纵向
 */
class GhostingVerticalFilter : a_2() {
    /**
     * GL name of the mask texture; 0 means not loaded yet, which newTextureReady checks before
     * trying to load.
     */
    private var mMaskTexture = 0
    private var mMaskTextureHandle = 0
    private var mCenterHandle = 0
    private var mRatioHandle = 0
    private var mMaskPath = ""
    /**
     * Set once the mask texture is created; until then passShaderValues sets no mask or uniforms.
     */
    private var initMaskTextureComplete = false
    private val KEY_CENTER = "center"
    private val KEY_RATIO = "ratio"

    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER)
        mRatioHandle = GLES20.glGetUniformLocation(programHandle, KEY_RATIO)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        if (!initMaskTextureComplete) return
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 1)
        // Center and ratio are fixed, so with ratio 0 each ghost copy in the shader is a plain
        // shift of the frame.
        GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f)
        GLES20.glUniform1f(mRatioHandle, 0.0f)
    }

    fun initSource(path: String) {
        // Only stores the path; newTextureReady reads the file later.
        mMaskPath = path + File.separator + "mask2.png"
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // Retried on every frame until the file exists, so a late initSource only delays the load;
        // after that the load is skipped until destroy zeroes the name.
        if (mMaskTexture == 0) {
            if (FileUtils.exists(mMaskPath)) {
                val cvInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(cvInfo, mMaskPath)
                mMaskTexture = TextureHelper.bitmapToTexture(cvInfo)
                initMaskTextureComplete = true
            }
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
        initMaskTextureComplete = false
    }

    override fun getFragmentShader(): String {
        // maskColor inverts the mask's red channel, so dark mask areas get the most ghosting. With
        // ratio 0 each copy samples at textureCoordinate minus its point's offset from center: the
        // first offset (-0.07, -0.1) samples at coordinate + (0.07, 0.1). The second argument sets
        // the red and blue split.
        return ("precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 center;\n" +
                "uniform float ratio;\n\n" +
                mappingWithRGBShifting() +
                "\nvoid main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float maskColor = 1.0 - texture2D(inputImageTexture1, textureCoordinate).r;\n" +
                "    vec2 newPoint = center + vec2(-0.07, -0.1);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.02, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "    newPoint = center + vec2(0.05, -0.04);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.005, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "    newPoint = center + vec2(-0.03, 0.08);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.01, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "    gl_FragColor = color;\n" +
                "}\n")
    }

    /**
     * Samples red at Pos + offset, green and alpha at Pos, and blue at Pos - offset, where offset
     * has length intensity along a fixed angle. Weight d is 1 at the texture center and 0 at
     * distance 0.5: Pos (0.75, 0.5) gives d = 0.5, so with backgroundMask 1 the copy is mixed in
     * at half strength, capped by fAplha.
     */
    private fun mappingWithRGBShifting(): String {
        return "vec4 mappingWithRGBShifting(sampler2D inputTexture, float intensity, float backgroundMask, vec2 textureCoordinate," +
                "                vec4 strColor, vec2 point, vec2 center, float fAplha, float ra) {\n" +
                "   const float angle = -.785398163397448309615660845819875721;\n" +
                "   vec2 dir = point - textureCoordinate;\n" +
                "   vec2 Pos = center - dir;\n" +
                "   Pos -= dir * ra;\n" +
                "   vec2 offset = intensity * vec2(cos(angle), sin(angle));\n" +
                "   vec4 cr = texture2D(inputTexture, Pos + offset);\n" +
                "   vec4 cga = texture2D(inputTexture, Pos);\n" +
                "   vec4 cb = texture2D(inputTexture, Pos - offset);\n" +
                "   vec4 endColor = vec4(cr.r, cga.g, cb.b, cga.a);\n" +
                "   float d = (1.0 - (distance(Pos, vec2(0.5, 0.5)) * 2.0));\n" +
                "   strColor = mix(strColor, endColor, min(backgroundMask * d, fAplha));\n" +
                "   return strColor;\n" +
                "}\n"
    }
}
