/*
 * Builds a three-texture fragment shader that adds a scaled overlay onto a base image, with a mask
 * limiting the effect. Texture 0 is the base and is read at the first coordinate set. The overlay
 * in texture 1 and the mask's red channel in texture 2 are both read at the second coordinate set.
 */
package com.talvetra.camerax.media.filter.effect.bokeh

import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.video.FilterMethodHelper

/**
 * 添加眼彩效果
 */
class AddBlendModeProgram : BasicProgram(3, 3) {


    /**
     * The overlay is scaled by 0.7 before addBlend. The mask then mixes back towards the original
     * colour: a mask of 1 keeps the base untouched, 0 gives the full blend, and 0.25 gives 75%
     * blended.
     */
    override fun getSubFrameShader(): String {

        var sShader = "" +
                "precision highp float;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}1;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}2;\n" +
                "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${VARYING_TEXCOORD}1;\n" +
                "\n" +
                FilterMethodHelper.unpremultiply() + "\n" +
                FilterMethodHelper.premultiply() + "\n" +
                FilterMethodHelper.normalBlend() + "\n" +
                FilterMethodHelper.blendBaseAlpha() + "\n" +
                FilterMethodHelper.addBlend() +
                "void main() {\n" +
                "    vec4 color = texture2D(${UNIFORM_TEXTUREBASE}0, ${VARYING_TEXCOORD}0);\n" +
                "    vec4 dst = texture2D(${UNIFORM_TEXTUREBASE}1, ${VARYING_TEXCOORD}1);\n" +
                "    float mask = texture2D(${UNIFORM_TEXTUREBASE}2, ${VARYING_TEXCOORD}1).r;\n" +
                "    vec4 blended = addBlend(color, dst * 0.7);\n" +
                "    gl_FragColor = mix(blended, color, mask);\n" +
                "}\n"
        return sShader
    }
}
