/*
 * Gives the input frame an animated underwater look with a fragment shader. Rows near one edge
 * become a rippling mirrored copy of the image, and the rest get a moving light pattern
 * overlay-blended on. The red channel is sampled slightly offset, and the result is
 * multiply-blended with a mask image. Uniform locations are fetched in initShaderHandles, and the
 * mask becomes a texture on the first frame whose mMaskPath exists. Each draw uploads time, tuning
 * constants and size in passShaderValues, and destroy deletes the mask texture.
 */
package com.talvetra.camerax.media.filter.effect.underwater

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class UnderWaterFilter : a_2(){

    private var mMaskTextureHandle = 0

    private var mITimeHandle = 0

    private var mScaleHandle = 0

    private var mSpeedHandle = 0

    private var mFrequencyHandle = 0

    private var mWidthHandle = 0

    private var mHeightHandle = 0

    /**
     * GL id of the mask texture; 0 means it has not been created yet, and passShaderValues,
     * newTextureReady and destroy all branch on that.
     */
    private var mMaskTexture = 0

    private val KEY_ITIME = "iTime"

    private val KEY_SCALE = "scale"

    private val KEY_SPEED = "speed"

    private val KEY_FREQUENCY = "frequency"

    private val KEY_WIDTH = "width"

    private val KEY_HEIGHT = "height"

    var mMaskPath = ""

    /**
     * When nonzero, animation time freezes at this millisecond clock value instead of following
     * the live clock.
     */
    var mCaptureTime = 0L

    /**
     * Time origin for iTime, taken when the filter object is constructed.
     */
    private var start = System.currentTimeMillis()

    override fun initShaderHandles() {
        super.initShaderHandles()

        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mITimeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ITIME)
        mScaleHandle = GLES20.glGetUniformLocation(programHandle, KEY_SCALE)
        mSpeedHandle = GLES20.glGetUniformLocation(programHandle, KEY_SPEED)
        mFrequencyHandle = GLES20.glGetUniformLocation(programHandle, KEY_FREQUENCY)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_HEIGHT)

    }

    override fun passShaderValues() {
        super.passShaderValues()
        if (0 != mMaskTexture) {
            // The mask goes to texture unit 1, matching the sampler value 1 set next; if no
            // texture exists, nothing is bound and the sampler is not set.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
            GLES20.glUniform1i(mMaskTextureHandle, 1)
        }

        // Elapsed seconds since construction; for example, a capture 1500 ms after start gives
        // iTime 1.5.
        if(mCaptureTime == 0L){
            GLES20.glUniform1f(mITimeHandle, (System.currentTimeMillis() - start) / 1000.0f)
        }else{
            GLES20.glUniform1f(mITimeHandle, (mCaptureTime - start) / 1000.0f)
        }

        // With scale 20 the shader's p.y is about 20 × (1 − textureCoordinate.y), so the
        // reflection branch (p.y minus the wave below 5) covers roughly textureCoordinate.y above
        // 0.75. Speed 4 and frequency 0.05 set the wave's rate and its phase step per column band.
        GLES20.glUniform1f(mScaleHandle, 20.0f)
        GLES20.glUniform1f(mSpeedHandle, 4.0f)
        GLES20.glUniform1f(mFrequencyHandle, 0.05f)

        GLES20.glUniform1f(mWidthHandle, width.toFloat())
        GLES20.glUniform1f(mHeightHandle, height.toFloat())
    }

    /**
     * U flips y and is scaled by height, so each column band i.x is about height/20 pixels wide.
     * The wave amplitude r is 0.5·exp(0.5 − U.y/height), about 0.64 at the boundary, or roughly
     * 0.03 in texture units. In the reflection branch, textureCoordinate.y 0.9 samples near uv.y
     * 0.6 (mirrored about 0.75), shifted by a ripple of up to 0.03.
     */
    override fun getFragmentShader(): String {
        return "#define F length(0.5 - fract(lightColor.xyw = lightColor.xyw * mat3(vec3(-2.0, -1.0, 2.0), vec3(3.0, -2.0, 1.0), vec3(1.0, 2.0, 2.0)) *\n"+
                "precision highp float;\n"+
                "uniform sampler2D inputImageTexture0;\n"+
                "uniform sampler2D inputImageTexture1;\n"+
                "varying vec2 textureCoordinate;\n" +
                "uniform float iTime;\n"+
                "uniform float scale;\n"+
                "uniform float speed;\n"+
                "uniform float frequency;\n"+
                "uniform float width;\n"+
                "uniform float height;\n"+
                "const float angle = -0.785398163397448309615660845819875721;\n"+
                "\n"+
                FilterMethodHelper.overlayBlendGroup()+
                "\n" +
                FilterMethodHelper.multiplyBlend()+
                "\n"+
                "void main() {\n"+
                "    vec2 R = vec2(width, height);\n"+
                "    vec2 U = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y) * R;\n"+
                "    vec2 p = scale * (U + U / R) / R.y;\n"+
                "    float r = 0.5 * exp(1.0 * (0.5 - U.y / R.y));\n"+
                "    vec2 i = ceil(p);\n"+
                "    R = r * sin(iTime * speed + i.x * frequency + vec2(1.6, 0.0));\n"+
                "    float reflactionY = 0.25;\n"+
                "    float intensity;\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 waterColor = vec4(1.0);\n" +
                "    vec4 lightColor = vec4(0.0);\n" +
                "    if ((p - R).y < 5.0) {\n"+
                "        float oy = 1.0 - uv.y;\n" +
                "        uv.y = 2.0 * reflactionY - (1.0 - uv.y);\n" +
                "        uv.y = uv.y + sin(1.0 / (oy - reflactionY) + iTime * 10.0) * 0.03;\n" +
                "        uv.y = 1.0 - uv.y;\n" +
                "        intensity = 0.01;\n"+
                "    } else {\n" +
                "        vec2 p = U;\n" +
                "        lightColor.xy = p * (sin(lightColor = vec4(iTime * 0.5)).w * 0.0 + 0.5) / 2e2;\n" +
                "        lightColor = pow(min(min(F.5)), F.4))), F.3))), 7.0) * 25.0 + vec4(0.0, 0.35, 0.5, 1.0);\n"+
                "        lightColor.a = 0.5;\n" +
                "        intensity = 0.005;\n" +
                "    };\n"+
                "    vec2 offset = intensity * vec2(cos(angle), sin(angle));\n"+
                "    vec4 cr = texture2D(inputImageTexture0, uv + offset);\n"+
                "    vec4 cga = texture2D(inputImageTexture0, uv);\n"+
                "    vec4 color = vec4(cr.r, cga.g, cga.b, 1.0) * waterColor;\n" +
                "    color = overlayBlend(color, lightColor);\n" +
                "    vec4 dst = unpremultiply(texture2D(inputImageTexture1, textureCoordinate));\n"+
                "    gl_FragColor = multiplyBlend(color, dst);\n"+
                "}\n"
    }

    override fun newTextureReady(textureIndex: Int, source: b_2?, newData: Boolean) {

        // The mask is decoded here, inside the frame callback, and only once; if the file is
        // missing, frames keep rendering without a mask bound.
        if(0 == mMaskTexture && FileUtils.exists(mMaskPath)) {
            var texture = MMFrameInfo()
            ImageUtils.decodeMMCVImage(texture, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(texture)
        }
        super.newTextureReady(textureIndex, source, newData)

    }

    override fun destroy() {
        super.destroy()
        // Resetting to 0 makes a later newTextureReady decode the mask again instead of using a
        // deleted id.
        if (0 != mMaskTexture) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }


}
