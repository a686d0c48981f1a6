/*
 * Names of the shader attribute, varying and uniform variables that OpenGL drawing looks up by
 * string.
 */
package com.talvetra.camerax.media.constants

/**
 * Description: opengl绘制常量
 */

object OpenGLRenderConstants {
    val ATTRIBUTE_POSITION = "position"

    val ATTRIBUTE_TEXCOORD = "inputTextureCoordinate"

    val VARYING_TEXCOORD = "textureCoordinate"

    val UNIFORM_TEXTUREBASE = "inputImageTexture"

}
