package com.talvetra.camerax.media.filter

import project.android.imageprocessing.b.j

/**
 * A filter drawn in two passes with the same shader, the second pass reading the first; the
 * current pass is getCurrentPass().
 */
abstract class CXTwoPassFilter : j()
