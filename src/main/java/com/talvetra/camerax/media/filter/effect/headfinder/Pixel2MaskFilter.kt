/*
 * Turns the input's alpha into an opaque red channel, so a later pass can read the mask through
 * .r.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import project.android.imageprocessing.b.a_2

class Pixel2MaskFilter : a_2() {

    init {
        // Background alpha 0 keeps the cleared target transparent.
        setBackgroundColour(backgroundRed, backgroundGreen, backgroundBlue, 0f)
    }

    override fun getFragmentShader(): String =
        """precision highp float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
void main() {
    vec4 inputTexture = texture2D(inputImageTexture0, textureCoordinate);
    gl_FragColor = vec4(inputTexture.a, 0.0, 0.0, 1.0);
}
"""
}
