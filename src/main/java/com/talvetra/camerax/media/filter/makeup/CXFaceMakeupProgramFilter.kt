/*
 * Holds the makeup programs that MakeupStore builds for a FaceParameter and forwards intensity,
 * face parameters and face detection info to each program implementing the matching interface. The
 * list is rebuilt only when the layer ids the parameter requires differ from cacheMakeupStyle,
 * which records the group ids of the last built list. These ids are the user's layers plus the age
 * and gender default layers. During a rebuild, the helper references set by the owning group are
 * handed to lipstick and pupil groups.
 */
package com.talvetra.camerax.media.filter.makeup

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.media.MakeupStore
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.basic.AbsBasicProgram
import com.talvetra.camerax.media.filter.basic.BasicProgramFilter
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import project.android.imageprocessing.d.b_2

class CXFaceMakeupProgramFilter : BasicProgramFilter(true), FaceDetectInterface, IntensityInterface, SingleFaceParameterInterface {

    var pupilValue: b_2? = null
    var sharpenFilter: CXSharpenFilter? = null
    var glowMaskFilter: GlowMaskFilter? = null

    var mFaceParameter: FaceParameter? = null
    var isCapturing = false


    /**
     * Each intensity program gets value scaled by its group's maxValue, or by 1 otherwise, so
     * maxValue 0.8 and value 0.5 give 0.4. The Default groups ignore this call.
     */
    override fun setValue(value: Float) {
        if (programs == null) {
            return
        }

        programs?.map {
            if (it is IntensityInterface) {
                var maxDepth = 1.0f
                if (it is MetaDataGroupProgram) {
                    maxDepth = it.maxValue
                }
                it.setValue(maxDepth * value)
            }
        }
    }


    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter

        // Programs are rebuilt first so the new list also receives the face parameter and the
        // intensity below.
        setMakeupParams(faceParameter)

        if (programs == null) {
            return
        }
        programs?.map {
            if (it is SingleFaceParameterInterface) {
                it.setFaceParameter(faceParameter)
            }
        }

        setValue(faceParameter.makeUp.value)

    }

    override fun setMMCVInfo(info: MMCVInfo?) {
        if (programs == null) {
            return
        }
        programs?.map {
            if (it is FaceDetectInterface) {
                it.setMMCVInfo(info)
            }
        }
    }


    /**
     * Ids of the MetaDataGroupProgram groups in the current list, compared against each new
     * parameter.
     */
    var cacheMakeupStyle = mutableListOf<String>()

    override fun destroy() {
        super.destroy()
        // With the cache empty, the next setFaceParameter rebuilds unless the parameter needs no
        // layers at all.
        cacheMakeupStyle.clear()
    }


    /**
     * 如果男女的配置不同，切换性别后，需要更新滤镜
     */
    private fun isChangeMakeupLayer(faceParameter: FaceParameter): Boolean {
        // Ages at or below DEFAULT_CHILD_AGE get no default layers; gender 1 takes maleLayer, any
        // other value femaleLayer.
        val sexList: List<MakeupLayer>

        //幼儿不加强化
        if (faceParameter.age <= MakeupStyle.DEFAULT_CHILD_AGE) {
            sexList = mutableListOf()

        } else {
            sexList = when (faceParameter.gender) {
                1 -> MakeupStyle.maleLayer
                else -> MakeupStyle.femaleLayer
            }
        }

        // Example: two user layers and three default layers need five cached ids; if the count
        // matches, a rebuild is still needed when any id is missing from the cache.
        if ((sexList.size + faceParameter.makeUp.layersList.size) != cacheMakeupStyle.size) {
            return true
        }

        return faceParameter.makeUp.layersList.any {
            !cacheMakeupStyle.contains(it.id)
        } || sexList.any {
            !cacheMakeupStyle.contains(it.id)
        }

    }

    private fun setMakeupParams(faceParameter: FaceParameter) {

        if (!isChangeMakeupLayer(faceParameter)) {
            return
        }
        clearProgram()

        val list = MakeupStore.getMakeupProgram(faceParameter)

        list?.map {
            // Lipstick and pupil groups get the helper filters only if the owning group has set
            // them.
            if (it is LipStickProgramGroup && glowMaskFilter != null) {
                it.setGlowFilter(glowMaskFilter!!)
            }

            if (it is PupilProgramGroup && pupilValue != null) {
                it.setPupilValue(pupilValue!!)
            }
        }

        programs = list as MutableList<AbsBasicProgram>

        //备份MakeupStyle
        backupStyle(faceParameter)
    }

    private fun backupStyle(faceParameter: FaceParameter) {
        cacheMakeupStyle.clear()

        // Every group in the list must have a non-null id.
        programs!!.forEach {
            if (it is MetaDataGroupProgram) {
                cacheMakeupStyle.add(it.id!!)
            }
        }
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }


    fun changeDefaultMakeupIntensity(bean: FilterExtBean.DefaultMakeupLayerConfigurationOverridesBean?) {
        // Applies the override bean to the current program list.
        MakeupStore.configMakeup(programs, bean)
    }

}
