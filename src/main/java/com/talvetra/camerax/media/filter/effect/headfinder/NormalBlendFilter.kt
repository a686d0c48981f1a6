/*
 * Blends two inputs per pixel with the shared normalBlend shader function, passing the second
 * input's texel as the first argument and the first input's texel as the second.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.d_2

class NormalBlendFilter: d_2(2) {

    init {
        // Clearing with alpha 0 leaves undrawn pixels transparent.
        setBackgroundColour(backgroundRed, backgroundGreen, backgroundBlue, 0f)
    }

    override fun getFragmentShader(): String = """precision highp float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
varying vec2 textureCoordinate;

${FilterMethodHelper.normalBlendGroup()}
void main() {
    vec4 inputTexture = texture2D(inputImageTexture0, textureCoordinate);
    vec4 mask = texture2D(inputImageTexture1, textureCoordinate);
    gl_FragColor = normalBlend(mask, inputTexture);
}
"""
}
