/*
 * Pixelates the input into 25x25-pixel cells separated by grey grid lines. passShaderValues sends
 * the fixed cell size and the texture size every frame, and the shader does the rest.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20

import project.android.imageprocessing.b.a_2

class QuadPixelFilter : a_2() {

    private var mPixelSizeHandle: Int = 0
    private val KEY_PIXEL_SIZE = "pixelSize"

    private var mTextureWidthHandle: Int = 0
    private val KEY_TEXTURE_WIDTH = "textureWidth"

    private var mTextureHeightHandle: Int = 0
    private val KEY_TEXTURE_HEIGHT = "textureHeight"

    override fun initShaderHandles() {
        super.initShaderHandles()

        mPixelSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_PIXEL_SIZE)
        mTextureWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_WIDTH)
        mTextureHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // The cell size in pixels is fixed here and no setter changes it.
        GLES20.glUniform2f(mPixelSizeHandle, 25f, 25f)
        GLES20.glUniform1f(mTextureWidthHandle, width.toFloat())
        GLES20.glUniform1f(mTextureHeightHandle, height.toFloat())
    }

    /**
     * The shader works in pixel units. A pixel whose x or y falls in the first pixel of a cell is
     * painted grey 0.4, which forms one-pixel lines. Every other pixel takes the colour at its
     * cell centre: at pixel (60, 10), floor gives cell (2, 0) and the centre (62.5, 12.5), divided
     * by the texture size.
     */
    override fun getFragmentShader(): String {
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 pixelSize;\n" +
                "uniform float textureWidth;\n" +
                "uniform float textureHeight;\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 r = vec2(textureWidth, textureHeight);\n" +
                "    vec2 co = textureCoordinate * r;\n" +
                "    if (any(bvec2(mod(co.x, pixelSize.x) < 1.0, mod(co.y, pixelSize.y) < 1.0))) {\n" +
                "        gl_FragColor = vec4(vec3(0.4), 1.0);\n" +
                "    } else {\n" +
                "        vec2 tc = (floor(vec2(co) / vec2(pixelSize)) * vec2(pixelSize) + vec2(pixelSize) / 2.0) / r;\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, tc);\n" +
                "    }\n" +
                "}\n"

    }
}
