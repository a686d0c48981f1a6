/*
 * Enlarges two circular regions with a fragment shader that, inside each circle, samples from
 * points pulled toward its center. Callers write the centers, radii and scale directly into the
 * public fields. passShaderValues refreshes textureSize from the base width and height and uploads
 * everything to the locations fetched by initShaderHandles. Centers and radii are therefore in the
 * same pixel units as width and height.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20

import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.filter.basic.BasicProgram

class BigEyeProgram : BasicProgram(1, 1) {
    
    /**
     * Each handle is -1 if the shader has no active uniform of that name, and uploads to -1 are
     * ignored.
     */
    var handleTextureSize = 0
    var handleCenterLeft = 0
    var handleCenterRight = 0
    var handleRadiusLeft = 0
    var handleRadiuRight = 0
    var handleScale = 0


    var radiusLeft = 0f
    var radiusRight = 0f
    var scale = 0f
    /**
     * Overwritten from width and height on every pass, so values written here from outside are
     * discarded.
     */
    var textureSize = FloatArray(2)
    /**
     * Pixel coordinates, because the shader multiplies the texture coordinate by textureSize
     * before comparing.
     */
    var centerLeft = FloatArray(2)
    var centerRight = FloatArray(2)

    /**
     * Inside a circle, the offset from center is multiplied by percent squared, where percent = 1
     * - ((r - d) / r) * scale. For r 100, d 50 and scale 0.5, percent is 0.75 and its square
     * 0.5625, so the pixel 50 px out shows the one about 28 px out, which magnifies. At d = r
     * percent is 1, so the edge is seamless. The left circle is tested first and wins where the
     * two overlap. A radius of 0 never matches, since distance < 0 is false.
     */
    val shader = "precision highp float;\n" +
            "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n" +
            "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n" +
            "uniform vec2 textureSize;\n" +
            "uniform vec2 centerLeft;\n" +
            "uniform vec2 centerRight;\n" +
            "uniform float radiusLeft;\n" +
            "uniform float radiusRight; \n" +
            "uniform float scale;\n" +
            "void main() {\n" +
            "    vec2 textureCoordinate = " + OpenGLRenderConstants.VARYING_TEXCOORD + "0 * textureSize;\n" +
            "    float distanceLeft = distance(centerLeft, textureCoordinate);\n" +
            "    if (distanceLeft < radiusLeft) {\n" +
            "        vec2 offset = textureCoordinate - centerLeft;\n" +
            "        float percent = 1.0 - ((radiusLeft - distanceLeft) / radiusLeft) * scale;\n" +
            "        percent = percent * percent;\n" +
            "        offset *= percent;\n" +
            "        gl_FragColor = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, (centerLeft + offset)/textureSize);\n" +
            "        return;\n" +
            "    }\n" +
            "    float distanceRight = distance(centerRight, textureCoordinate);\n" +
            "    if (distanceRight < radiusRight) {\n" +
            "        vec2 offset = textureCoordinate - centerRight;\n" +
            "        float percent = 1.0 - ((radiusRight - distanceRight) / radiusRight) * scale;\n" +
            "        percent = percent * percent;\n" +
            "        offset *= percent;\n" +
            "        gl_FragColor = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, (centerRight + offset)/textureSize);\n" +
            "        return;\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0);\n" +
            "}"

    override fun getSubFrameShader(): String {
        return  shader
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleTextureSize = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE_SIZE)
        handleCenterLeft = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER_LEFT)
        handleCenterRight = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER_RIGHT)
        handleRadiusLeft = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS_LEFT)
        handleRadiuRight = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS_RIGHT)
        handleScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCALE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // The base width and height are read here, so they must be current before each draw.
        textureSize[0] = width.toFloat()
        textureSize[1] = height.toFloat()
        GLES20.glUniform2f(handleTextureSize, textureSize[0], textureSize[1])
        GLES20.glUniform2f(handleCenterLeft, centerLeft[0], centerLeft[1])
        GLES20.glUniform2f(handleCenterRight, centerRight[0], centerRight[1])
        GLES20.glUniform1f(handleRadiusLeft, radiusLeft)
        GLES20.glUniform1f(handleRadiuRight, radiusRight)
        GLES20.glUniform1f(handleScale, scale)

    }

    companion object {
        /**
         * These must match the uniform names declared in the shader string exactly, or the lookups
         * return -1.
         */
        val UNIFORM_TEXTURE_SIZE: String = "textureSize"
        val UNIFORM_CENTER_LEFT: String = "centerLeft"
        val UNIFORM_CENTER_RIGHT: String = "centerRight"
        val UNIFORM_RADIUS_LEFT: String = "radiusLeft"
        val UNIFORM_RADIUS_RIGHT: String = "radiusRight"
        val UNIFORM_SCALE: String = "scale"
    }
}
