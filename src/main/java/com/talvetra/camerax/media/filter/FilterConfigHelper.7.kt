package com.talvetra.camerax.media.filter

import com.google.gson.Gson
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceStyleParams
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.MakeMetaData
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.io.File

// Converts beauty, face-style and makeup settings from a style bean into the parameter objects used by the filter.
class FilterConfigHelper {

    /**
     * Passes s to each of the six makeup layer types in this fixed order, looking up each layer by
     * its MakeupStyle type key.
     */
    private fun changeMakeUpParams(s: String, makeUp: MakeUp) {
        changeBlush(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND])
        changeLipStick(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK])
        changeShadowBlend(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND])
        changeEyeBlend(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND])
        changeEyeBrow(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW])
        changePupil(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL])
    }

    /**
     * Converts each bean setting into a filter value by dividing it by its per-feature BeautyRatio
     * constant. A null bean yields default parameters.
     */
    private fun buildFaceBeautyParams(bean: StyleInfoBean?): FaceBeautyParams? {
        val params = FaceBeautyParams()
        if (bean == null) return params
        // Whitening comes from the saved preference, not from the bean, and is 0 when nothing has
        // been saved.
        val loadFloat = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0.0f)
        params.skin_smooth = (bean.skinSmoothingSettings.amount / BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO).toFloat()
        params.skin_whitening = (loadFloat/BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO)
        params.nasolabialFoldsAmount = (bean.skinSmoothingSettings.nasolabialFoldsAreaAmount / BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO).toFloat()
        params.mm_thin_face_ = (bean.faceAdjustments.thinFace / BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO).toFloat()
        params.chin_width_ = (bean.faceAdjustments.jawShape / BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO).toFloat()
        params.chin_length_ = (bean.faceAdjustments.chinLength / BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO).toFloat()
        params.forehead_ud_ = (bean.faceAdjustments.forehead / BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO).toFloat()
        params.short_face_ = (bean.faceAdjustments.shortenFace / BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO).toFloat()
        params.face_width_ = (bean.faceAdjustments.faceWidth / BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO).toFloat()
        params.eye_size_ = (bean.faceAdjustments.eyeSize / BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO).toFloat()
        params.eye_tilt_ratio_ = (bean.faceAdjustments.eyeTilt / BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO).toFloat()
        params.eye_distance_ = (bean.faceAdjustments.eyeDistance / BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO).toFloat()
        params.eyesAreaAmount = (bean.skinSmoothingSettings.eyesAreaAmount / BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO).toFloat()
        params.nose_lift_ = (bean.faceAdjustments.noseLift / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO).toFloat()
        params.nose_size_ = (bean.faceAdjustments.noseSize / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO).toFloat()
        params.nose_width_ = (bean.faceAdjustments.noseWidth / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO).toFloat()
        params.nose_ridge_width_ = (bean.faceAdjustments.noseRidgeWidth / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO).toFloat()
        params.nose_tip_size_ = (bean.faceAdjustments.noseTipSize / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO).toFloat()
        params.lip_thickness_ = (bean.faceAdjustments.lipThickness / BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO).toFloat()
        params.lip_size_ = (bean.faceAdjustments.mouthSize / BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO).toFloat()
        params.teeth_whiten = (bean.teethWhitenSettings.amount / BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO).toFloat()
        return params
    }

    fun buildFaceBeautyParams(bean: StyleInfoBean?, direcivity: Float): FaceBeautyParams? {
        val params = FaceBeautyParams()
        // A null bean yields default parameters, never null.
        if (bean == null) return params

        // Missing sub-settings are replaced on the caller's bean itself, so later readers of the
        // same bean see these default objects instead of null.
        if(bean.skinSmoothingSettings == null)
            bean.skinSmoothingSettings = StyleInfoBean.SkinSmoothingSettingsBean()
        if(bean.faceAdjustments == null)
            bean.faceAdjustments = StyleInfoBean.FaceAdjustmentsBean()
        if(bean.teethWhitenSettings == null)
            bean.teethWhitenSettings = StyleInfoBean.TeethWhitenSettingsBean()

        // Whitening comes from the saved preference, not from the bean, and is 0 when nothing has
        // been saved.
        val loadFloat = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0.0f)
        // Unlike the private overload, values pass through without dividing by the BeautyRatio
        // constants.
        params.skin_smooth = bean.skinSmoothingSettings.amount.toFloat()
        params.skin_whitening = loadFloat
        params.nasolabialFoldsAmount = bean.skinSmoothingSettings.nasolabialFoldsAreaAmount.toFloat()
        params.mm_thin_face_ = bean.faceAdjustments.thinFace.toFloat()
        params.chin_width_ = bean.faceAdjustments.jawShape.toFloat()
        params.chin_length_ = bean.faceAdjustments.chinLength.toFloat()
        params.forehead_ud_ = bean.faceAdjustments.forehead.toFloat()
        params.short_face_ = bean.faceAdjustments.shortenFace.toFloat()
        params.face_width_ = bean.faceAdjustments.faceWidth.toFloat()
        params.eye_size_ = bean.faceAdjustments.eyeSize.toFloat()
        // eyeHeight and eyeSparkle are set only by this overload.
        params.eyeHeight = bean.faceAdjustments.eyeHeight.toFloat()
        params.eye_tilt_ratio_ = bean.faceAdjustments.eyeTilt.toFloat()
        params.eye_distance_ = bean.faceAdjustments.eyeDistance.toFloat()
        params.eyesAreaAmount = bean.skinSmoothingSettings.eyesAreaAmount.toFloat()
        params.nose_lift_ = bean.faceAdjustments.noseLift.toFloat()
        params.nose_size_ = bean.faceAdjustments.noseSize.toFloat()
        params.nose_width_ = bean.faceAdjustments.noseWidth.toFloat()
        params.nose_ridge_width_ = bean.faceAdjustments.noseRidgeWidth.toFloat()
        params.nose_tip_size_ = bean.faceAdjustments.noseTipSize.toFloat()
        params.lip_thickness_ = bean.faceAdjustments.lipThickness.toFloat()
        params.lip_size_ = bean.faceAdjustments.mouthSize.toFloat()
        params.teeth_whiten = bean.teethWhitenSettings.amount.toFloat()
        params.eyeSparkle = bean.faceAdjustments.eyeSparkle.toFloat()
        return params
    }

    fun buildFaceMakeUpParams(bean: StyleInfoBean?): MakeUp{
        // A null bean yields an empty MakeUp.
        val makeup = MakeUp()
        if(bean == null) return makeup

        // Maps each layer identifier to the directory that holds that layer's files, including
        // metadata.json.
        val layerJsonMapping = UIDataCacheManager.getMakeupPathMap()

        // Layers whose identifier is not in the path map are still added, as a MakeupLayer with
        // its default fields; mapped layers without metadata.json are left out.
        bean.makeup.layerConfigurations.forEach { layout  ->

            val layer = MakeupLayer()
            if(layerJsonMapping.containsKey(layout.layerIdentifier)) {
                // The key is known to be present from the containsKey check above.
                val makeLayerPath = layerJsonMapping[layout.layerIdentifier]!!
                layer.id = layout.layerIdentifier
                layer.path = makeLayerPath

                val meta = File(makeLayerPath, "metadata.json")
                // Layers without metadata are skipped entirely
                if(!meta.exists()) {
                    return@forEach
                }
                // Reads the whole file as UTF-8. A malformed file makes Gson throw, which ends the
                // whole build rather than skipping one layer.
                val json = String(FileUtils.getBytesFromFile(meta), Charsets.UTF_8)
                val metaData = Gson().fromJson(json, MakeMetaData::class.java)
                layer.metaData = metaData
                // The style's intensity becomes the layer's upper bound, not its current value.
                layer.maxValue = layout.intensity
            }
            makeup.layersList.add(layer)
        }

        return makeup
    }

    /**
     * Builds style parameters with exactly one style field set to value. A styleType not listed
     * below leaves every field at its default.
     */
    private fun getStyleParams(styleType: Int, value: Float): FaceStyleParams{
        val styleParams = FaceStyleParams()

        when(styleType){
            BeautyStyleType.TYPE_BEAUTY_DEFAULT -> styleParams.autoStyle = value
            BeautyStyleType.TYPE_BEAUTY_CARDAMOM -> styleParams.girlyStyle = value
            BeautyStyleType.TYPE_BEAUTY_LOLITA -> styleParams.loliStyle = value
            BeautyStyleType.TYPE_BEAUTY_INTELLECTUALITY -> styleParams.powerStyle = value
            BeautyStyleType.TYPE_BEAUTY_YOUTH -> styleParams.youthStyle = value
            BeautyStyleType.TYPE_BEAUTY_SPIRIT -> styleParams.eltStyle = value
            BeautyStyleType.TYPE_BEAUTY_NATURAL -> styleParams.naturalStyle = value
        }

        return styleParams
    }


}
