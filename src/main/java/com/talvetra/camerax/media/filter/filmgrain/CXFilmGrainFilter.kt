/*
 * Applies a film grain look to each frame in an OpenGL fragment shader. The GLSL source is built
 * from three helper functions plus a main body. Uniform locations are looked up once in
 * initShaderHandles and filled on each draw in passShaderValues. The grain lookup texture comes
 * from a bitmap that newTextureReady loads and uploads before the base class draws. The strength
 * set through changeAmount starts at 0, and at 0 the shader returns the input pixel unchanged;
 * destroy deletes the texture and recycles the bitmap, resetting both fields so the next
 * newTextureReady builds them again.
 */
package com.talvetra.camerax.media.filter.filmgrain

import android.graphics.Bitmap
import android.opengl.GLES20.*

import com.talvetra.camerax.media.filter.FilterResourceLoadHelper

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CXFilmGrainFilter : a_2() {
    /**
     * Each key must equal a uniform name declared in getFragmentShader; otherwise
     * glGetUniformLocation returns -1 and any value set for it is ignored.
     */
    private val KEY_GRAIN_STRENGTH = "grainStrength"
    private val KEY_SEED = "seed"
    private val KEY_WIDTH = "width"
    private val KEY_HEIGHT = "height"

    /**
     * GL texture name of the grain lookup image; 0 means it is not uploaded yet, which
     * newTextureReady checks before creating it.
     */
    private var mFilmGrainTexture = 0
    /**
     * Sent unchanged as grainStrength: 0 makes the shader skip all grain work, and any other value
     * scales the final mix between the source colour and the grain colour.
     */
    private var mAmount = 0f

    /**
     * Uniform locations set in initShaderHandles and read only in passShaderValues.
     */
    private var mFilmGrainTextureHandle = 0
    private var mGrainStrengthHandle = 0
    private var mSeedHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0

    /**
     * Source image for mFilmGrainTexture, kept so that a missing or recycled bitmap can be
     * reloaded in newTextureReady.
     */
    private var mFilmGrainBitmap: Bitmap? = null

    var isChangedByUser = false

    /**
     * Takes effect on the next passShaderValues. No range is enforced here, so values outside 0 to
     * 1 extrapolate in the shader's mix.
     */
    fun changeAmount(amount: Float) {
        this.mAmount = amount
    }

    fun getAmount(): Float {
        return mAmount
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // The grain sampler name is written literally rather than through a key constant.
        mFilmGrainTextureHandle = glGetUniformLocation(programHandle, "inputImageTexture1")
        mGrainStrengthHandle = glGetUniformLocation(programHandle, KEY_GRAIN_STRENGTH)
        mSeedHandle = glGetUniformLocation(programHandle, KEY_SEED)
        mWidthHandle = glGetUniformLocation(programHandle, KEY_WIDTH)
        mHeightHandle = glGetUniformLocation(programHandle, KEY_HEIGHT)
    }

    /**
     * Binds the grain texture to unit 1 and points inputImageTexture1 at that unit;
     * glActiveTexture is left on unit 1. Seed is fixed at 1.0, so each pixel position gets the
     * same grain value on every frame. Width and height give the shader its pixel size.
     */
    override fun passShaderValues() {
        super.passShaderValues()

        glActiveTexture(GL_TEXTURE1)
        glBindTexture(GL_TEXTURE_2D, mFilmGrainTexture)
        glUniform1i(mFilmGrainTextureHandle, 1)

        glUniform1f(mGrainStrengthHandle, mAmount)
        glUniform1f(mSeedHandle, 1.0f)
        glUniform1f(mWidthHandle, width.toFloat())
        glUniform1f(mHeightHandle, height.toFloat())
    }

    override fun getFragmentShader(): String {
        // main blurs the 3x3 neighbourhood around the pixel centre with weights 1, 2 and 1 on each
        // outer row and 2 at the centre, which sum to 14. For each neighbour it hashes the integer
        // pixel position into r and takes its Rec. 601 luminance, then reads the grain texture's
        // alpha at (r, luminance) with the same weights. ColorizeComponent gives the blurred
        // colour that grain as its gray. Strength fades near black and white: at luminance 0 or 1
        // one factor is 0.25, while mid-gray keeps nearly full strength.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float grainStrength;\n" +
                "uniform float seed;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "\n" +
                grain_random_pattern() +
                FreedomOfSaturationParabola() +
                ColorizeComponent() +
                "\n" +
                "void main() {\n" +
                "    if (grainStrength == 0.0) {\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 sourceSize = vec2(width, height);\n" +
                "    vec2 pixelSize = vec2(1.0 / width, 1.0 / height);\n" +
                "    vec2 textureCoord = textureCoordinate;\n" +
                "    vec2 imageCoord = textureCoord;\n" +
                "    vec2 pos0 = vec2(-pixelSize.x, -pixelSize.y);\n" +
                "    vec2 pos1 = vec2(         0.0, -pixelSize.y);\n" +
                "    vec2 pos2 = vec2( pixelSize.x, -pixelSize.y);\n" +
                "    vec2 pos3 = vec2(-pixelSize.x,          0.0);\n" +
                "    vec2 pos5 = vec2( pixelSize.x,          0.0);\n" +
                "    vec2 pos6 = vec2(-pixelSize.x,  pixelSize.y);\n" +
                "    vec2 pos7 = vec2(         0.0,  pixelSize.y);\n" +
                "    vec2 pos8 = vec2( pixelSize.x,  pixelSize.y);\n" +
                "    vec2 roundedTextureCoord = floor(textureCoord / pixelSize) * pixelSize + 0.5 * pixelSize;\n" +
                "    vec3 pos0Color = texture2D(inputImageTexture0, roundedTextureCoord + pos0).rgb;\n" +
                "    vec3 pos1Color = texture2D(inputImageTexture0, roundedTextureCoord + pos1).rgb;\n" +
                "    vec3 pos2Color = texture2D(inputImageTexture0, roundedTextureCoord + pos2).rgb;\n" +
                "    vec3 pos3Color = texture2D(inputImageTexture0, roundedTextureCoord + pos3).rgb;\n" +
                "    vec3 pos4Color = texture2D(inputImageTexture0, roundedTextureCoord).rgb;\n" +
                "    vec3 pos5Color = texture2D(inputImageTexture0, roundedTextureCoord + pos5).rgb;\n" +
                "    vec3 pos6Color = texture2D(inputImageTexture0, roundedTextureCoord + pos6).rgb;\n" +
                "    vec3 pos7Color = texture2D(inputImageTexture0, roundedTextureCoord + pos7).rgb;\n" +
                "    vec3 pos8Color = texture2D(inputImageTexture0, roundedTextureCoord + pos8).rgb;\n" +
                "    vec3 color = (pos0Color + 2.0 * pos1Color + pos2Color + 2.0 * pos3Color +\n" +
                "                      2.0 * pos4Color + 2.0 * pos5Color + pos6Color + 2.0 * pos7Color +\n" +
                "                      pos8Color) / 14.0;\n" +
                "    pos0 = vec2(-1.0, -1.0);\n" +
                "    pos1 = vec2( 0.0, -1.0);\n" +
                "    pos2 = vec2( 1.0, -1.0);\n" +
                "    pos3 = vec2(-1.0,  0.0);\n" +
                "    pos5 = vec2( 1.0,  0.0);\n" +
                "    pos6 = vec2(-1.0,  1.0);\n" +
                "    pos7 = vec2( 0.0,  1.0);\n" +
                "    pos8 = vec2( 1.0,  1.0);\n" +
                "    vec2 roundedImageCoord = floor(imageCoord * sourceSize);\n" +
                "    float grain = 0.0;\n" +
                "    float r = grain_random_pattern(roundedImageCoord + pos0, seed);\n" +
                "    float lum = dot(vec3(0.299, 0.587, 0.114), pos0Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos1, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos1Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos2, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos2Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos3, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos3Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord, seed);\n" +
                "    float luminanceCenter = dot(vec3(0.299, 0.587, 0.114), pos4Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, luminanceCenter)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos5, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos5Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos6, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos6Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos7, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos7Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos8, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos8Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a;\n" +
                "    grain /= 14.0;\n" +
                "    vec3 newColor = ColorizeComponent(grain, color);\n" +
                "    float w0 = (1.0 - luminanceCenter) * (1.0 - luminanceCenter);\n" +
                "    float w1 = luminanceCenter * luminanceCenter;\n" +
                "    w0 = 1.0 - 0.75 * exp(w0 * -138.89);\n" +
                "    w1 = 1.0 - 0.75 * exp(w1 * -138.89);\n" +
                "    float weight = w0 * w1;\n" +
                "    float strength = grainStrength * weight;\n" +
                "    vec4 sourceColor = texture2D(inputImageTexture0, textureCoord);\n" +
                "    newColor = mix(sourceColor.rgb, newColor, strength);" +
                "    gl_FragColor = vec4(newColor, sourceColor.a);\n" +
                "}\n"
    }

    /**
     * Loads the grain bitmap when it is absent or recycled, then uploads it once while
     * mFilmGrainTexture is 0, all before super draws so the sampler has a texture. If loading
     * yields null, the texture stays 0 and the upload is retried on the next frame. A bitmap
     * reloaded after the upload is not uploaded again, because the texture is already non-zero.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (null != mFilmGrainBitmap) {
            if (mFilmGrainBitmap?.isRecycled == true) {
                mFilmGrainBitmap = FilterResourceLoadHelper.loadFilmGrainBitmap()
            }
        } else {
            mFilmGrainBitmap = FilterResourceLoadHelper.loadFilmGrainBitmap()
        }

        if (0 == mFilmGrainTexture) {
            mFilmGrainBitmap?.let {
                if (!it.isRecycled) {
                    mFilmGrainTexture = project.android.imageprocessing.c.b_2.a(it)
                }
            }
        }

        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        // Resetting to 0 lets newTextureReady create the texture again if the filter is reused.
        if (0 != mFilmGrainTexture) {
            val textures = intArrayOf(mFilmGrainTexture)
            glDeleteTextures(1, textures, 0)
            mFilmGrainTexture = 0
        }

        mFilmGrainBitmap?.recycle()
        mFilmGrainBitmap = null
    }

    /**
     * Keeps the source colour's offset from its own gray but moves the gray to dst_gray, scaling
     * that offset by the ratio of the two parabola values, capped at 5. With src_gray 0.5 and
     * dst_gray 0 the ratio is 0.025/0.275, about 0.09, so the colour nearly vanishes. With
     * src_gray 0 and dst_gray 0.5 the ratio is 11, which is capped to 5.
     */
    private fun ColorizeComponent(): String {
        return "vec3 ColorizeComponent(float dst_gray, vec3 src_rgb) {\n" +
                "   float src_gray = dot(vec3(0.299, 0.587, 0.114), src_rgb);\n" +
                "   float freedom_of_saturation = FreedomOfSaturationParabola(dst_gray) / FreedomOfSaturationParabola(src_gray);\n" +
                "   freedom_of_saturation = min(freedom_of_saturation, 5.0);\n" +
                "   return (src_rgb - src_gray) * freedom_of_saturation + dst_gray;\n" +
                "}\n"
    }

    /**
     * A piecewise parabola peaking at 0.275 at t = 0.5. The left half falls to 0.025 at t = 0 and
     * the right half to 0.125 at t = 1, and step selects the right half for t >= 0.5.
     * ColorizeComponent calls it, so it must come before ColorizeComponent in the assembled
     * source, as getFragmentShader places it.
     */
    private fun FreedomOfSaturationParabola(): String {
        return "float FreedomOfSaturationParabola(float t) {\n" +
                "   float d = 0.5;\n" +
                "   float fmax = 0.275;\n" +
                "   float offset0 = 0.025;\n" +
                "   float offset1 = 0.125;\n" +
                "   float td = t - d;\n" +
                "   vec2 results = vec2(((offset0 - fmax) / (d * d)) * (td * td) + fmax, ((offset1 - fmax) / ((1.0 - d) * (1.0 - d))) * (td * td) + fmax);\n" +
                "   return mix(results.x, results.y, step(d, t));\n" +
                "}\n"
    }

    /**
     * Hashes a pixel position and a seed into a value in [0, 1) through fract. main uses that
     * value as the horizontal coordinate into the grain texture.
     */
    private fun grain_random_pattern(): String {
        return "float grain_random_pattern(vec2 uv, float seed) {\n" +
                "   vec2 a = vec2(0.0389673, 0.234699) + vec2(seed);\n" +
                "   vec2 b = vec2(0.1090368, 0.006711) + vec2(seed);\n" +
                "   return fract(sin(dot(uv, a)) + cos(dot(uv, b)) * 2.768);\n" +
                "}\n"
    }
}
