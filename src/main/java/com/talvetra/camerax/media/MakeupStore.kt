/*
 * Builds the ordered list of makeup programs for one face in three passes. First come gender-based
 * default layers, then one program per supported layer in the face's MakeUp. Last, configMakeup
 * applies per-id strength overrides taken from the recorder's defaultMakeup. getMakeupProgram
 * drives all three passes and uses getDefaultMakeupProgram for each default layer. The list's
 * order follows these passes.
 */
package com.talvetra.camerax.media

import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.entity.MetaDataConstants
import com.talvetra.camerax.media.filter.basic.AbsBasicProgram
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram
import com.talvetra.camerax.media.filter.makeup.BlendProgramGroup
import com.talvetra.camerax.media.filter.makeup.DefaultBlendProgramGroup
import com.talvetra.camerax.media.filter.makeup.DefaultFaceBlushProgramGroup
import com.talvetra.camerax.media.filter.makeup.DefaultLipsProgramGroup
import com.talvetra.camerax.media.filter.makeup.DefaultMakeupValue
import com.talvetra.camerax.media.filter.makeup.EyesAreaBlendProgramGroup
import com.talvetra.camerax.media.filter.makeup.LipStickProgramGroup
import com.talvetra.camerax.media.filter.makeup.PupilBlendProgramGroup
import com.talvetra.camerax.media.filter.makeup.PupilProgramGroup

object MakeupStore {
    fun getMakeupProgram(faceParameter: FaceParameter): List<AbsBasicProgram> {
        val programList = mutableListOf<AbsBasicProgram>()
        val age = faceParameter.age
        // Defaults are added only at or above DEFAULT_CHILD_AGE. Gender 1 uses maleLayer and 2
        // uses femaleLayer. Any other gender adds no default programs.
        if (age >= MakeupStyle.DEFAULT_CHILD_AGE) {
            when (faceParameter.gender) {
                1 -> {
                    MakeupStyle.maleLayer.forEach {
                        // A layer type that getDefaultMakeupProgram does not handle yields null,
                        // and that layer is skipped.
                        getDefaultMakeupProgram(it)?.let { it1 ->
                            programList.add(it1)
                        }
                    }
                }
                2 -> {
                    MakeupStyle.femaleLayer.forEach {
                        getDefaultMakeupProgram(it)?.let { it1 ->
                            programList.add(it1)
                        }
                    }
                }
            }
        }
        val makeUp: MakeUp? = faceParameter.makeUp
        val layersList = makeUp?.layersList
        // This early return also skips configMakeup. With no custom layers, the defaults keep the
        // maxValue copied from their layer, and no override is applied.
        if (layersList==null || layersList.isEmpty()) {
            return programList
        }

        layersList.forEach({
            val type = it.metaData?.type
            // Here TYPE_FACE_HIGH_LIGHT_SHADOW maps to BlendProgramGroup; in the default path the
            // same type maps to DefaultBlendProgramGroup.
            if (type==MetaDataConstants.TYPE_BLEND || type==MetaDataConstants.TYPE_FACE_HIGH_LIGHT_SHADOW) {
                val programGroup = BlendProgramGroup()
                programGroup.id= it.id
                programGroup.makeupLayer = it
                programGroup.maxValue = it.maxValue
                programList.add(programGroup)
            } else if (type == MetaDataConstants.TYPE_LIP_STICK) {
                val programGroup = LipStickProgramGroup()
                programGroup.id = it.id
                programGroup.makeupLayer = it
                programGroup.maxValue = it.maxValue
                programList.add(programGroup)
            } else if (type == MetaDataConstants.TYPE_EYES_AREA_BLEND) {
                val programGroup = EyesAreaBlendProgramGroup()
                programGroup.id = it.id
                programGroup.makeupLayer = it
                programGroup.maxValue = it.maxValue
                programList.add(programGroup)
            } else if (type == MetaDataConstants.TYPE_PUPIL) {
                val programGroup = PupilProgramGroup()
                programGroup.id = it.id
                programGroup.makeupLayer = it
                programGroup.maxValue = it.maxValue
                programList.add(programGroup)
            } else if (type== MetaDataConstants.TYPE_PUPIL_BLEND) {
                val programGroup = PupilBlendProgramGroup()
                programGroup.id = it.id
                programGroup.makeupLayer = it
                programGroup.maxValue = it.maxValue
                programList.add(programGroup)
            }
        })
        // Overrides apply to the whole list, so default programs added above are matched by id as
        // well.
        configMakeup(programList,StateManager.Recorder.instance.defaultMakeup)
        return programList
    }

    /**
     * Maps a default layer to its program for three types only, face blush, highlight/shadow and
     * lip stick. Any other type, or null metaData, returns null. Each program gets the layer's id
     * and layer, and maxValue is copied into both defaultValue and maxValue.
     */
    fun getDefaultMakeupProgram(makeup: MakeupLayer): AbsBasicProgram? {
        var filterGroup: AbsBasicProgram? = null
        val type = makeup.metaData?.type
        if (type == MetaDataConstants.TYPE_DEFAULT_FACE_BLUSH) {
            val programGroup = DefaultFaceBlushProgramGroup()
            programGroup.id = makeup.id
            programGroup.makeupLayer = makeup
            programGroup.defaultValue = makeup.maxValue
            programGroup?.maxValue = makeup.maxValue
            filterGroup = programGroup
        } else if (type == MetaDataConstants.TYPE_FACE_HIGH_LIGHT_SHADOW) {
            val programGroup = DefaultBlendProgramGroup()
            programGroup.id = makeup.id
            programGroup.makeupLayer = makeup
            programGroup.defaultValue = makeup.maxValue
            programGroup?.maxValue = makeup.maxValue
            filterGroup = programGroup
        } else if (type == MetaDataConstants.TYPE_LIP_STICK) {
            val programGroup = DefaultLipsProgramGroup()
            programGroup.id = makeup.id
            programGroup.makeupLayer = makeup
            programGroup.defaultValue = makeup.maxValue
            programGroup?.maxValue = makeup.maxValue
            filterGroup = programGroup
        }
        return filterGroup
    }

    /**
     * 配置妆容步骤的特殊强度配置
     */
    fun configMakeup(programs: MutableList<AbsBasicProgram>,defaultMakeupBean: FilterExtBean.DefaultMakeupLayerConfigurationOverridesBean?){
        // Guard clause only; forEach on an empty list would do nothing anyway.
        if(programs.isEmpty()) return
        programs.forEach{ program->
            if(program is MetaDataGroupProgram){
                // Programs without an id are skipped, and the loop goes on with the next program.
                val id = program.id?: return@forEach
                when(id){
                    "CXPreset.MoistenLip.Default"->{
                        // -1f means "no override". For example, a value of 0.6f sets maxValue to
                        // 0.6. A null bean or -1f calls resetDefaultValue instead. The program
                        // with this id must implement DefaultMakeupValue, or the cast throws
                        // ClassCastException.
                        if(defaultMakeupBean!=null && defaultMakeupBean.`cXPresetMoistenLipDefault`!= -1f){
                            program.maxValue = defaultMakeupBean.`cXPresetMoistenLipDefault`
                        }else{
                            (program as DefaultMakeupValue).resetDefaultValue()
                        }
                    }
                    "CXPreset.FaceBlush.Default"->{
                        // Same rule as above, using the face blush default override.
                        if(defaultMakeupBean!=null && defaultMakeupBean.`cXPresetFaceBlushDefault`!= -1f){
                            program.maxValue = defaultMakeupBean.`cXPresetFaceBlushDefault`
                        }else{
                            (program as DefaultMakeupValue).resetDefaultValue()
                        }
                    }
                    "CXPreset.Lips.OR01"->{
                        // Same rule again, for this lips preset id, using cXPresetLipsOR01.
                        if(defaultMakeupBean!=null && defaultMakeupBean.`cXPresetLipsOR01`!= -1f){
                            program.maxValue = defaultMakeupBean.`cXPresetLipsOR01`
                        }else{
                            (program as DefaultMakeupValue).resetDefaultValue()
                        }
                    }
                }
            }
        }
    }
}
