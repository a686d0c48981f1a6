package com.talvetra.camerax.media.filter.effect.cartoon

/**
 * A cartoon face image: its pixel size and the image points that are pinned to two face
 * landmarks.
 */
open class CartoonBean(var size: SizeBean, var align: List<AlignBean>) {

    class SizeBean(var width: Float, var height: Float)

    /**
     * Image point position is pinned to landmark (an index into the 137 landmark x values).
     */
    class AlignBean(var landmark: Int, var position: PositionBean) {

        class PositionBean(var x: Float, var y: Float)
    }
}
