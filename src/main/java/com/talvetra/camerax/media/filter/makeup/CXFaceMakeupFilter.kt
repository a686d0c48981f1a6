/*
 * Chains the makeup passes into one filter group, in which cxFaceMakeupFilter renders the makeup
 * and feeds eyeSparkleFilter, which feeds this group. glowMaskFilter, hightLightValueFilter and
 * pupilValueFilter are helper passes that cxFaceMakeupFilter holds references to, and each is an
 * initial filter only while its lipstick or pupil layer is above zero. Assigning faceParameter
 * pushes the same parameter into every pass and then updates those registrations.
 */
package com.talvetra.camerax.media.filter.makeup

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.filter.makeup.normal.EyeSparkleFilter
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

/**
 *描述：
 * 封装口红、美瞳等美妆滤镜，串联为一个滤镜组
 */
class CXFaceMakeupFilter : c_2(), FaceDetectInterface {

    /**
     * Receives glowMaskFilter's output and is also given to it as preView.
     */
    val normal = NormalFilter()
    val cxFaceMakeupFilter = CXFaceMakeupProgramFilter()
    val glowMaskFilter = GlowMaskFilter()
    val hightLightValueFilter = HightLightValueFilter()
    val pupilValueFilter = PupilValueFilter()
    var sharpenFilter = CXSharpenFilter(0.4f)
    val eyeSparkleFilter = EyeSparkleFilter()


    /**
     * Pupil and lip states from the last setMakeup call; a change in either makes setMakeup
     * register cxFaceMakeupFilter again.
     */
    var hasEye = false
    var hasLips = false


    var faceParameter: FaceParameter? = null
        set(value) {
            field = value
            // Requires a non-null value; the !! throws on null.
            cxFaceMakeupFilter.setFaceParameter(value!!)
            glowMaskFilter.faceParameter = value
            hightLightValueFilter.faceParameter = value
            pupilValueFilter.faceParameter = value
            eyeSparkleFilter.faceParameter = value

            // Runs last, so the helper registrations follow the layers of the parameter just
            // pushed to the passes.
            setMakeup(value.makeUp)
        }

    init {
        //将美妆的效果传入glowMaskFilter 和 highLightFilter
        hightLightValueFilter.setRenderSize(1, 1)
        // glowMaskFilter reads normal and hightLightValueFilter, and draws into normal.
        glowMaskFilter.preView = normal
        glowMaskFilter.maxValue = hightLightValueFilter
        glowMaskFilter.addTarget(normal)

        //pupilValueFilter
        pupilValueFilter.setRenderSize(1, 2)


        //CXFaceMakeupFilter
        cxFaceMakeupFilter.glowMaskFilter = glowMaskFilter
        // These must be set before the first faceParameter assignment, because cxFaceMakeupFilter
        // hands them to lipstick and pupil groups only while rebuilding its programs.
        cxFaceMakeupFilter.pupilValue = pupilValueFilter
        cxFaceMakeupFilter.sharpenFilter = sharpenFilter
        cxFaceMakeupFilter.addTarget(eyeSparkleFilter)

        //EyeSparkleFilter
        eyeSparkleFilter.addTarget(this)

        // cxFaceMakeupFilter is the entry and eyeSparkleFilter the exit of the group.
        registerInitialFilter(cxFaceMakeupFilter)
        registerTerminalFilter(eyeSparkleFilter)
    }

    override fun setMMCVInfo(info: MMCVInfo?) {
        cxFaceMakeupFilter.setMMCVInfo(info)
    }

    /**
     * Example: a pupil layer at 0.6 and no lipstick layer give pupilEffect true and lipEffect
     * false, so pupilValueFilter becomes initial while the glow and highlight passes drop to plain
     * registered filters; the contains checks stop repeated calls from registering a filter twice.
     */
    private fun setMakeup(makeUp: MakeUp) {
        var pupilEffect = false
        var lipEffect = false

        if (makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL) &&
                makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL]!!.value > 0) {
            if (!getInitialFilters().contains(pupilValueFilter)) {
                registerInitialFilter(pupilValueFilter)
            }
            pupilEffect = true
        } else {
            removeInitialFilter(pupilValueFilter)
            registerFilter(pupilValueFilter)
        }

        if (makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK) &&
                makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK]!!.value > 0) {
            if (!getInitialFilters().contains(hightLightValueFilter)) {
                registerInitialFilter(hightLightValueFilter)
            }
            if (!getInitialFilters().contains(glowMaskFilter)) {
                registerInitialFilter(glowMaskFilter)
            }
            lipEffect = true
        } else {
            removeInitialFilter(hightLightValueFilter)
            removeInitialFilter(glowMaskFilter)
            registerFilter(hightLightValueFilter)
            registerFilter(glowMaskFilter)
        }

        if (makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {

        }


        // cxFaceMakeupFilter is removed and registered again, after the helper changes above, only
        // when the helper set changed.
        if (pupilEffect != hasEye || lipEffect != hasLips) {
            removeInitialFilter(cxFaceMakeupFilter)
            registerInitialFilter(cxFaceMakeupFilter)

            hasEye = pupilEffect
            hasLips = lipEffect
        }

    }

    fun setIsCapturing(isCapturing: Boolean) {
        cxFaceMakeupFilter.isCapturing = isCapturing
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    fun changeDefaultMakeupIntensity(bean: FilterExtBean.DefaultMakeupLayerConfigurationOverridesBean?) {
        cxFaceMakeupFilter.changeDefaultMakeupIntensity(bean = bean)
    }


}
