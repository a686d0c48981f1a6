/*
 * Builds an image metadata bean from detected face parameters and writes it into an image file.
 * buildImageMetaData copies each face's bounds, head angles, style, makeup layers and face-shaping
 * levels into nested maker-note beans, then adds the image size. writeImageMetaData then sends the
 * bean to the Exif or XMP writer. The Exif writer stores the maker note as one JSON string next to
 * the make and software tags. The helper is reached through a lazily created singleton, so every
 * caller shares the stored bean field.
 */
package com.talvetra.camerax.foundation.util.album

import android.support.media.ExifInterface
import android.text.TextUtils
import com.talvetra.camerax.foundation.api.beans.ImageMakerNoteBean
import com.talvetra.camerax.foundation.api.beans.ImageMetaDataBean
import com.talvetra.camerax.foundation.util.GlobalConfigs
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.foundation.device.FileUtils
import java.io.File
import java.io.IOException

/**
 * <p>
 * 保存、读取图片MakeNote信息
 */
class ImageMetaDataHelper private constructor() {
    /**
     * Holds the bean from the latest buildImageMetaData call; each call replaces it, and the same
     * object is returned to the caller.
     */
    private var mImageMetaData: ImageMetaDataBean? = null
    /**
     * 创建图片MetaData
     */
    fun buildImageMetaData(faces: List<FaceParameter>, imageWidth: Int, imageHeight: Int): ImageMetaDataBean {
        // A fresh bean per call keeps faces from an earlier build out of this one.
        mImageMetaData = ImageMetaDataBean()
        mImageMetaData!!.make = GlobalConfigs.META_DATA_MAKE
        mImageMetaData!!.softWare = GlobalConfigs.META_DATA_SOFTWARE

        mImageMetaData!!.imageMakerNoteBean = ImageMakerNoteBean()
        mImageMetaData!!.imageMakerNoteBean.version = 1
        // With an empty faces list the maker note still gets an empty faces array plus the image
        // size.
        mImageMetaData!!.imageMakerNoteBean.faces = ArrayList()

        for (param in faces) {
            val face = ImageMakerNoteBean.FacesBean()
            face.localIdentifier = param.userId
            face.rawFaceData = param.data10k
            face.name = param.userNickName

            // Bounds become two points, [[b0, b1], [b2, b3]]; for example [10, 20, 110, 220] gives
            // [[10, 20], [110, 220]], and a null array gives [[0, 0], [0, 0]].
            val leftUp = ArrayList<Float>()
            leftUp.add(if (param.faceBoundArray == null) 0F else param.faceBoundArray!![0])
            leftUp.add(if (param.faceBoundArray == null) 0F else param.faceBoundArray!![1])
            val rightDown = ArrayList<Float>()
            rightDown.add(if (param.faceBoundArray == null) 0F else param.faceBoundArray!![2])
            rightDown.add(if (param.faceBoundArray == null) 0F else param.faceBoundArray!![3])
            face.faceBounds = ArrayList<ArrayList<Float>>()
            face.faceBounds.add(leftUp)
            face.faceBounds.add(rightDown)

            val rawFaceInfo = ImageMakerNoteBean.FacesBean.RawFaceInfo()
            val eulerAngles = param.eulerAngles
            // Angle order is taken as index 0 yaw, 1 pitch, 2 roll; with no angles the RawFaceInfo
            // keeps its defaults but is still attached.
            if (eulerAngles != null) {
                rawFaceInfo.pitch = eulerAngles[1]
                rawFaceInfo.roll = eulerAngles[2]
                rawFaceInfo.yaw = eulerAngles[0]
            }
            face.rawFaceInfo = rawFaceInfo

            val configuration = ImageMakerNoteBean.FacesBean.ConfigurationBean()
            val metadata = ImageMakerNoteBean.FacesBean.ConfigurationBean.MetadataBean()
            // origin is filled only for the custom beauty style, while title and uuid are filled
            // for every style.
            if (param.style == BeautyStyleType.TYPE_BEAUTY_CUSTOM) {
                metadata.origin = param.styleId
            }
            metadata.title = param.styleName
            metadata.intensity = 0f
            // TextUtils.isEmpty is true for null or zero-length ids, so both get the literal uuid
            // "custom".
            metadata.uuid = if (TextUtils.isEmpty(param.styleId)) "custom" else param.styleId
            configuration.metadata = metadata

            configuration.makeup = ImageMakerNoteBean.FacesBean.ConfigurationBean.MakeupBean()
            configuration.makeup.layerConfigurations = ArrayList()
            // Adds one layer configuration per element of param.makeUp.layers, copying the id and
            // value found in each element's value, so the output list keeps the iteration order of
            // layers.
            for (layer in param.makeUp.layers) {
                val makeup = ImageMakerNoteBean.FacesBean.ConfigurationBean.MakeupBean.LayerConfigurationsBean()
                makeup.layerIdentifier = layer.value.id
                makeup.intensity = layer.value.value
                configuration.makeup.layerConfigurations.add(makeup)
            }

            configuration.faceAdjustments = ImageMakerNoteBean.FacesBean.ConfigurationBean.FaceAdjustmentsBean()
            // Each face adjustment is copied directly from the matching warp level, with no
            // scaling, so values keep the range the warp parameters use.
            configuration.faceAdjustments.chinLength = param.xCameraWarpLevelParams.chin_length_
            configuration.faceAdjustments.jawWidth = param.xCameraWarpLevelParams.chin_width_
            configuration.faceAdjustments.shortenFace = param.xCameraWarpLevelParams.short_face_
            // eyeHeight has no source level and is always written as 0.
            configuration.faceAdjustments.eyeHeight = 0f
            configuration.faceAdjustments.forehead = param.xCameraWarpLevelParams.forehead_ud_
            configuration.faceAdjustments.noseLift = param.xCameraWarpLevelParams.nose_lift_
            configuration.faceAdjustments.noseWidth = param.xCameraWarpLevelParams.nose_width_
            configuration.faceAdjustments.mouthSize = param.xCameraWarpLevelParams.lip_size_
            configuration.faceAdjustments.eyeTilt = param.xCameraWarpLevelParams.eye_tilt_ratio_
            configuration.faceAdjustments.eyeSize = param.xCameraWarpLevelParams.eye_size_
            configuration.faceAdjustments.noseSize = param.xCameraWarpLevelParams.nose_size_
            configuration.faceAdjustments.jawShape = param.xCameraWarpLevelParams.chin_size_
            configuration.faceAdjustments.noseTipSize = param.xCameraWarpLevelParams.nose_tip_size_
            configuration.faceAdjustments.noseRidgeWidth = param.xCameraWarpLevelParams.nose_ridge_width_
            configuration.faceAdjustments.thinFace = param.xCameraWarpLevelParams.mm_thin_face_
            configuration.faceAdjustments.lipThickness = param.xCameraWarpLevelParams.lip_thickness_
            configuration.faceAdjustments.faceWidth = param.xCameraWarpLevelParams.face_width_
            configuration.faceAdjustments.eyebrowThickness = param.xCameraWarpLevelParams.brows_thickness_
            configuration.faceAdjustments.eyeDistance = param.xCameraWarpLevelParams.eye_distance_

            configuration.teethWhitenSettings = ImageMakerNoteBean.FacesBean.ConfigurationBean.TeethWhitenSettingsBean()
            configuration.teethWhitenSettings.amount = param.xCameraWarpLevelParams.teeth_whiten


            configuration.skinSmoothingSettings = ImageMakerNoteBean.FacesBean.ConfigurationBean.SkinSmoothingSettingsBean()
            configuration.skinSmoothingSettings.amount = param.xCameraWarpLevelParams.skin_smooth
            configuration.skinSmoothingSettings.eyesAreaAmount = param.xCameraWarpLevelParams.eyesAreaAmount
            // The nasolabial fold amount is fixed at 0, while the overall and eye-area smoothing
            // come from the warp levels.
            configuration.skinSmoothingSettings.nasolabialFoldsAreaAmount = 0F

            face.configuration = configuration

            mImageMetaData!!.imageMakerNoteBean.faces.add(face)
        }

        // imageSize is stored as [width, height]; for example, 4000 and 3000 give [4000, 3000].
        mImageMetaData!!.imageMakerNoteBean.imageSize = ArrayList()
        mImageMetaData!!.imageMakerNoteBean.imageSize.add(imageWidth)
        mImageMetaData!!.imageMakerNoteBean.imageSize.add(imageHeight)

        mImageMetaData!!.imageMakerNoteBean!!.installationID = ""

        return mImageMetaData!!
    }

    /**
     * 写入Exif或者XMP
     *
     * @param file       image file
     * @param metaData   ImageMetaDataBean
     */
    @Throws(IOException::class)
    fun writeImageMetaData(file: File, metaData: ImageMetaDataBean, useXmp: Boolean = true) {
        // A missing file makes this return silently without throwing, so callers get no signal
        // that nothing was written.
        if (!file.exists()) return
        if (useXmp) {
            writeImageMetaDataUseXmp(file,metaData)
        } else {
            writeImageMetaDataUseExif(file,metaData)
        }
    }


    /**
     * 写入图片metaData
     */
    @Throws(IOException::class)
    private fun writeImageMetaDataUseExif(imageFile: File, imageMetaData: ImageMetaDataBean) {
        val exif = ExifInterface(imageFile.absolutePath)
        // Only the maker-note part is serialized to JSON; make and software go into their own
        // standard tags.
        exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, GsonUtils.toJsonString(imageMetaData.imageMakerNoteBean))
        exif.setAttribute(ExifInterface.TAG_MAKE, imageMetaData.make)
        exif.setAttribute(ExifInterface.TAG_SOFTWARE, imageMetaData.softWare)
        // Attributes set above stay in memory until saveAttributes rewrites the file, which can
        // throw IOException on write failure.
        exif.saveAttributes()
    }

    // XMP output is not implemented; nothing is written.
    private fun writeImageMetaDataUseXmp(file : File,
                                 imageMetaData: ImageMetaDataBean){
    }

    fun readImageMetaData(path : String,isXmp : Boolean = true): ImageMetaDataBean {
        val metaDataBean = ImageMetaDataBean()
        if (!FileUtils.exists(path)) return metaDataBean
    return ImageMetaDataBean()

    }

    companion object {
        /**
         * The private constructor plus a synchronized lazy makes one shared helper, created on
         * first access to instance.
         */
        val instance: ImageMetaDataHelper by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {ImageMetaDataHelper()}
    }
}
