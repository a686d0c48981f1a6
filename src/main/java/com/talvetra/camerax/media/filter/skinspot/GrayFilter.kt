/*
 * A fragment shader that turns each input pixel into gray by a weighted sum of its red, green and
 * blue channels, keeping the original alpha.
 */
package com.talvetra.camerax.media.filter.skinspot

import project.android.imageprocessing.b.a_2

class GrayFilter : a_2() {
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec4 inputColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float gray = inputColor.r * 0.299 + inputColor.g * 0.587 + inputColor.b * 0.114;\n" +
                "    gl_FragColor = vec4(vec3(gray), inputColor.a);\n" +
                "}\n"
    }
}
