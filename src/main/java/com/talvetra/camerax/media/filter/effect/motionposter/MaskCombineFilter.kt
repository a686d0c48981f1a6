/*
 * Merges two masks into the red channel: half of input 0's red plus all of input 1's, with green
 * and blue 0 and alpha 1. Back 1.0 with front 0.0 gives 0.5; both 1.0 give 1.5, which a normalized
 * color buffer stores as 1.
 */
package com.talvetra.camerax.media.filter.effect.motionposter

import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.d_2

/**
 * 遮罩叠加滤镜
 */
class MaskCombineFilter : d_2(2) {

    override fun getFragmentShader(): String {
        return """
       |precision mediump float;
       |uniform sampler2D inputImageTexture0;
       |uniform sampler2D inputImageTexture1;
       |varying vec2 textureCoordinate;
       |${FilterMethodHelper.normalBlendGroup()}${FilterMethodHelper.blendBaseAlpha()}${FilterMethodHelper.addBlend()}void main(){
       |   vec4 back = texture2D(inputImageTexture0, textureCoordinate);
       |   vec4 front = texture2D(inputImageTexture1, textureCoordinate);
       |   float backMask = back.r * 0.5;
       |   float frontMask = front.r;
       |   gl_FragColor = vec4(backMask + frontMask, 0.0, 0.0, 1.0);
       |}
       |
       """.trimMargin()
    }
}
