package com.talvetra.camerax.media.process

/**
 * Starts a render of the given type with the factory's parameters.
 */
class ImageProcessBuilder(private val factory: ImageProcessFactory, type: Int) {

    init {
        factory.mImageProcessParams.mImageProcessType = type
    }

    fun build() {
        factory.build()
    }
}
