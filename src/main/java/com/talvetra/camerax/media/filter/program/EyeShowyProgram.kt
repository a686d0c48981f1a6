/*
 * Builds a GLES 2.0 shader program that pulls a source image toward a second image, but only
 * inside a masked area where a blurred image is darker than a sampled threshold. The vertex stage
 * passes position through and forwards two texture coordinate sets. The fragment stage reads five
 * samplers and uses the second coordinate set only for the mask. initShaderHandles looks up the
 * location of middleX after the base class sets up the program, and passShaderValues uploads the
 * field after the base class's own values.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20

import com.talvetra.camerax.media.filter.basic.BasicProgram

class EyeShowyProgram : BasicProgram(5, 2) {
    var middleX = 0f
    var handleMiddleX = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleMiddleX = GLES20.glGetUniformLocation(this.programHandle, "middleX")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleMiddleX, middleX)
    }

    /**
     * Each varying is copied from the attribute with the same suffix, so coordinate sets 0 and 1
     * reach the fragment stage unchanged.
     */
    override fun getSubVertexShader(): String {
        return ("attribute vec4 " + BasicProgram.ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + BasicProgram.ATTRIBUTE_TEXCOORD + "0;\n"
                + "attribute vec2 " + BasicProgram.ATTRIBUTE_TEXCOORD + "1;\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + "0;\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + "1;\n"
                + "void main() {\n"
                + "  " + BasicProgram.VARYING_TEXCOORD + "0" + " = " + BasicProgram.ATTRIBUTE_TEXCOORD + "0;\n"
                + "  " + BasicProgram.VARYING_TEXCOORD + "1" + " = " + BasicProgram.ATTRIBUTE_TEXCOORD + "1;\n"+
                "   gl_Position = " + BasicProgram.ATTRIBUTE_POSITION + ";\n}\n")
    }

    /**
     * Where the blurred luma (BT.601 weights) minus the pupil value is below 0.03, the mask's red
     * channel becomes the mix weight; elsewhere the weight is 0. Example: luma 0.20, pupil value
     * 0.19 and mask.r 0.8 give 0.01 < 0.03, so the output is 80% inputColor and 20% color, with
     * color's alpha kept. The pupil value is read at one of two fixed points, chosen by whether
     * coordinate 0's x is below 0.5.
     */
    override fun getSubFrameShader(): String {
        return ("precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;//原图\n"
                + "uniform sampler2D inputImageTexture1;//锐化，废弃。现在存sharpen\n"
                + "uniform sampler2D inputImageTexture2;//mask     坐标不同\n"
                + "uniform sampler2D inputImageTexture3;//blur\n"
                + "uniform sampler2D inputImageTexture4;//pupilValue   坐标不同\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD  + "0;//眼睛的区域\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + "1;//对应三角剖分眼睛的区域\n"
                + "void main(){\n"
                + "  vec4 color = texture2D(inputImageTexture0, " + BasicProgram.VARYING_TEXCOORD + "0);\n"
                + "  vec4 mask = texture2D(inputImageTexture2, " + BasicProgram.VARYING_TEXCOORD + "1);\n"
                + "  vec4 inputColor = texture2D(inputImageTexture1, " + BasicProgram.VARYING_TEXCOORD + "0);\n"
                + "  vec2 pupilValueCoordinate = " + BasicProgram.VARYING_TEXCOORD + "0.x < 0.5 ? vec2(0.5, 0.5): vec2(0.5, 1.5);\n"
                + "  float pupilValue = texture2D(inputImageTexture4, pupilValueCoordinate).r;\n"
                + "  vec4 blurColor = texture2D(inputImageTexture3, " + BasicProgram.VARYING_TEXCOORD + "0);\n"
                + "  const vec3 lumCoeff = vec3(0.299, 0.587, 0.114);\n"
                + "  float pupilMask = dot(blurColor.rgb, lumCoeff) - pupilValue;\n"
                + "  float maskS = mask.r * (pupilMask < 0.03 ? 1.0 : 0.0);\n"
                + "  vec4 resultColor = vec4(mix(color.rgb, inputColor.rgb, maskS), color.a);\n"
                + "  gl_FragColor = resultColor;\n"
                + "}\n")
    }
}
