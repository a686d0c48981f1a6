package com.talvetra.camerax.media.filter.effect.glitter

import project.android.imageprocessing.b.d_2

/**
 * Adds up the streaks of the four directions.
 */
class MixStarFilter : d_2(4) {

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate)\n" +
                "            + texture2D(inputImageTexture1, textureCoordinate)\n" +
                "            + texture2D(inputImageTexture2, textureCoordinate)\n" +
                "            + texture2D(inputImageTexture3, textureCoordinate);\n" +
                "    gl_FragColor = vec4(clamp(color.rgb, 0.0, 1.0), 1.0);\n" +
                "}\n"
    }
}
