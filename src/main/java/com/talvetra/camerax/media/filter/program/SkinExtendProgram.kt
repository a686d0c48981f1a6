/*
 * Smooths skin on the GPU by blending each pixel of the original image toward a mean image, by a
 * weight taken from a variance image, then adds a light high-pass sharpening. The weight is taken
 * from the green channel only. getSubFrameShader supplies the fragment shader source, with
 * optional mask inputs chosen by mUseMask. initShaderHandles looks up the uniform locations that
 * passShaderValues writes, so it must run first. The public fields are read on each
 * passShaderValues call.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.basic.BasicElementsProgram

/**
 * Description:磨皮方法2 filter的program编译程序
 *
 */
class SkinExtendProgram(shortArray: ShortArray, val mUseMask: Boolean = false, width: Int, height: Int)  : BasicElementsProgram(shortArray,width,height){

    /**
     * Uniform locations stay 0 until initShaderHandles runs. A name the compiled shader lacks
     * yields -1, which the GL uniform calls ignore.
     */
    var handlerBlurAlpha: Int = 0//blurAlpha
    var handlerWidthOffset: Int = 0//widthOffset
    var handlerHeightOffset: Int = 0//heightOffset
    var handlerSharpen: Int = 0 //sharpen
    var handlerRangeValue = 0 // 频域范围值
    var handlerRangeBlur = 0 // 频域模糊
    /**
     * Texel steps for the sharpen kernel, in texture coordinates. At 0 every neighbour sample
     * equals the centre, so the blur sum is g, hPass is 0.5 and sharpening adds nothing.
     */
    var widthOffset: Float = 0.toFloat()
    var heightOffset: Float = 0.toFloat()
    /**
     * Without a mask only the first entry is read. All zeros, the default, make kMin 0, so no
     * smoothing is applied.
     */
    var blurAlpha = FloatArray(3)//磨皮系数(3个分量)
    /**
     * Share of the sharpened colour in the final mix. At 0.05, 95% of resultColor is kept.
     */
    var sharpen: Float = 0.05f//锐化系数

    override fun initShaderHandles() {
        super.initShaderHandles()
        //获得handle
        handlerBlurAlpha = GLES20.glGetUniformLocation(programHandle,
                UNIFORM_BLUR_ALPHA)
        handlerWidthOffset = GLES20.glGetUniformLocation(programHandle,
                UNIFORM_WIDTH_OFFSET)
        handlerHeightOffset = GLES20.glGetUniformLocation(programHandle,
                UNIFORM_HEIGHT_OFFSET)
        handlerSharpen = GLES20.glGetUniformLocation(programHandle,
                UNIFORM_SHARPEN)
        handlerRangeValue = GLES20.glGetUniformLocation(programHandle,
            UNIFORM_FREQUENCY_RANGE_VALUE)
        handlerRangeBlur = GLES20.glGetUniformLocation(programHandle,
            UNIFORM_FREQUENCY_RANGE_BLUR)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform3f(handlerBlurAlpha, blurAlpha[0], blurAlpha[1], blurAlpha[2])
        GLES20.glUniform1f(handlerWidthOffset, widthOffset)
        GLES20.glUniform1f(handlerHeightOffset, heightOffset)
        GLES20.glUniform1f(handlerSharpen, sharpen)

        // Fixed bands, used as thresholds of 1 minus x, y and z. kMin above 0.8 is kept, above 0.5
        // is scaled by 0.9, above 0.1 by 0.5, and anything else by 0.08. For example, 0.6 becomes
        // 0.54. The shader never reads the fourth value.
        GLES20.glUniform4f(handlerRangeValue, 0.2f, 0.5f, 0.9f, 0.9f)
        GLES20.glUniform4f(handlerRangeBlur, 1.0f, 0.9f, 0.5f, 0.08f)
    }

    override fun getSubFrameShader(): String {
        return getSkinExtendShader(mUseMask)
    }

    /**
     * p ramps from 0 at red 0.2 to 1 at red 0.45, using the smaller of the pixel red and the mean
     * red minus 0.1. For example, red 0.3 gives 0.4. The factor 1 - meanVar/(meanVar+0.1) cuts
     * smoothing where variance is high, and meanVar 0.1 halves it. Sharpening blurs green with a
     * 3x3 kernel whose weights sum to 1. It takes hPass = g - blur + 0.5 and adds 2·hPass - 1 to
     * resultColor, clamped to [0,1].
     */
    fun getSkinExtendShader(useMask: Boolean): String {
        return "precision highp float;\nvarying highp vec2 textureCoordinate0; \n" + parameter(useMask) + "uniform sampler2D inputImageTexture0; //原图\n" +
                "uniform sampler2D inputImageTexture1;  \nuniform sampler2D inputImageTexture2;  \nuniform lowp vec3 blurAlpha; //0.59   1.0\n" +
                "uniform highp float widthOffset; //0.0018519 即 1/w\nuniform highp float heightOffset; //0.0010417 即1/h\n" +
                "uniform highp float sharpen;//0.05\n\n" +
                "uniform  vec4 frequencyRangeValue; \n" +
                "uniform  vec4 frequencyRangeBlur;\n\n" +
                "void main() \n{ \n\tlowp vec4 iColor = texture2D(inputImageTexture0, textureCoordinate0); \n" +
                "\tlowp vec4 meanColor = texture2D(inputImageTexture1, textureCoordinate0); \n" +
                "\tlowp vec4 varColor = texture2D(inputImageTexture2, textureCoordinate0); \n" +
                "\tlowp float theta = 0.1; \n" +
                "\tmediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0); \n" +
                "\tmediump float meanVar = (varColor.r + varColor.g + varColor.b) / 3.0; \n" +
                "\tmediump float kMin; \n" +
                "\tlowp vec3 resultColor; \n" +
                "\tlowp float intensity = blurAlpha.r; \n" +
                getMaskShader(useMask) +
                "\tkMin = (1.0 - meanVar / (meanVar + theta)) * p * intensity; \n\n" +
                "    ////////////////////////////////////////////////////////\n" +
                "    //分频\n" +
                "\tif(kMin > 1.0 - frequencyRangeValue.x)\n" +
                "\t{\n" +
                "\t\tkMin = kMin * frequencyRangeBlur.x ; //低频\n" +
                "\t}\n" +
                "\telse if(kMin > 1.0 - frequencyRangeValue.y)\n" +
                "\t{\n" +
                "\t\tkMin = kMin * frequencyRangeBlur.y; //低中频\n" +
                "\t}\n" +
                "\telse if(kMin > 1.0 - frequencyRangeValue.z)\n" +
                "\t{\n" +
                "\t\tkMin = kMin * frequencyRangeBlur.z; //中频\n" +
                "\t}\n" +
                "\telse\n" +
                "\t{\n" +
                "\t\tkMin = kMin * frequencyRangeBlur.w; //高频\t\t\n" +
                "\t}\t\n\n" +
                "\t////////////////////////////////////////////////////////\n\n" +
                "\tresultColor = mix(iColor.rgb, meanColor.rgb, kMin); \n" +
                "\t \n" +
                "\thighp float sum = 0.25*iColor.g;\n" +
                "\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate0+vec2(-widthOffset,0.0)).g;\n" +
                "\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate0+vec2(widthOffset,0.0)).g;\n" +
                "\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate0+vec2(0.0,-heightOffset)).g;\n" +
                "\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate0+vec2(0.0,heightOffset)).g;\n" +
                "\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate0+vec2(widthOffset,heightOffset)).g;\n" +
                "\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate0+vec2(-widthOffset,-heightOffset)).g;\n" +
                "\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate0+vec2(-widthOffset,heightOffset)).g;\n" +
                "\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate0+vec2(widthOffset,-heightOffset)).g;\n\n\n" +
                "\tfloat hPass = iColor.g-sum+0.5;\n" +
                "\tfloat flag = step(0.5, hPass);\n" +
                "    highp vec3 color = mix(max(vec3(0.0), (2.0*hPass + resultColor - 1.0)), min(vec3(1.0), (resultColor + 2.0*hPass - 1.0)), flag);\n" +
                "    color = mix(resultColor.rgb, color.rgb, sharpen);\n\n" +
                "    gl_FragColor = vec4(color, 1.0);\n" +
                "    gl_FragColor = vec4(color, 1.0);\n" +
                "}"
    }

    /**
     * With a mask, intensity becomes the dot product of blurAlpha and the mask rgb, so mask
     * (1,0,0) keeps the first coefficient.
     */
    private fun getMaskShader(useMask: Boolean): String {
        return if (useMask) {
            "\tlowp vec4 mask = texture2D(inputImageTexture3, textureCoordinate1); \n" +
                    "\tintensity = dot(blurAlpha, vec3(mask.rgb)); \n"
        } else ""
    }

    /**
     * Must use the same flag as getMaskShader, since that code reads the sampler and coordinate
     * declared here.
     */
    private fun parameter(useMask: Boolean): String {
        return if (useMask) {
            "varying vec2 textureCoordinate1; \n" +
                    "uniform sampler2D inputImageTexture3; // mask\n"
        } else ""
    }

    companion object {

        /**
         * Must match the uniform names in the shader text, or the lookups return -1.
         */
        val UNIFORM_BLUR_ALPHA = "blurAlpha"
        val UNIFORM_WIDTH_OFFSET = "widthOffset"
        val UNIFORM_HEIGHT_OFFSET = "heightOffset"
        val UNIFORM_SHARPEN = "sharpen"

        // 频域模糊系数
        val UNIFORM_FREQUENCY_RANGE_VALUE = "frequencyRangeValue"
        val UNIFORM_FREQUENCY_RANGE_BLUR = "frequencyRangeBlur"
    }

}
