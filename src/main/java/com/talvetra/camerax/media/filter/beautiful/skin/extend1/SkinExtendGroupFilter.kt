/*
 * Builds a fixed graph of skin passes that runs whenever a frame reaches this group. The input
 * goes through a normal pass. Two box blurs and a high-contrast pass then run at reduced size. Two
 * SkinExtendFilter steps combine these results at full resolution, and the second step's output
 * comes back to this group. Face data reaches both steps, while the smoothing path only sets the
 * second step's mask. Render sizes are applied before each incoming frame is passed on.
 */
package com.talvetra.camerax.media.filter.beautiful.skin.extend1

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.beautiful.skin.base.BaseSkinComposeFilter
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.d.b_2

/**
 * Skin filter group: box blur and high-contrast passes feed two SkinExtendFilter steps.
 */
class SkinExtendGroupFilter : BaseSkinComposeFilter() {

    private val normalFilter = NormalFilter()
    private val box1Filter = CXBoxFilter()
    private val highContrastFilter = HighContrastFilter()
    private val box3Filter = CXBoxFilter()
    private val skinExtendFilter1 = SkinExtendFilter(SkinExtendFilter.STEP_FIRST)
    private val skinExtendFilter2 = SkinExtendFilter(
        SkinExtendFilter.STEP_SECOND
    )

    /**
     * addTarget wires which pass feeds which, and the registerFilterLocation calls list each
     * multi-input pass's sources in the order shown, so reordering them changes which texture each
     * input reads.
     */
    init {
        normalFilter.addTarget(box1Filter)
        normalFilter.addTarget(highContrastFilter)
        box1Filter.addTarget(highContrastFilter)
        highContrastFilter.addTarget(box3Filter)

        normalFilter.addTarget(skinExtendFilter1)
        box1Filter.addTarget(skinExtendFilter1)
        box3Filter.addTarget(skinExtendFilter1)
        skinExtendFilter1.addTarget(skinExtendFilter2)
        box1Filter.addTarget(skinExtendFilter2)
        box3Filter.addTarget(skinExtendFilter2)
        // Routing the final step back into the group is why newTextureReady must tell its own
        // output apart from a fresh input frame.
        skinExtendFilter2.addTarget(this)

        highContrastFilter.registerFilterLocation(normalFilter)
        highContrastFilter.registerFilterLocation(box1Filter)
        skinExtendFilter1.registerFilterLocation(normalFilter)
        skinExtendFilter1.registerFilterLocation(box1Filter)
        skinExtendFilter1.registerFilterLocation(box3Filter)
        skinExtendFilter2.registerFilterLocation(skinExtendFilter1)
        skinExtendFilter2.registerFilterLocation(box1Filter)
        skinExtendFilter2.registerFilterLocation(box3Filter)

        registerInitialFilter(normalFilter)
        registerFilter(box1Filter)
        registerFilter(box3Filter)
        registerFilter(highContrastFilter)
        registerFilter(skinExtendFilter1)
        registerTerminalFilter(skinExtendFilter2)

    }

    override fun setFaceParameter(faces: Collection<FaceParameter>?) {
        skinExtendFilter1.listFaces = faces
        skinExtendFilter2.listFaces = faces
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // A texture from skinExtendFilter2, the terminal filter, is finished output and skips
        // resizing. Any other source must be non-null, or the !! calls throw.
        if (!terminalFilters.contains(source)) {
            // Reduced passes use half the source size, capped at 360x480. For example, 1080x1920
            // gives 360x480 and 640x720 gives 320x360.
            val width = Math.min(source!!.width / 2, 360)
            val height = Math.min(source!!.height / 2, 480)
            box1Filter.setRenderSize(width, height)
            box3Filter.setRenderSize(width, height)
            highContrastFilter.setRenderSize(width, height)
            skinExtendFilter1.setRenderSize(source!!.width, source!!.height)
            skinExtendFilter2.setRenderSize(source!!.width, source!!.height)
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun setSmoothingPath(smoothingPath: String?) {
        // Only the second step receives the mask path.
        skinExtendFilter2.maskPath = smoothingPath
    }

    override fun setIsCapturing(capturing: Boolean) {
        // no-op
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // no-op
    }
}
