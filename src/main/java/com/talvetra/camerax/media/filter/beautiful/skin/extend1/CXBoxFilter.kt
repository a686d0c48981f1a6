/*
 * Box-blurs an image along one direction by averaging each pixel with eight neighbours. The vertex
 * shader turns the texelWidthOffset/texelHeightOffset step into four vec4 varyings, each packing
 * the coordinate n steps back in xy and n steps forward in zw, for n from 1 to 4. The fragment
 * shader samples those nine points and scales the sum. A zero height offset gives a horizontal
 * pass, and a zero width offset gives a vertical one.
 */
package com.talvetra.camerax.media.filter.beautiful.skin.extend1

import project.android.imageprocessing.b.j

class CXBoxFilter : j() {

    /**
     * All nine taps have equal weight, and 0.1111 is just under 1/9, so a flat input colour c
     * comes out as 0.9999c. Alpha is forced to 1.0, so the source alpha is dropped.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                " varying highp vec4 textureShift_1; \n" +
                " varying highp vec4 textureShift_2; \n" +
                " varying highp vec4 textureShift_3; \n" +
                " varying highp vec4 textureShift_4; \n" +
                " \n" +
                " void main() \n" +
                "{ \n" +
                "\tmediump vec3 sum = texture2D(inputImageTexture0, textureCoordinate).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_1.xy).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_1.zw).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_2.xy).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_2.zw).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_3.xy).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_3.zw).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_4.xy).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_4.zw).rgb; \n" +
                "\t\n" +
                "\tgl_FragColor = vec4(sum * 0.1111, 1.0); \n" +
                "}"
    }


    /**
     * The offsets are linear in the texture coordinate, so computing them per vertex and letting
     * the GPU interpolate them gives exact per-pixel values. For example, with texelWidthOffset
     * 0.002, texelHeightOffset 0 and s = 0.5, textureShift_4 becomes (0.492, t, 0.508, t).
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec4 textureShift_1; \n" +
                "varying vec4 textureShift_2; \n" +
                "varying vec4 textureShift_3; \n" +
                "varying vec4 textureShift_4; \n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "void main() {\n" +
                "  textureCoordinate = inputTextureCoordinate;\n" +
                "     gl_Position = position;\n" +
                "     vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset); \n" +
                "     textureShift_1 = vec4(inputTextureCoordinate.st - singleStepOffset, inputTextureCoordinate.st + singleStepOffset); \n" +
                "     textureShift_2 = vec4(inputTextureCoordinate.st - 2.0 * singleStepOffset, inputTextureCoordinate.st + 2.0 * singleStepOffset); \n" +
                "     textureShift_3 = vec4(inputTextureCoordinate.st - 3.0 * singleStepOffset, inputTextureCoordinate.st + 3.0 * singleStepOffset); \n" +
                "     textureShift_4 = vec4(inputTextureCoordinate.st - 4.0 * singleStepOffset, inputTextureCoordinate.st + 4.0 * singleStepOffset); \n" +
                "}\n"

    }
}
