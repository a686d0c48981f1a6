/*
 * Turns each frame into a black-and-white skin mask. The fragment shader converts a pixel to HSV,
 * keeps it only inside a fixed hue, saturation and value window, and replaces it with black's HSV
 * otherwise. It then converts back to RGB, takes the gray value and writes white when that value
 * exceeds the threshold uniform, black when it does not. The uniform location is looked up once in
 * initShaderHandles, and the value is uploaded in every passShaderValues.
 */
package com.talvetra.camerax.media.filter.effect.heatdeath

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.a_2

/**
 * 先把rgb转换成hsv，在做肤色选择，之后转换成gray图片，然后选择threadsholder
 */
class SkinSegmentationFilter : a_2() {

    private var mThreadsholdHandle = 0

    /**
     * Must match the uniform name declared in the shader string, or the lookup finds no location.
     */
    private val THREADSHOLD = "threadshold"


    /**
     * A new value takes effect on the next draw. At the default of 0.01, any kept pixel whose gray
     * value is above 0.01 becomes white.
     */
    var mThreadshold = 0.01f


    override fun initShaderHandles() {
        super.initShaderHandles()
        mThreadsholdHandle = GLES20.glGetUniformLocation(programHandle, THREADSHOLD)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mThreadsholdHandle, mThreadshold)
    }

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float threadshold;\n\n" +
                FilterMethodHelper.hsv2rgb() +
                "\n" +
                FilterMethodHelper.rgb2gray() +
                "\n" +
                FilterMethodHelper.rgb2hsv() +
                "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec3 hsv = rgb2hsv(color.rgb);\n" +
                "    float h = hsv.x;\n" +
                "    float s = hsv.y;\n" +
                "    float v = hsv.z;\n" +
                "    if (h > 0.0 && h < 0.5 && s > 0.15 && s < 0.9 && v > 0.2 && v < 0.95) {\n" +
                "    \n" +
                "    } else {\n" +
                "        hsv = rgb2hsv(vec3(0.0));\n" +
                "    }\n" +
                "    vec3 rgbColor = hsv2rgb(hsv);\n" +
                "    vec3 grayColor = rgb2gray(rgbColor);\n" +
                "    if (grayColor.r > threadshold) {\n" +
                "        gl_FragColor = vec4(1.0);\n" +
                "    } else {\n" +
                "        gl_FragColor = vec4(0.0);\n" +
                "    }\n" +
                "}\n"
    }


}
