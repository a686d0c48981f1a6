package com.talvetra.camerax.media.filter

/**
 * Gaussian blur of the given radius in pixels.
 */
class GPUGaussianBlurFilter(blurRadiusInPixels: Float) : CXGaussianBlurFilter(blurRadiusInPixels)
