/*
 * Warps two elliptical regions of one input texture, one around each eye center, by scaling sample
 * offsets so the eyes look enlarged or reduced. Callers set the public fields. initShaderHandles
 * looks up uniform locations once the program exists, and passShaderValues copies the fields into
 * those uniforms before a draw. In the fragment shader each pixel is tested against the left
 * ellipse, then the right one, and is resampled toward that eye's center when inside; every other
 * pixel is copied unchanged.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20

import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.video.FilterMethodHelper

class EyesProgram : BasicProgram(1, 1) {

    /**
     * Overwritten from width and height in every passShaderValues call, so values that callers
     * write here never reach the shader.
     */
    var textureSize = FloatArray(2) //纹理尺寸
    /**
     * The shader compares these against texture coordinates multiplied by textureSize, so centers
     * and radii are in pixels, not normalized units.
     */
    var centerLeft = FloatArray(2) //左眼中心点
    var centerRight = FloatArray(2) //右眼中心点
    var radiusLeft = 0f //左眼半径
    var radiusRight = 0f //右眼半径
    var scale = 0f //缩放
    var eyeHeightScale = 0f//眼睛竖直方向缩放
    /**
     * The same angle goes to cxrotm and to the ellipse test, so the offset scaling and the ellipse
     * boundary share one orientation.
     */
    var roll = 0f //正数 顺时针选择 负数逆时针旋转

    /**
     * These hold locations from glGetUniformLocation. A location of -1, for a uniform that is
     * absent or optimized out, makes the matching glUniform call do nothing.
     */
    var handleTextureSize = 0
    var handleCenterLeft = 0
    var handleCenterRight = 0
    var handleRadiusLeft = 0
    var handleRadiuRight = 0
    var handleScale = 0
    var handleRoll = 0
    var handleEyeHeightScale = 0

    override protected fun getSubVertexShader(): String {
        return super.getSubVertexShader()
    }

    /**
     * The shader multiplies the varying coordinate by textureSize to work in pixels. It warps a
     * pixel only where cxSDFEclipse returns a negative value, passing 1.1 times the radius as the
     * first radius. The right eye is tested only when the left test fails, so a pixel inside both
     * ellipses is warped by the left eye alone. The offset is multiplied by rm on the left and
     * then on the right, which applies rm and then its transpose. For a rotation this undoes the
     * turn, so the per-axis factors act along the rolled axes.
     */
    override protected fun getSubFrameShader(): String {
        // The factor is 1 - |sdf| * (scale, eyeHeightScale + scale). With sdf -0.2, scale 0.5 and
        // eyeHeightScale 0.1 it is (0.9, 0.88), so the sample moves toward the center and that
        // area appears enlarged. Dividing by textureSize returns to normalized coordinates.
        return ("precision highp float;\n"
                + "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n"
                + "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n"
                + "uniform vec2 $UNIFORM_TEXTURE_SIZE;\n"
                + "uniform vec2 $UNIFORM_CENTER_LEFT;\n"
                + "uniform vec2 $UNIFORM_CENTER_RIGHT;\n"
                + "uniform float $UNIFORM_RADIUS_LEFT;\n"
                + "uniform float $UNIFORM_RADIUS_RIGHT; \n"
                + "uniform float $UNIFORM_SCALE;\n"
                + "uniform float $UNIFORM_ROLL;\n"
                + "uniform float $UNIFORM_EYE_HEIGHT_SCALE;\n"
                + FilterMethodHelper.cxrotm() + "\n"
                + FilterMethodHelper.cxSDFEclipse() + "\n"
                + "void main() {\n"
                + "    vec2 textureCoordinate = " + OpenGLRenderConstants.VARYING_TEXCOORD + "0 * " + UNIFORM_TEXTURE_SIZE + ";\n"
                + "    mat2 rm = cxrotm($UNIFORM_ROLL);\n"
                + "    float sdfLeft = cxSDFEclipse(textureCoordinate, $UNIFORM_CENTER_LEFT, $UNIFORM_RADIUS_LEFT * 1.1, $UNIFORM_RADIUS_LEFT, $UNIFORM_ROLL);\n"
                + "    if (sdfLeft < 0.0) {\n"
                + "        vec2 offset = textureCoordinate - $UNIFORM_CENTER_LEFT;\n"
                + "        offset = rm * offset;\n"
                + "        vec2 percent = 1.0 - abs(sdfLeft) * vec2($UNIFORM_SCALE, $UNIFORM_EYE_HEIGHT_SCALE + $UNIFORM_SCALE);\n" // 眼睛缩放
                + "        offset *= percent;\n"
                + "        offset = offset * rm;\n"
                + "        gl_FragColor = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, ($UNIFORM_CENTER_LEFT + offset) / " + UNIFORM_TEXTURE_SIZE + ");\n"
                + "        return;\n"
                + "    }\n"
                + "    float sdfRight = cxSDFEclipse(textureCoordinate, $UNIFORM_CENTER_RIGHT, $UNIFORM_RADIUS_RIGHT * 1.1, $UNIFORM_RADIUS_RIGHT, $UNIFORM_ROLL);\n"
                + "    if (sdfRight < 0.0) {\n"
                + "        vec2 offset = textureCoordinate - $UNIFORM_CENTER_RIGHT;\n"
                + "        offset = rm * offset;\n"
                + "        vec2 percent = 1.0 - abs(sdfRight) * vec2($UNIFORM_SCALE, $UNIFORM_EYE_HEIGHT_SCALE + $UNIFORM_SCALE);\n" //眼睛缩放维度
                + "        offset *= percent;\n"
                + "        offset = offset * rm;\n"
                + "        gl_FragColor = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, ($UNIFORM_CENTER_RIGHT + offset) / " + UNIFORM_TEXTURE_SIZE + ");\n"
                + "        return;\n"
                + "    }\n"
                + "    gl_FragColor = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0);\n"
                + "}")
    }

    /**
     * This must run after the program is linked, because the locations come from programHandle.
     * The names are the companion constants that are also spliced into the shader text.
     */
    override protected fun initShaderHandles() {
        super.initShaderHandles()
        handleTextureSize = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE_SIZE)
        handleCenterLeft = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER_LEFT)
        handleCenterRight = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER_RIGHT)
        handleRadiusLeft = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS_LEFT)
        handleRadiuRight = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS_RIGHT)
        handleScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCALE)
        handleRoll = GLES20.glGetUniformLocation(programHandle, UNIFORM_ROLL)
        handleEyeHeightScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_EYE_HEIGHT_SCALE)
    }

    override protected fun passShaderValues() {
        super.passShaderValues()
        textureSize[0] = width.toFloat()
        textureSize[1] = height.toFloat()
        GLES20.glUniform2f(handleTextureSize, textureSize[0], textureSize[1])
        GLES20.glUniform2f(handleCenterLeft, centerLeft[0], centerLeft[1])
        GLES20.glUniform2f(handleCenterRight, centerRight[0], centerRight[1])
        GLES20.glUniform1f(handleRadiusLeft, radiusLeft)
        GLES20.glUniform1f(handleRadiuRight, radiusRight)
        GLES20.glUniform1f(handleScale, scale)
        GLES20.glUniform1f(handleRoll, roll)
        GLES20.glUniform1f(handleEyeHeightScale, eyeHeightScale)
    }

    override fun destroy() {
        super.destroy()
    }

    companion object {
        val UNIFORM_TEXTURE_SIZE = "textureSize"//纹理尺寸
        val UNIFORM_CENTER_LEFT = "centerLeft" //左眼中心点
        val UNIFORM_CENTER_RIGHT = "centerRight" //右眼中心点
        val UNIFORM_RADIUS_LEFT = "radiusLeft" //左眼半径
        val UNIFORM_RADIUS_RIGHT = "radiusRight" //右眼半径
        val UNIFORM_SCALE = "scale" //缩放
        val UNIFORM_EYE_HEIGHT_SCALE = "eyeHeight" //眼睛竖直方向缩放
        val UNIFORM_ROLL = "roll" //正数 顺时针选择 负数逆时针旋转
    }
}
