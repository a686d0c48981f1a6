/*
 * Blends three image overlays read from disk onto each frame: one overlay blend followed by two
 * soft-light blends, with each overlay's alpha replaced by a caller-set value. initSource points
 * the filter at a folder and drops any earlier overlay textures. newTextureReady decodes each PNG
 * into a GL texture the first time its file exists. passShaderValues binds the textures to units 1
 * to 3 and uploads the alphas, but only after all three have loaded. destroy releases the textures
 * and clears the load flags.
 */
package com.talvetra.camerax.media.filter.effect.ghosting

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper

import java.io.File

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class GhostingBlendFilter : a_2() {

    /**
     * These names must match the uniform names in getFragmentShader. An unmatched name yields
     * location -1, and GLES ignores uploads to it.
     */
    private val KEY_OVERLAYALPHA = "overlayAlpha"
    private val KEY_NOISEALPHA = "noiseAlpha"
    private val KEY_UNDERLAYALPHA = "underlayAlpha"

    /**
     * Each flag is set when its overlay texture is created and cleared by initSource and destroy.
     * passShaderValues requires all three to be set.
     */
    private var initOverlay1TextureComplete = false
    private var initOverlay2TextureComplete = false
    private var initOverlay3TextureComplete = false

    /**
     * These values are stored by changeAlphas and copied into the shader only by passShaderValues,
     * so a change shows on the next pass after all overlays have loaded. No clamping is done.
     */
    private var mOverlayAlpha : Float = 0f
    private var mNoiseAlpha : Float = 0f
    private var mUnderlayAlpha : Float = 0f

    /**
     * GL texture names, with 0 meaning not created. newTextureReady treats 0 as its cue to load.
     */
    private var mOverlay1Texture : Int = 0
    private var mOverlay2Texture : Int = 0
    private var mOverlay3Texture : Int = 0

    private var mOverlay1TextureHandle : Int = 0
    private var mOverlay2TextureHandle : Int = 0
    private var mOverlay3TextureHandle : Int = 0
    private var mOverlayAlphaHandle : Int = 0
    private var mNoiseAlphaHandle : Int = 0
    private var mUnderlayAlphaHandle : Int = 0

    private var mOverlay1Path = ""
    private var mOverlay2Path = ""
    private var mOverlay3Path = ""

    /**
     * Deletes each created overlay and zeroes its name, so a repeated destroy deletes nothing
     * more. The paths are kept, so a later newTextureReady loads the overlays again.
     */
    override fun destroy() {
        super.destroy()

        if (mOverlay1Texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mOverlay1Texture), 0)
            mOverlay1Texture = 0
        }

        if (mOverlay2Texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mOverlay2Texture), 0)
            mOverlay2Texture = 0
        }

        if (mOverlay3Texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mOverlay3Texture), 0)
            mOverlay3Texture = 0
        }

        initOverlay1TextureComplete = false
        initOverlay2TextureComplete = false
        initOverlay3TextureComplete = false
    }

    override fun initShaderHandles() {
        super.initShaderHandles()

        // texture
        mOverlay1TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mOverlay2TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mOverlay3TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3")

        // alpha
        mOverlayAlphaHandle = GLES20.glGetUniformLocation(programHandle, KEY_OVERLAYALPHA)
        mNoiseAlphaHandle = GLES20.glGetUniformLocation(programHandle, KEY_NOISEALPHA)
        mUnderlayAlphaHandle = GLES20.glGetUniformLocation(programHandle, KEY_UNDERLAYALPHA)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // If any overlay is still missing, no texture is bound and no alpha is uploaded for this
        // pass.
        if (!initOverlay1TextureComplete || !initOverlay2TextureComplete || !initOverlay3TextureComplete) {
            return
        }

        // Unit 0 is left to inputImageTexture0, the image being filtered. glUniform1i stores the
        // unit number, not the texture name.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay1Texture)
        GLES20.glUniform1i(mOverlay1TextureHandle, 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay2Texture)
        GLES20.glUniform1i(mOverlay2TextureHandle, 2)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay3Texture)
        GLES20.glUniform1i(mOverlay3TextureHandle, 3)

        GLES20.glUniform1f(mOverlayAlphaHandle, mOverlayAlpha)
        GLES20.glUniform1f(mNoiseAlphaHandle, mNoiseAlpha)
        GLES20.glUniform1f(mUnderlayAlphaHandle, mUnderlayAlpha)
    }

    fun changeAlphas(overlayAlpha:Float, noiseAlpha:Float, underlayAlpha:Float) {
        mOverlayAlpha = overlayAlpha
        mNoiseAlpha = noiseAlpha
        mUnderlayAlpha = underlayAlpha
    }

    /**
     * Clears the flags first so that passShaderValues stops binding the old overlays at once. It
     * then builds the three paths under path/overlays. glDeleteTextures skips names that are 0,
     * but because it is a GL call, this method needs the filter's GL context to be current.
     */
    fun initSource(path:String) {
        initOverlay1TextureComplete = false
        initOverlay2TextureComplete = false
        initOverlay3TextureComplete = false

        mOverlay1Path = path + File.separator + "overlays/1.Overlay.png"
        mOverlay2Path = path + File.separator + "overlays/2.SoftLight.png"
        mOverlay3Path = path + File.separator + "overlays/3.SoftLight.png"

        GLES20.glDeleteTextures(3, intArrayOf(mOverlay1Texture, mOverlay2Texture, mOverlay3Texture), 0)
        mOverlay1Texture = 0
        mOverlay2Texture = 0
        mOverlay3Texture = 0
    }

    /**
     * The 0 check loads each overlay at most once per texture name. A file that is not yet present
     * is retried on every later frame. Loading happens before the super call, so the frame is
     * passed on with any new overlay already in place.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (mOverlay1Texture == 0 && FileUtils.exists(mOverlay1Path)) {

            var textureInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(textureInfo, mOverlay1Path)
            mOverlay1Texture = TextureHelper.bitmapToTexture(textureInfo)

            initOverlay1TextureComplete = true
        }

        if (mOverlay2Texture == 0 && FileUtils.exists(mOverlay2Path)) {

            var textureInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(textureInfo, mOverlay2Path)
            mOverlay2Texture = TextureHelper.bitmapToTexture(textureInfo)

            initOverlay2TextureComplete = true
        }

        if (mOverlay3Texture == 0 && FileUtils.exists(mOverlay3Path)) {

            var textureInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(textureInfo, mOverlay3Path)
            mOverlay3Texture = TextureHelper.bitmapToTexture(textureInfo)

            initOverlay3TextureComplete = true
        }

        super.newTextureReady(texture, source, newData)
    }

    /**
     * GLSL requires each function to be declared before it is called, so a helper that another
     * helper calls must stay above it in this list. In main, overlay1 maps to overlayAlpha,
     * overlay2 to noiseAlpha and overlay3 to underlayAlpha. Each blend takes the previous result
     * as its base, so reordering them changes the image.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float overlayAlpha;\n" +
                "uniform float noiseAlpha;\n" +
                "uniform float underlayAlpha;\n" +
                "\n" +
                FilterMethodHelper.premultiply() + "\n" +
                FilterMethodHelper.unpremultiply() + "\n" +
                FilterMethodHelper.normalBlend() + "\n" +
                FilterMethodHelper.blendBaseAlpha() + "\n" +
                FilterMethodHelper.overlayBlendSingleChannel() + "\n" +
                FilterMethodHelper.overlayBlend() + "\n" +
                FilterMethodHelper.softLightBlendSingleChannelD() + "\n" +
                FilterMethodHelper.softLightBlendSingleChannel() + "\n" +
                FilterMethodHelper.softLightBlend() + "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 overlayColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec4 noiseColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    vec4 softlightColor = texture2D(inputImageTexture3, textureCoordinate);\n" +
                "    overlayColor.a = overlayAlpha;\n" +
                "    noiseColor.a = noiseAlpha;\n" +
                "    softlightColor.a = underlayAlpha;\n" +
                "    color = overlayBlend(color, overlayColor);\n" +
                "    color = softLightBlend(color, noiseColor);\n" +
                "    color = softLightBlend(color, softlightColor);\n" +
                "    gl_FragColor = color;\n" +
                "}\n"
    }
}
