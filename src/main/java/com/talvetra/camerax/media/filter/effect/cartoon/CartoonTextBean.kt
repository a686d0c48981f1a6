package com.talvetra.camerax.media.filter.effect.cartoon

/**
 * A cartoon face image with a speech bubble: the bubble's box in image pixels, its font size and
 * the text shown until the user edits it.
 */
class CartoonTextBean(size: SizeBean, align: List<AlignBean>, var dialogue: DialogueBean, var defaultX: String) :
        CartoonBean(size, align) {

    class DialogueBean(var x: Float, var y: Float, var width: Float, var height: Float, var font: Float)
}
