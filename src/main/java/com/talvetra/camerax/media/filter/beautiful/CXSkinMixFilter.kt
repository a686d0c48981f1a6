package com.talvetra.camerax.media.filter.beautiful

import project.android.imageprocessing.b.d_2

/**
 * Takes out the smoothed detail (input 0, around mid gray, strength in alpha) from the frame
 * (input 1) where the frame looks like skin.
 */
class CXSkinMixFilter : d_2(2) {

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec4 detail = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 color = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    float cb = -0.1687 * color.r - 0.3313 * color.g + 0.5 * color.b;\n" +
                "    float cr = 0.5 * color.r - 0.4187 * color.g - 0.0813 * color.b;\n" +
                "    float skin = step(-0.2, cb) * step(cb, 0.0) * step(0.02, cr) * step(cr, 0.2);\n" +
                "    vec3 smoothed = color.rgb - (detail.rgb - 0.5) * detail.a * skin;\n" +
                "    gl_FragColor = vec4(clamp(smoothed, 0.0, 1.0), color.a);\n" +
                "}\n"
    }
}
