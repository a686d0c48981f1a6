/*
 * Rebuilds the group's programs from a makeup layer. It always clears the previous programs first,
 * then creates one FaceBlendProgram per resource name, sets its blend mode, landmark type and mask
 * path, and adds it. A null layer or missing metadata leaves the group empty.
 */
package com.talvetra.camerax.media.filter.makeup

import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.entity.MetaDataConstants
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram
import com.talvetra.camerax.media.filter.program.FaceBlendProgram

/**
 * 美妆 叠加program
 */
open class BlendProgramGroup : MetaDataGroupProgram() {

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        clearProgram()
        if (makeupLayer == null) {
            return
        }
        makeupLayer.metaData?.let {
            // Each resource name becomes one program. The mask path joins the layer path and the
            // name directly, with no separator inserted.
            it.resourceNames?.forEach {maskName ->
                val program =
                    when(it.parameters!!.landmarksType!!.lowercase()){
                        MetaDataConstants.LANDMARK_TYPE_FACE ->{
                            FaceBlendProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!, FaceBlendProgram.TYPE_137)
                        }
                        else-> {
                            FaceBlendProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.indexes!!, FaceBlendProgram.TYPE_104)
                        }
                    }
                // The non-null assertion throws if blendMode is missing, after the program has
                // been built but before it is added.
                program.setBlendType(it.parameters?.blendMode!!)
                program.setLandMarkType(it.parameters?.landmarksType!!)
                program.setMaskUrl(makeupLayer.path + maskName)
                addProgram(program)
            }
        }
    }
}
