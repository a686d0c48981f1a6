/*
 * Draws the lip highlight through a LipsProgram, handing it the output texture id of
 * glowMaskFilter each frame. Drawing stays off until resume is called and also needs
 * glowMaskFilter set; pause switches it off again. On the first texture the shared lipstick
 * resource list is loaded and its fourth entry, when present, becomes the program's image path.
 */
package com.talvetra.camerax.media.filter.makeup.normal.lipstick

import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicProgramFilter
import com.talvetra.camerax.media.filter.program.LipsProgram
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class LipsFilter : BasicProgramFilter() {

    private val lipsProgram = LipsProgram()

    override fun isDrawProgram(): Boolean {
        return if (isDrawLipHighLight && glowMaskFilter != null) {
            true
        } else false
    }

    var faceParameter: FaceParameter? = null
        set(value) {
            field = value
            if (value != null) {
                lipsProgram.mFaceParameter = value
            }
        }

    /**
     * Starts false, so nothing is drawn before resume.
     */
    private var isDrawLipHighLight: Boolean = false

    var paths: List<String>? = null
    var glowMaskFilter: a_2? = null

    fun pause() {
        isDrawLipHighLight = false
    }

    fun resume() {
        isDrawLipHighLight = true
    }

    override fun newTextureReady(texture: Int, filter: b_2?, newData: Boolean) {
        // Retried on every frame while the loader returns null; once set, the image path is not
        // revisited.
        if (paths == null) {
            paths = FilterResourceLoadHelper.loadLipStickResource()
            if (paths != null) {
                if (paths!!.size > 3) {
                    lipsProgram.path_img = paths!![3]
                }
            }
        }
        // glowMaskFilter must be assigned before any texture arrives, even while paused, since it
        // is read here unconditionally.
        lipsProgram.texture_glowMask = glowMaskFilter!!.textOutID
        super.newTextureReady(texture, filter, newData)
    }


    override fun destroy() {
        super.destroy()
    }


    init {
        addProgram(lipsProgram)
    }
}
