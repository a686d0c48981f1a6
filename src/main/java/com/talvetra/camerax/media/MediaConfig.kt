/*
 * Holds the model-path settings shared across the media layer and several helpers that read face
 * data or app assets. isFaceValid accepts a face only when its head pose is close to frontal.
 * compileStyleInfoBean copies a FaceParameter's warp levels, present makeup layers, smoothing and
 * teeth-whitening amounts into a StyleInfoBean and returns it as JSON through GsonUtils. The two
 * asset loaders open files through the Resources from DeviceInfo: one parses JSON into a
 * MakeupConfig, the other returns the raw bytes of a model file.
 */
package com.talvetra.camerax.media

import android.content.res.Resources
import com.talvetra.camerax.foundation.api.beans.MakeupConfig
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.foundation.device.DeviceInfo
import java.io.InputStream
import java.io.InputStreamReader

object MediaConfig {

    /**
     * Global mutable settings read and written by any caller of this object. The strings start
     * empty and the lists start as empty ArrayLists until something assigns them.
     */
    var featureModelPath: String = ""
    var sceneClassifyModePath: String = ""
    var videoProcessModelPath: List<String> = ArrayList<String>()
    var ageGenderPaths: List<String> = ArrayList<String>()
    var segmentationBodyModelPath: String = ""
    var SegmentationHairModelPath: String = ""
    var bodyLandmarkPath: String = ""


    /**
     * Returns false for null. Otherwise it returns true only when the absolute values of the first
     * two Euler angles are both at most 10. For example, [4, -9] passes and [12, 3] fails. The !!
     * operators mean eulerAngles must be non-null and hold at least two entries, or the call
     * throws.
     */
    fun isFaceValid(faceParameter: FaceParameter?): Boolean {
        return if (faceParameter == null) false else {
            !(Math.abs(faceParameter.eulerAngles!![0]) > 10f || Math.abs(faceParameter.eulerAngles!![1]) > 10f)
        }
    }

    /**
     * Builds the style tree section by section (metadata, face adjustments, makeup, skin
     * smoothing, teeth whitening), then serializes the whole tree once at the end. Every numeric
     * value is converted to Double before it is stored.
     */
    fun compileStyleInfoBean(faceParameter: FaceParameter): String {
        val styleInfoBean = StyleInfoBean()
        val metadataBean = StyleInfoBean.MetadataBean()
        // The metadata values are fixed, except for the overall skin-smoothing amount, which comes
        // from the recommended skin-smooth level.
        metadataBean.setUUID("27F9976A-0BCE-4F99-8E38-572D5CAFDDB8")
        metadataBean.setTitle("自定义")
        metadataBean.setIsAutomaticallyGeneratedAdaptiveConfiguration(false)
        metadataBean.setThumbnailURL("https://cdn.example/app/62/33/62337506-FF81-116F-0B05-65C9A9A0DF1A20180411.png")
        metadataBean.setOrder(5)
        metadataBean.setOverallSkinSmoothingAmount(faceParameter.xCameraWarpLevelParams.recommend_skin_smooth.toDouble())
        styleInfoBean.setMetadata(metadataBean)
        val faceAdjustmentsBean = StyleInfoBean.FaceAdjustmentsBean()
        // Each face adjustment is the matching warp level. Jaw width and jaw shape are always
        // written as 0.0.
        faceAdjustmentsBean.setChinLength(faceParameter.xCameraWarpLevelParams.chin_length_.toDouble())
        faceAdjustmentsBean.setJawWidth(0.0)
        faceAdjustmentsBean.setForehead(faceParameter.xCameraWarpLevelParams.forehead_ud_.toDouble())
        faceAdjustmentsBean.setShortenFace(faceParameter.xCameraWarpLevelParams.short_face_.toDouble())
        faceAdjustmentsBean.setNoseLift(faceParameter.xCameraWarpLevelParams.nose_lift_.toDouble())
        faceAdjustmentsBean.setNoseWidth(faceParameter.xCameraWarpLevelParams.nose_width_.toDouble())
        faceAdjustmentsBean.setMouthSize(faceParameter.xCameraWarpLevelParams.lip_size_.toDouble())
        faceAdjustmentsBean.setEyeTilt(faceParameter.xCameraWarpLevelParams.eye_tilt_ratio_.toDouble())
        faceAdjustmentsBean.setEyeSize(faceParameter.xCameraWarpLevelParams.eye_size_.toDouble())
        faceAdjustmentsBean.setNoseSize(faceParameter.xCameraWarpLevelParams.nose_size_.toDouble())
        faceAdjustmentsBean.setJawShape(0.0)
        faceAdjustmentsBean.setNoseRidgeWidth(faceParameter.xCameraWarpLevelParams.nose_ridge_width_.toDouble())
        faceAdjustmentsBean.setNoseTipSize(faceParameter.xCameraWarpLevelParams.nose_tip_size_.toDouble())
        faceAdjustmentsBean.setThinFace(faceParameter.xCameraWarpLevelParams.mm_thin_face_.toDouble())
        faceAdjustmentsBean.setLipThickness(faceParameter.xCameraWarpLevelParams.lip_thickness_.toDouble())
        faceAdjustmentsBean.setFaceWidth(faceParameter.xCameraWarpLevelParams.face_width_.toDouble())
        faceAdjustmentsBean.setEyebrowThickness(faceParameter.xCameraWarpLevelParams.brows_thickness_.toDouble())
        faceAdjustmentsBean.setEyeDistance(faceParameter.xCameraWarpLevelParams.eye_distance_.toDouble())
        styleInfoBean.setFaceAdjustments(faceAdjustmentsBean)
        val makeupBean = StyleInfoBean.MakeupBean()
        // Layers are appended in a fixed order: face blend, eye sparkle, shadow blend, eye blend,
        // eyebrow, pupil, lipstick. A style key that is missing from the map is skipped, so the
        // list can hold zero to seven entries.
        val layerConfigurations = ArrayList<StyleInfoBean.MakeupBean.LayerConfigurationsBean>()
        if (faceParameter.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
            // The cast requires the value stored under a present key to be a non-null MakeupLayer,
            // or it throws. Each layer contributes only its id and its intensity value.
            val face = faceParameter.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] as MakeupLayer
            val layerConfigurationsBean = StyleInfoBean.MakeupBean.LayerConfigurationsBean()
            layerConfigurationsBean.setLayerIdentifier(face.id)
            layerConfigurationsBean.setIntensity(face.value)
            layerConfigurations.add(layerConfigurationsBean)
        }
        if (faceParameter.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)) {
            val eye = faceParameter.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] as MakeupLayer
            val layerConfigurationsBean = StyleInfoBean.MakeupBean.LayerConfigurationsBean()
            layerConfigurationsBean.setLayerIdentifier(eye.id)
            layerConfigurationsBean.setIntensity(eye.value)
            layerConfigurations.add(layerConfigurationsBean)
        }
        if (faceParameter.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
            val shadow = faceParameter.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] as MakeupLayer
            val layerConfigurationsBean = StyleInfoBean.MakeupBean.LayerConfigurationsBean()
            layerConfigurationsBean.setLayerIdentifier(shadow.id)
            layerConfigurationsBean.setIntensity(shadow.value)
            layerConfigurations.add(layerConfigurationsBean)
        }
        if (faceParameter.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
            val eyeBrow = faceParameter.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] as MakeupLayer
            val layerConfigurationsBean = StyleInfoBean.MakeupBean.LayerConfigurationsBean()
            layerConfigurationsBean.setLayerIdentifier(eyeBrow.id)
            layerConfigurationsBean.setIntensity(eyeBrow.value)
            layerConfigurations.add(layerConfigurationsBean)
        }
        if (faceParameter.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
            val eyeBrowShader =
                faceParameter.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] as MakeupLayer
            val layerConfigurationsBean = StyleInfoBean.MakeupBean.LayerConfigurationsBean()
            layerConfigurationsBean.setLayerIdentifier(eyeBrowShader.id)
            layerConfigurationsBean.setIntensity(eyeBrowShader.value)
            layerConfigurations.add(layerConfigurationsBean)
        }
        if (faceParameter.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL)) {
            val pupil = faceParameter.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] as MakeupLayer
            val layerConfigurationsBean = StyleInfoBean.MakeupBean.LayerConfigurationsBean()
            layerConfigurationsBean.setLayerIdentifier(pupil.id)
            layerConfigurationsBean.setIntensity(pupil.value)
            layerConfigurations.add(layerConfigurationsBean)
        }
        if (faceParameter.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {
            val lipStick =
                faceParameter.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] as MakeupLayer
            val layerConfigurationsBean = StyleInfoBean.MakeupBean.LayerConfigurationsBean()
            layerConfigurationsBean.setLayerIdentifier(lipStick.id)
            layerConfigurationsBean.setIntensity(lipStick.value)
            layerConfigurations.add(layerConfigurationsBean)
        }
        makeupBean.setLayerConfigurations(layerConfigurations)
        styleInfoBean.setMakeup(makeupBean)
        val skinSmoothingSettingsBean = StyleInfoBean.SkinSmoothingSettingsBean()
        // The nasolabial-folds amount is always 0.0. The other two amounts come from the warp
        // params.
        skinSmoothingSettingsBean.setAmount(faceParameter.xCameraWarpLevelParams.skin_smooth.toDouble())
        skinSmoothingSettingsBean.setEyesAreaAmount(faceParameter.xCameraWarpLevelParams.eyesAreaAmount.toDouble())
        skinSmoothingSettingsBean.setNasolabialFoldsAreaAmount(0.0)
        styleInfoBean.setSkinSmoothingSettings(skinSmoothingSettingsBean)

        val teethWhitenSettingsBean = StyleInfoBean.TeethWhitenSettingsBean()

        teethWhitenSettingsBean.setAmount(faceParameter.xCameraWarpLevelParams.teeth_whiten.toDouble())
        styleInfoBean.setTeethWhitenSettings(teethWhitenSettingsBean)
        return GsonUtils.toJsonString(styleInfoBean)
    }

    /**
     * Opens the asset and decodes it as JSON into a MakeupConfig. The use block closes the reader,
     * and with it the asset stream, even if parsing throws.
     */
    fun get_mmcvConfig(assetPath: String): MakeupConfig {
        val resources: Resources = DeviceInfo.getResources()
        var inputStream: InputStream? = resources.getAssets().open(assetPath);
        val reader = InputStreamReader(inputStream)

        return reader.use { GsonUtils.fromJson(it, MakeupConfig::class.java) }
    }

    /**
     * The buffer is sized from available() and filled by read calls until full or end of stream. The returned array is
     * always exactly that length.
     */
    fun get_mmcvModel(assetPath: String): ByteArray {
        val resources: Resources = DeviceInfo.getResources()
        var inputStream: InputStream? = resources.getAssets().open(assetPath)
        val buffer = ByteArray(inputStream?.available() ?: 0)
        inputStream?.use { stream ->
            var offset = 0
            // A single read may return fewer bytes than requested, so the loop keeps reading and
            // advancing the offset. For example, with a 1000-byte buffer, reads of 600 and then
            // 400 fill it. If the stream ends early at 800 bytes, the last 200 bytes stay zero.
            while (offset < buffer.size) {
                val count = stream.read(buffer, offset, buffer.size - offset)
                if (count < 0) break
                offset += count
            }
        }
        return buffer
    }


}
