/*
 * Group filter that starts as a single e_2 stage. On the first setMaskBitmap call it rewires into
 * a graph: e_2 feeds slot 0 of an a_2, and also a c_2 stage held in pixelationFilter. That stage's
 * output goes through GraffitiMosaicBlendFilter into slot 1 of the a_2, which becomes the terminal
 * filter. Later calls only replace the mask bitmap.
 */
package com.talvetra.camerax.media.filter

import android.graphics.Bitmap
import project.android.imageprocessing.b.a.a_2
import project.android.imageprocessing.b.b.e_2
import project.android.imageprocessing.b.c_2

class MosaicBlendFilter : c_2() {

    private var graffitiMosaicBlendFilter: GraffitiMosaicBlendFilter? = null

    private val filter: e_2? = e_2()

    internal var blendFilter: a_2? = null

    /**
     * Guards the rewiring so that it runs only once, under lockObject.
     */
    private var hasBitmap = false

    init {
        filter!!.addTarget(this)
        registerInitialFilter(filter)
        registerTerminalFilter(filter)
    }

    /**
     * 传递贴纸bitmap
     * 需要保证不被滤镜修改其它线程
     *
     * @param maskBitmap 涂鸦图
     */
     fun setMaskBitmap(maskBitmap: Bitmap) {
        synchronized(lockObject)
        {
            if (!hasBitmap) {
                // e_2 stops being terminal and is re-registered with registerFilter, so its output
                // now goes only to the new stages.
                filter!!.removeTarget(this)
                removeTerminalFilter(filter)
                registerFilter(filter)
                blendFilter = a_2()
                blendFilter!!.addTarget(this)

                val pixelationFilter = project.android.imageprocessing.b.c.c_2(0.02f, 1.0f)
                graffitiMosaicBlendFilter = GraffitiMosaicBlendFilter()
                filter.addTarget(blendFilter)
                filter.addTarget(pixelationFilter)
                pixelationFilter.addTarget(graffitiMosaicBlendFilter)
                graffitiMosaicBlendFilter!!.addTarget(blendFilter)

                // Slot 0 takes e_2's output, and slot 1 takes the GraffitiMosaicBlendFilter
                // result.
                blendFilter!!.registerFilterLocation(filter, 0)
                blendFilter!!.registerFilterLocation(graffitiMosaicBlendFilter, 1)
                blendFilter!!.addTarget(this)
                registerTerminalFilter(blendFilter)
                hasBitmap = true
            }
            // Runs on every call, so a new bitmap replaces the mask in the existing graph.
            graffitiMosaicBlendFilter!!.setBlendBitmap(maskBitmap)
        }
    }

    override fun destroy() {
        super.destroy()
        // blendFilter exists only once setMaskBitmap has run.
        if (blendFilter != null) {
            blendFilter!!.destroy()
        }
        filter?.destroy()
    }
}
