package com.talvetra.camerax.media.filter.effect.glitter

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.b.e_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.b.d_2

/**
 * The glitter effect: the bright parts of the frame are drawn out into four-pointed star streaks
 * (StarFilter) and added onto the frame.
 */
class GlitterFilter : c_2() {

    private val normalFilter = e_2()

    private val brightFilter = object : a_2() {
        override fun getFragmentShader(): String {
            return "precision highp float;\n" +
                    "uniform sampler2D inputImageTexture0;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main() {\n" +
                    "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                    "    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                    "    gl_FragColor = vec4(color.rgb * smoothstep(0.85, 1.0, luma), 1.0);\n" +
                    "}\n"
        }
    }

    private val starFilter = StarFilter(STAR_WIDTH, STAR_HEIGHT)

    private val addFilter = object : d_2(2) {
        override fun getFragmentShader(): String {
            return "precision highp float;\n" +
                    "uniform sampler2D inputImageTexture0;\n" +
                    "uniform sampler2D inputImageTexture1;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main() {\n" +
                    "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                    "    vec4 star = texture2D(inputImageTexture1, textureCoordinate);\n" +
                    "    gl_FragColor = vec4(clamp(color.rgb + star.rgb, 0.0, 1.0), color.a);\n" +
                    "}\n"
        }
    }

    init {
        normalFilter.addTarget(brightFilter)
        normalFilter.addTarget(addFilter)
        brightFilter.addTarget(starFilter)
        starFilter.addTarget(addFilter)
        addFilter.registerFilterLocation(normalFilter, 0)
        addFilter.registerFilterLocation(starFilter, 1)
        addFilter.addTarget(this)

        registerInitialFilter(normalFilter)
        registerFilter(brightFilter)
        registerFilter(starFilter)
        registerTerminalFilter(addFilter)
    }

    companion object {
        private const val STAR_WIDTH = 720
        private const val STAR_HEIGHT = 1280
    }
}
