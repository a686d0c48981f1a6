/*
 * Copies the input texture unchanged onto a quad covering the whole viewport, using the base
 * class's vertex shader.
 */
package com.talvetra.camerax.media.filter.program

import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.filter.basic.BasicProgram

class NormalOverlayProgram : BasicProgram {

    /**
     * Four corners spanning clip space from -1 to 1, ordered bottom-left, bottom-right, top-left,
     * top-right.
     */
    val vertexCoord = floatArrayOf(
        -1f, -1f,
        1.0f, -1f,
        -1f, 1f,
        1.0f, 1f)

    /**
     * Maps each corner of vertexCoord to the matching texture corner, so texture (0,0) lands on
     * clip (-1,-1).
     */
    val textureCoord = floatArrayOf(
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 1f,
        1f, 1.0f)

    constructor() : super(1, 1) {

    }

    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D ${OpenGLRenderConstants.UNIFORM_TEXTUREBASE}0;\n" +
                "varying vec2 ${OpenGLRenderConstants.VARYING_TEXCOORD}0;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(${OpenGLRenderConstants.UNIFORM_TEXTUREBASE}0, ${OpenGLRenderConstants.VARYING_TEXCOORD}0);\n" +
                "    gl_FragColor = color;\n" +
                "}"
    }

    /**
     * Re-registered on each call, positions first and texture coordinates second, with the input
     * frame as the only texture.
     */
    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        clearTris()
        registerTriLocation(vertexCoord)
        registerTriLocation(textureCoord)

        clearTextures()
        registerTextureLocation(texture_in)
    }


}
