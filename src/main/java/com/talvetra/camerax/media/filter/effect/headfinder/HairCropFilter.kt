/*
 * Clears every pixel whose texture y is above 0.5 and lies more than 0.5 from the centre. The
 * lower half stays whole, the upper half is trimmed to a half disc, and all other pixels pass
 * through unchanged.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import project.android.imageprocessing.b.a_2

class HairCropFilter: a_2() {

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    float d = distance(textureCoordinate, vec2(0.5));\n" +
                "    vec2 c = textureCoordinate - vec2(0.5);\n" +
                "    if (c.y > 0.0 && d > 0.5) {\n" +
                "        gl_FragColor = vec4(0.0);\n" +
                "    } else {\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    }\n" +
                "}\n"
    }

}
