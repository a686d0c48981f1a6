/*
 * Shader program used by BokehMultiplyFilter, declaring three samplers and three coordinate
 * varyings. It multiplies the input image by the makeup texture and uses a mask to limit where the
 * result shows.
 */
package com.talvetra.camerax.media.filter.effect.bokeh

import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.video.FilterMethodHelper

class BokehMultiplyProgram: BasicProgram(3, 3) {
    /**
     * The makeup is scaled to 90% before multiplying. The mask's red channel then picks between
     * the result and the input: 0 gives the full blend, 1 keeps the input, and 0.25 gives 75%
     * blend.
     */
    override fun getSubFrameShader(): String {
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}1;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}2;\n" +
                "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${VARYING_TEXCOORD}1;\n" +
                "varying vec2 ${VARYING_TEXCOORD}2;\n" +
                "\n" +
                // unpremultily - 反乘 premultily 预乘，一般用于 blend 的公式中
                "${FilterMethodHelper.unpremultiply()}\n" +
                FilterMethodHelper.premultiply() + "\n" +
                FilterMethodHelper.normalBlend() + "\n" +
                FilterMethodHelper.blendBaseAlpha() + "\n" +
                FilterMethodHelper.multiplyBlend() + "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(${UNIFORM_TEXTUREBASE}0, ${VARYING_TEXCOORD}0);\n" +
                "    vec4 dst = texture2D(${UNIFORM_TEXTUREBASE}1, ${VARYING_TEXCOORD}1);\n" +
                "    float mask = texture2D(${UNIFORM_TEXTUREBASE}2, ${VARYING_TEXCOORD}2).r;\n" +
                "    vec4 blended = multiplyBlend(color, dst * 0.9);\n" +
                "    gl_FragColor = mix(blended, color, mask);\n" +
                "}\n"
    }
}
