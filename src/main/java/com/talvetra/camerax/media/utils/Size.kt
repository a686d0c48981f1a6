package com.talvetra.camerax.media.utils

/**
 * A width and height in pixels.
 */
class Size(val width: Int, val height: Int)
