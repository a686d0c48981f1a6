/*
 * Draws face landmark points through a PointProgram, and only once a FaceParameter is set. Before
 * each pass it clears the program's earlier triangles and registers the landmark set chosen by
 * `type`.
 */
package com.talvetra.camerax.media.filter

import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.BasicProgramFilter
import com.talvetra.camerax.media.filter.program.PointProgram

class PointFilter : BasicProgramFilter() {

    var pointProgram: PointProgram = PointProgram()

    var faceParameter: FaceParameter? = null

    var type = TYPE_104

    override fun isDrawProgram(): Boolean {
        return faceParameter != null
    }

    /**
     * TYPE_137 selects the 137-point set, and every other value selects the 104-point set. The
     * chosen list must be non-null, or `!!` throws.
     */
    override fun programPassShaderValues(program: BasicProgram, unitId: Int) {
        if (type == TYPE_104) {
            pointProgram.clearTris()
            this.pointProgram.registerTriLocation(faceParameter!!.pointLandMark104!!)
        } else if (type == TYPE_137) {
            pointProgram.clearTris()
            this.pointProgram.registerTriLocation(faceParameter!!.pointLandMark137!!)
        } else {
            pointProgram.clearTris()
            this.pointProgram.registerTriLocation(faceParameter!!.pointLandMark104!!)
        }
    }

    companion object {
        val TYPE_104 = 1
        val TYPE_137 = 2
    }
}
