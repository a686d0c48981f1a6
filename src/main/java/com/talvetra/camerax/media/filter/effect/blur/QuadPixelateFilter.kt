/*
 * Adds no members, so all behaviour comes from the inherited c_2.
 */
package com.talvetra.camerax.media.filter.effect.blur

import project.android.imageprocessing.b.c_2

class QuadPixelateFilter : c_2()
