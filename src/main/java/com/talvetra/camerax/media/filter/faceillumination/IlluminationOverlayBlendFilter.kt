/*
 * Mixes two input textures per pixel. Both are sampled at the same textureCoordinate and passed to
 * the overlayBlend function that FilterMethodHelper.overlayBlendGroup inserts into the shader,
 * with texture 0 as the base and texture 1 as the blend layer.
 */
package com.talvetra.camerax.media.filter.faceillumination

import com.talvetra.camerax.media.filter.video.FilterMethodHelper

import project.android.imageprocessing.b.d_2

/**
 * 补光与原图滤镜混合
 */
class IlluminationOverlayBlendFilter : d_2(2) {

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n\n" +
                FilterMethodHelper.overlayBlendGroup() +
                "\nvoid main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 maskColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    gl_FragColor = overlayBlend(color, maskColor);\n" +
                "}\n"
    }
}
