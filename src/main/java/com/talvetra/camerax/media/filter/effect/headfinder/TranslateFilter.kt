/*
 * Inherits everything from e_2 and only sets the background colour's alpha to 0.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import project.android.imageprocessing.b.b.e_2

/**
 * 平移滤镜，背景透明
 */
class TranslateFilter : e_2() {
    init {
        setBackgroundColour(backgroundRed, backgroundGreen, backgroundBlue, 0.0f)
    }
}
