package com.talvetra.camerax.foundation.api.beans

/**
 * The ext JSON of a beauty face resource: the BeautyFaceKeyType key it sets and its factor.
 */
class BeautyFaceExtBean {
    var keypath: String = ""
    var value: ValueBean = ValueBean()
    var isFavorite: Boolean = false

    class ValueBean {
        var factor: Float = 0f
    }
}
