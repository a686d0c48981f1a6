/*
 * Crop filter whose output height follows the source width: after the ratio changes, the next
 * frame sets the render size to the source width × (width × ratio), e.g. width 720 and ratio 1.5
 * give 720×1080.
 */
package com.talvetra.camerax.media.filter

import project.android.imageprocessing.b.e.a_2
import project.android.imageprocessing.d.b_2

/**
 * 按照比例裁剪画面的滤镜
 */
class CXCropFilter(origLeft: Float, origTop: Float, origRight: Float, origBottom: Float) :
    a_2(origLeft, origTop, origRight, origBottom) {

    /**
     * Starts true, so no resize happens until the ratio is set to a new value.
     */
    private var initRatio = true

    var ratio: Float = 0f
        set(value) {
            // Only a different value re-arms the resize; setting the same ratio again keeps the
            // current size.
            if (value != field) {
                initRatio = false
            }
            field = value
        }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (!initRatio) {
            // toInt truncates, e.g. width 1080 with ratio 0.3333 gives height 359.
            setRenderSize(source!!.width, (source.width * ratio).toInt())
            initRatio = true
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun setRenderSize(width: Int, height: Int) {
        super.setRenderSize(width, height)
    }
}
