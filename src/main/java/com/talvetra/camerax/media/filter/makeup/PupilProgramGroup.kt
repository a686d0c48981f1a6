/*
 * Builds a left-eye and a right-eye PupilProgram from the first resource of a makeup layer and
 * gives both the output texture of pupilValueFilter. setPupilValue and setMakeupLayer can run in
 * either order; whichever runs second supplies that texture to the programs. setValue also
 * forwards the intensity to that filter when it implements IntensityInterface.
 */
package com.talvetra.camerax.media.filter.makeup

import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram
import com.talvetra.camerax.media.filter.program.PupilProgram
import project.android.imageprocessing.d.b_2

class PupilProgramGroup : MetaDataGroupProgram() {

	var pupilValueFilter: b_2? = null

	var leftProgram: PupilProgram? = null
	var rightProgram: PupilProgram? = null

	override fun setMakeupLayer(layer: MakeupLayer?) {
		clearProgram()
		layer?.run {
			metaData?.run {
				resourceNames?.let {
					if (parameters == null) return
					// Only the first resource name is used, resolved inside the path directory.
					val texturePath = java.io.File(path, it[0]).path
					val lprogram = PupilProgram().also {
						it.setLeftEye(true)
					}
					leftProgram = lprogram

					val rprogram = PupilProgram().also {
						it.setLeftEye(false)
					}
					rightProgram = rprogram

					lprogram.setLookupPath(texturePath)
					rprogram.setLookupPath(texturePath)

					// The texture is null here if setPupilValue has not been called yet;
					// setPupilValue supplies it to the programs later.
					lprogram.setPupilTexture(pupilValueFilter?.getTextOutID())
					rprogram.setPupilTexture(pupilValueFilter?.textOutID)
					addProgram(lprogram)
					addProgram(rprogram)
				}
			}
		}
	}

	fun setPupilValue(filter: b_2) {
		this.pupilValueFilter = filter
		this.leftProgram?.setPupilTexture(filter.getTextOutID())
		this.rightProgram?.setPupilTexture(filter.getTextOutID())
	}

	override fun setValue(value: Float) {
        super.setValue(value)
        if (pupilValueFilter != null && pupilValueFilter is IntensityInterface){
			(pupilValueFilter as IntensityInterface).setValue(value)
        }
	}
}
