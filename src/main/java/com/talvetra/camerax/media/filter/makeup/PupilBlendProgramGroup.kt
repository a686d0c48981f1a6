/*
 * Rebuilds the group's programs from a makeup layer: for each resource name it adds a left-eye and
 * a right-eye PupilBlendProgram that share the texture file under the metadata path.
 */
package com.talvetra.camerax.media.filter.makeup

import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram
import com.talvetra.camerax.media.filter.program.PupilBlendProgram
import java.io.File

class PupilBlendProgramGroup : MetaDataGroupProgram() {

    override fun setMakeupLayer(layer: MakeupLayer?) {
        // Old programs are cleared first, so a null layer or missing names or parameters leave the
        // group empty.
        clearProgram()
        layer?.run {
            metaData?.run {
                resourceNames?.let {
                    if (parameters == null) return
                    it.forEach {
						val texturePath = path + File.separator + it

                        PupilBlendProgram().run {
							this.setLeft(true)
							this.setTexturePath(texturePath)
                            addProgram(this)
                        }
                        PupilBlendProgram().run {
							this.setLeft(false)
							this.setTexturePath(texturePath)
                            addProgram(this)
                        }
                    }
                }
            }
        }
    }


}
