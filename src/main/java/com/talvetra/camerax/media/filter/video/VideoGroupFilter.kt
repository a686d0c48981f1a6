/*
 * Builds a group with a single filter that either crops the frame to fit the parent aspect ratio
 * or passes it through unchanged. A CXCropFilter is built only when the current ratio equals the
 * 16:9 constant and differs from the parent ratio. Every other case uses NormalFilter. The chosen
 * filter is registered as both the initial and the terminal filter and targets this group, so
 * frames enter and leave through it.
 */
package com.talvetra.camerax.media.filter.video

import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.CXCropFilter
import com.dorviria.mcamera.mask.NormalFilter

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

/**
 * Description: 视频渲染组管理
 */

class VideoGroupFilter(currentRatio: Float, parentRatio: Float) : c_2() {
    //裁剪filter
    private var mCropFilter: a_2? = null

    init {
        //优先处理16:9的
        if (currentRatio == MediaConstants.ASPECT_RATIO_16_9.toFloat() && currentRatio != parentRatio) {
            mCropFilter = getCropFilter(currentRatio, parentRatio)
            mCropFilter!!.addTarget(this)
            registerInitialFilter(mCropFilter)
            registerTerminalFilter(mCropFilter)
        } else {
            mCropFilter = NormalFilter()
            mCropFilter!!.addTarget(this)
            registerInitialFilter(mCropFilter)
            registerTerminalFilter(mCropFilter)
        }
    }

    private fun getCropFilter(currentRatio: Float, parentRatio: Float): a_2 {
        var cropFilter: a_2
        // Equal ratios need no crop.
        if (currentRatio == parentRatio) {
            cropFilter = NormalFilter()
        } else if (currentRatio < parentRatio) {
            // This is the fraction cut away when current is smaller than parent. For example, with
            // current 1.5 and parent 2, 1 - 1.5 / 2 = 0.25, so x = 0.125 and the first and third
            // bounds are 0.125 and 0.875.
            val calculateHeight = 1 - 1 / parentRatio * currentRatio
            val x = calculateHeight / 2
            cropFilter = CXCropFilter(x, 0f, 1 - x, 1f)
            // Both crop branches set ratio to the parent ratio, not the current one.
            cropFilter.ratio = parentRatio
        } else {
            // This is half the cropped fraction. For example, with current 2 and parent 1.5:
            // 1 - 1.5 / 2 = 0.25, so w = 0.125 and the second and fourth bounds are 0.125 and 0.875.
            val w = (1 - parentRatio / currentRatio) / 2
            cropFilter = CXCropFilter(0f, w, 1f, 1 - w)
            cropFilter.ratio = parentRatio
        }
        return cropFilter
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

}
