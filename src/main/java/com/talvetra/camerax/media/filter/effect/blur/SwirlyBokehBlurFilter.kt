/*
 * Applies a mask-driven, bokeh-shaped blur whose sampling kernel swirls around the image centre.
 * The filter samples three inputs: inputImageTexture0 as a fallback, inputImageTexture1 for colour
 * and per-pixel blur strength in its alpha, and inputImageTexture2 for a bokeh shape image that
 * this class loads itself. setBokehPath only records a path and raises a flag. The next
 * newTextureReady call decodes the file and uploads it before the frame is processed.
 * passShaderValues then binds that texture to unit 2 and sends the blur radius, which blurSize
 * scales, together with fixed tuning constants.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.d_2
import project.android.imageprocessing.d.b_2

class SwirlyBokehBlurFilter : d_2(2) {

    // swirly deformation
    private val KEY_RADIUS = "radius"
    private var mRadiusHandle = 0
    /**
     * Base kernel half-size in samples; blurSize scales it by 5, so the default of 5 corresponds
     * to blurSize 1.
     */
    private var mRadius = 5f

    private val KEY_POWER = "power"
    private var mPowerHandle = 0
    private val KEY_INTENSITY = "intensity"
    private var mIntensityHandle = 0
    private val KEY_STEP_WIDTH = "stepWidth"
    private var mStepWidthHandle = 0
    private val KEY_WIDTH = "width"
    private var mWidthHandle = 0
    private val KEY_HEIGHT = "height"
    private var mHeightHandle = 0

    // bokeh texture
    private var mBokehTexture = 0
    private var mBokehTextureHandle = 0
    private var mBokehPath = ""
    /**
     * Set by setBokehPath and cleared only after a successful upload, so a path whose file does
     * not exist yet is retried on every frame.
     */
    private var isBokehTextureChanged = false

    override fun initShaderHandles() {
        super.initShaderHandles()

        // The GLSL names looked up here must match the uniform declarations in getFragmentShader,
        // or the location is -1 and the value is silently dropped.
        mBokehTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS)
        mPowerHandle = GLES20.glGetUniformLocation(programHandle, KEY_POWER)
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, KEY_INTENSITY)
        mStepWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_STEP_WIDTH)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // bokeh texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBokehTexture)
        GLES20.glUniform1i(mBokehTextureHandle, 2)

        // swirly deformation
        GLES20.glUniform1f(mRadiusHandle, mRadius)
        // The shader raises the weighted average colour to this power before output, so a channel
        // average of 0.125 becomes 0.5.
        GLES20.glUniform1f(mPowerHandle, 1f / 3f)
        // The shader multiplies this by the pixel's distance from the centre to get the kernel
        // stretch, capped at 0.9; at distance 0.2 the ratio is 0.3 and the kernel's x axis is
        // scaled by 1/0.7, about 1.43.
        GLES20.glUniform1f(mIntensityHandle, 1.5f)
        // The two-texel spacing doubles the reach of each kernel step, so a half-size of 5 covers
        // ±10 pixels.
        GLES20.glUniform2f(mStepWidthHandle, 2.0f, 2.0f)
        GLES20.glUniform1f(mWidthHandle, width.toFloat())
        GLES20.glUniform1f(mHeightHandle, height.toFloat())
    }

    /**
     * For every pixel the shader takes the mask alpha from texture 1 and multiplies it by radius
     * to get an integer half-size. With radius 5 and alpha 1 that gives 5, so it sums an 11×11
     * grid of 121 samples; with alpha 0.5 it gives int(2.5) = 2, a 5×5 grid. Each sample's weight
     * is read from the bokeh image at a rotated and stretched kernel position. When the summed
     * weight falls below 1/half-size, the pixel falls back to texture 0 unchanged.
     */
    override fun getFragmentShader(): String {
        return (
                "precision highp float;\n" +
                        "uniform sampler2D inputImageTexture0;\n" +
                        "uniform sampler2D inputImageTexture1;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform float radius;\n" +
                        "uniform float power;\n" +
                        "uniform float intensity;\n" +
                        "uniform vec2 stepWidth;\n" +
                        "uniform float width;\n" +
                        "uniform float height;\n\n" +
                        getRadians() + "\n" +
                        transformedCoordinate() + "\n" +
                        "void main() {\n" +
                        "    float total_weights = 0.0;\n" +
                        "    vec3 total_color = vec3(0.0);\n" +
                        "    int i, j;\n" +
                        "    float weight;\n" +
                        "    vec4 color;\n" +
                        "    float x;\n" +
                        "    vec2 textelOffset = vec2(1.0 / width, 1.0 / height);\n" +
                        "    float ds = distance(textureCoordinate, vec2(0.5));\n" +
                        "    float radians = getRadians(textureCoordinate, ds) + 3.14159265358979 / 2.0;\n" +
                        "    float scaleRatio = min(ds * intensity, 0.9);\n" +
                        "    mat4 scale = mat4(vec4(1.0 / (1.0 - scaleRatio), 0.0, 0.0, 0.0),\n" +
                        "                      vec4(0.0, 1.0, 0.0, 0.0),\n" +
                        "                      vec4(0.0, 0.0, 1.0, 0.0),\n" +
                        "                      vec4(0.0, 0.0, 0.0, 1.0));\n" +
                        "    mat4 rotation = mat4(vec4(cos(radians), -sin(radians), 0.0, 0.0),\n" +
                        "                         vec4(sin(radians), cos(radians), 0.0, 0.0),\n" +
                        "                         vec4(0.0, 0.0, 1.0, 0.0),\n" +
                        "                         vec4(0.0, 0.0, 0.0, 1.0));" +
                        "    mat4 transform = scale * rotation;\n" +
                        "    float maskValue = texture2D(inputImageTexture1, textureCoordinate).a;\n" +
                        "    int radius2 = int(radius * maskValue);\n" +
                        "    for (i = -radius2; i <= radius2; i++) {\n" +
                        "        x = 0.5 + (float(i) / float(radius2));\n" +
                        "        for (j = -radius2; j <= radius2; j++) {\n" +
                        "            weight = texture2D(inputImageTexture2, transformedCoordinate(vec2(x, 0.5 + float(j) / float(radius2)), transform)).x;\n" +
                        "            color = texture2D(inputImageTexture1, textureCoordinate + vec2(float(i) * stepWidth.x, float(j) * stepWidth.y) * textelOffset);\n" +
                        "            total_weights += (weight * color.a);\n" +
                        "            total_color += (color.rgb * color.a * weight);\n" +
                        "        }\n" +
                        "    }\n" +
                        "    if (total_weights < (1.0 / float(radius2))) {\n" +
                        "        gl_FragColor = vec4(texture2D(inputImageTexture0, textureCoordinate).rgb, 1.0);\n" +
                        "    } else {\n" +
                        "        gl_FragColor = vec4(pow(total_color / total_weights, vec3(power)), 1.0);\n" +
                        "    }\n" +
                        "}\n"
                )
    }

    /**
     * The bokeh texture is refreshed before calling super so that the upload is finished when the
     * superclass goes on to draw this frame. The first load creates a texture id, and later loads
     * reuse that id.
     */
    override fun newTextureReady(texture: Int, source: b_2?, flag: Boolean) {
        if (FileUtils.exists(mBokehPath) && isBokehTextureChanged) {
            var info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, mBokehPath)
            if (mBokehTexture == 0) {
                mBokehTexture = TextureHelper.bitmapToTexture(info)
            } else {
                TextureHelper.loadDataToTexture(mBokehTexture, info)
            }
            isBokehTextureChanged = false
        }
        super.newTextureReady(texture, source, flag)
    }

    /**
     * Returns a GLSL angle for a point around the centre (0.5, 0.5), chosen by the quadrant of the
     * offset. The point (0.6, 0.4) has offset (0.1, -0.1), which falls to the last branch and
     * gives asin(0.1/0.1414) = π/4. Offsets with a zero component also take the last branch, and
     * ds == 0 returns 0.
     */
    private fun getRadians(): String {
        return "float getRadians(vec2 point, float ds) {\n" +
                "    if (ds == 0.0) {\n" +
                "        return 0.0;\n" +
                "    }\n" +
                "    vec2 relative = point - vec2(0.5);\n" +
                "    if (relative.x > 0.0 && relative.y > 0.0) {\n" +
                "        return asin(relative.x / -ds) + 3.14159265358979;\n" +
                "    } else if(relative.x < 0.0 && relative.y < 0.0) {\n" +
                "        return asin(relative.x / ds) + 2.0 * 3.14159265358979;\n" +
                "    } else if(relative.x < 0.0 && relative.y > 0.0) {\n" +
                "        return asin(relative.x / -ds) + 3.14159265358979;\n" +
                "    } else {\n" +
                "        return asin(relative.x / ds);\n" +
                "    }\n" +
                "}\n"
    }

    /**
     * Rotates and scales a kernel coordinate about the centre (0.5, 0.5), so the transform pivots
     * around the middle of the bokeh image rather than its corner.
     */
    private fun transformedCoordinate(): String {
        return "vec2 transformedCoordinate(vec2 originCoordinate, mat4 transformMatrix) {\n" +
                "    vec2 centered = originCoordinate - vec2(0.5);\n" +
                "    vec4 trans = transformMatrix * vec4(centered.xy, 0.0, 1.0);\n" +
                "    vec2 result = trans.xy + vec2(0.5);\n" +
                "    return result;\n" +
                "}\n"
    }

    /**
     * Exposes the radius on a 1-per-5-samples scale, so setting 2 gives a radius of 10.
     */
    var blurSize: Float
        get() = mRadius / 5
        set(intensity) {
            mRadius = intensity * 5
        }

    /**
     * The texture is not decoded here; the work is deferred to newTextureReady, which runs at
     * frame time.
     */
    fun setBokehPath(path: String) {
        mBokehPath = path
        isBokehTextureChanged = true
    }

}
