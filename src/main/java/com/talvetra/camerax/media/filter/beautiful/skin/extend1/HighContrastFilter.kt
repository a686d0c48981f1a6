/*
 * Highlights detail by comparing each pixel of texture 0 with the blurred texture 1. The
 * per-channel difference is multiplied by 7.07, squared, which drops its sign, and clamped to 1.
 */
package com.talvetra.camerax.media.filter.beautiful.skin.extend1

import project.android.imageprocessing.b.d_2

class HighContrastFilter : d_2(2) {


    /**
     * For example, a difference of 0.1 becomes 0.707 and squares to about 0.5. Any difference of
     * about 0.1414 or more saturates to 1.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture0; //原图\n" +
                "uniform sampler2D inputImageTexture1; // 模糊的缩略图\n" +
                " \n" +
                " void main() \n" +
                "{ \n" +
                "\tlowp vec3 iColor = texture2D(inputImageTexture0, textureCoordinate).rgb;\n" +
                "\tlowp vec3 meanColor = texture2D(inputImageTexture1, textureCoordinate).rgb;\n" +
                "\thighp vec3 diffColor = (iColor - meanColor) * 7.07;\n" +
                "\tdiffColor = min(diffColor * diffColor, 1.0);\n" +
                "    gl_FragColor = vec4(diffColor, 1.0);\n" +
                "}"
    }
}
