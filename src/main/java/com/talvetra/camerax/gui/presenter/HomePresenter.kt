/*
 * Works out where the assets copied into app storage ended up on disk, and hands those paths to
 * the rest of the app. The paths cover models, viewfinder frames, the watermark, the
 * face-detection folder and internal beauty images. Model paths go into MediaConfig. Finder and
 * internal-resource paths are stored on RecordManager.instance and also posted as AssetsPathEvent
 * objects, so code can either read them later or receive them. Each model directory holds a config
 * file that is parsed into MakeupConfig, and the file names in that config are joined onto the
 * directory path. If one directory lookup returns null, only that group is skipped.
 */
package com.talvetra.camerax.gui.presenter

import com.core.glcore.util.SegmentHelper
import com.talvetra.camerax.eventcenter.events.AssetsPathEvent
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.foundation.api.beans.FinderConfig
import com.talvetra.camerax.foundation.api.beans.MakeupConfig
import com.talvetra.camerax.foundation.util.DokiConfigs
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.media.MediaConfig
import com.talvetra.camerax.media.RecordManager
import com.talvetra.camerax.media.constants.InternalResource
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.lifecycle.marker.BasePresenter
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.io.File

/**
 * Presenter for IHomeView whose parse methods each handle one category of copied assets; they do
 * not depend on one another's results.
 */
class HomePresenter : BasePresenter<IHomeView>() {
    override fun attachView(view: IHomeView?) {
        super.attachView(view)

    }

    override fun detachView() {
        super.detachView()
    }


    fun parseMakeFile(event: CopyAssetsToAppEvent?) {
    }

    fun parseLocalBeautyFile(event: CopyAssetsToAppEvent?) {
    }

    /**
     * Fills in four model groups in turn: video-process, face-feature, age/gender and
     * segmentation. Each group writes only its own MediaConfig fields, so a missing directory
     * leaves those fields at their previous values.
     */
    fun parseModelFile(event: CopyAssetsToAppEvent?) {


        //模型解析,模型走的是自己的普通路径
        val videoModelDir =
            DokiConfigs.getResourceFile(
                DeviceInfo.getContext(),
                MediaConstants.MODEL_NAME,
                MediaConstants.MMCV_MODEL_NAME
            )
        // The config is read from <dir>/CONFIG_NAME. For example, if dir is /files/model/m and
        // config.fd_small is "a.bin", the first path becomes /files/model/m/a.bin.
        videoModelDir?.let {
            val config =
                GsonUtils.fromJsonOfPath(
                    videoModelDir.absolutePath + File.separator + MediaConstants.CONFIG_NAME,
                    MakeupConfig::class.java
                )
            // The order is fixed: the fd_small path comes first and the fa path second. The same
            // list instance goes to both the view and MediaConfig.videoProcessModelPath.
            val arrayListModel = ArrayList<String>()
            arrayListModel.add(videoModelDir.absolutePath + File.separator + config.fd_small)
            arrayListModel.add(videoModelDir.absolutePath + File.separator + config.fa)
            // When no view is attached, only MediaConfig receives the paths.
            view?.let {
                it.updateRecordPath(arrayListModel)
            }
            MediaConfig.videoProcessModelPath = arrayListModel
        }

        //模型解析,模型走的是面部模型识别

        val localFaceFeatureDir =
            DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.MODEL_NAME, MediaConstants.FACE_FEATURES_MODEL_NAME)
        localFaceFeatureDir?.let {
            val config = GsonUtils.fromJsonOfPath(
                localFaceFeatureDir.absolutePath + File.separator + MediaConstants.CONFIG_NAME,
                MakeupConfig::class.java
            )
            MediaConfig.featureModelPath = localFaceFeatureDir.absolutePath + File.separator + config.features
        }

        //模型解析,模型走的是年龄和性别识别

        val ageModelDir = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.MODEL_NAME, MediaConstants.AGE_MODEL)
        val genderModelDir =
            DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.MODEL_NAME, MediaConstants.GENDER_MODEL)
        // Age and gender are set together; if either directory is missing, ageGenderPaths is not
        // touched at all.
        if (ageModelDir != null && genderModelDir != null) {
            val configAge =
                GsonUtils.fromJsonOfPath(
                    ageModelDir.absolutePath + File.separator + MediaConstants.CONFIG_NAME,
                    MakeupConfig::class.java
                )

            val configGender = GsonUtils.fromJsonOfPath(
                genderModelDir.absolutePath + File.separator + MediaConstants.CONFIG_NAME,
                MakeupConfig::class.java
            )

            // Index 0 is the age model from the age directory's config, and index 1 is the gender
            // model from the gender directory's config.
            val arrList = ArrayList<String>()
            arrList.add(ageModelDir.absolutePath + File.separator + configAge.age)
            arrList.add(genderModelDir.absolutePath + File.separator + configGender.gender)

            MediaConfig.ageGenderPaths = arrList
        }


        // 模型解析 模型走的是分割算法
        val segmentsDir =
            DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.MODEL_NAME, MediaConstants.MMCV_SG_MODEL_NAME)
        // The body and hair segmentation paths come from the same config file. Only the body path
        // is also passed to SegmentHelper.
        segmentsDir?.let {
            val configSeg = GsonUtils.fromJsonOfPath(
                segmentsDir.absolutePath + File.separator + MediaConstants.CONFIG_NAME,
                MakeupConfig::class.java
            )
            val segModelPath = segmentsDir.absolutePath + File.separator + configSeg.sg_model
            val hairSegmentModelPath =
                segmentsDir.absolutePath + File.separator + configSeg.hair_sg_model
            SegmentHelper.setModelPath(segModelPath)
            MediaConfig.segmentationBodyModelPath = segModelPath
            MediaConfig.SegmentationHairModelPath = hairSegmentModelPath
        }


    }

    /**
     * Builds the viewfinder image paths, the watermark path and the face-detection folder path
     * under <filesDir>/FACE_FINDER_NAME. The subfolders are chosen by stored preferences. The
     * results are set on RecordManager.instance and then broadcast in one AssetsPathEvent.
     */
    fun parseFinderFile(event: CopyAssetsToAppEvent?) {

        // The stored preference names the finder subfolder; when nothing is stored it falls back
        // to "0".
        val currentFinder: String =
            GlobalPreferenceStore.loadString(
                MediaConstants.FINDER_NAME,
                "0"
            )
        val baseDir =
            FileUtils.getFileDirectory(DeviceInfo.getContext())

        //取景框配置文件路径
        val finderConfigPath = baseDir.absolutePath + File.separator + MediaConstants.FACE_FINDER_NAME + File.separator + MediaConstants.FINDER_NAME + File.separator + currentFinder + File.separator + MediaConstants.CONFIG_NAME


        // The finder layout comes from this inline JSON: five frame image names, a watermark file
        // name, and a width and height of 40.
        val jsonFinderRegular =
            "{\n" + "\t\"images\":[\"cax_finder_icon_top_left.png\", \"cax_finder_icon_top_right.png\", \"cax_finder_icon_bottom_left.png\", \"cax_finder_icon_bottom_right.png\", \"cax_finder_icon_default.png\"],\n" + "\t\"waterMark\":\"cax_watermark.png\",\n" + "\t\"width\":40,\n" + "\t\"height\":40\n" + "}"

        val configFinder = GsonUtils.fromJson(jsonFinderRegular, FinderConfig::class.java)
        val faceFinderImgs = ArrayList<String>()
        // Each image name becomes <filesDir>/FACE_FINDER_NAME/FINDER_NAME/<currentFinder>/<name>,
        // keeping the array order. With currentFinder "0", the first entry ends in
        // /0/cax_finder_icon_top_left.png.
        for (finderImg in configFinder.images) {
            faceFinderImgs.add(FileUtils.getFileDirectory(DeviceInfo.getContext()).absolutePath + File.separator + MediaConstants.FACE_FINDER_NAME + File.separator + MediaConstants.FINDER_NAME + File.separator + currentFinder + File.separator + finderImg)
        }


        //当前文件夹中水印图片的路径
        val waterPath = FileUtils.getFileDirectory(DeviceInfo.getContext()).absolutePath + File.separator + MediaConstants.FACE_FINDER_NAME + File.separator + MediaConstants.FINDER_NAME + File.separator + currentFinder + File.separator + configFinder.waterMark


        // This is a separate preference from the finder choice, also defaulting to "0", and it
        // picks the face-detection subfolder.
        val currentFaceDetect: String =
            GlobalPreferenceStore.loadString(
                MediaConstants.FACIALRECOGNITION_NAME,
                "0"
            )


        //facedetect
        val faceDetectPath = FileUtils.getFileDirectory(DeviceInfo.getContext()).absolutePath + File.separator + MediaConstants.FACE_FINDER_NAME + File.separator + MediaConstants.FACIALRECOGNITION_NAME + File.separator + currentFaceDetect




        // RecordManager is updated before the event is posted, so any listener that reads
        // RecordManager during the event already sees the new paths.
        RecordManager.instance.faceDetectDirPath = faceDetectPath
        RecordManager.instance.finderImgPaths = faceFinderImgs
        RecordManager.instance.waterMark = waterPath

        EventPoster.post(
            AssetsPathEvent(
                AssetsPathEvent.TYPE_FINDER_IMG_PATH,
                faceFinderImgs,
                waterPath,
                faceDetectPath
            )
        )



    }

    /**
     * Passes straight through to parseInternalResource.
     */
    fun parseInternalFile(event: CopyAssetsToAppEvent?) {
        parseInternalResource()

    }

    /**
     * Returns without storing or posting anything if the internal resource directory cannot be
     * resolved. Otherwise it publishes three resources (smoothing mask, whitening images,
     * skin-quality mask). Each one is stored on RecordManager.instance first and then posted with
     * its own type tag.
     */
    private fun parseInternalResource() {
        val fileDir =
            DokiConfigs.getResourceFile(
                DeviceInfo.getContext(),
                MediaConstants.INTERNAL_NAME,
                MediaConstants.INTERNAL_RESOURCE
            )
                ?: return
        //美颜的图片资源
        val smoothingMaskPath = fileDir.absolutePath + File.separator + InternalResource.SKIN_SMOOTHING_MASK
        RecordManager.instance.smoothingMaskPath = smoothingMaskPath
        EventPoster.post(
            AssetsPathEvent(
                smoothingMaskPath,
                AssetsPathEvent.TYPE_SMOOTHING_MASK_PATH
            )
        )


        //美白的图片资源

        val whitingArray = ArrayList<String>()
        // The whitening list always holds the curve file first and the lookup file second.
        whitingArray.add(fileDir.absolutePath + File.separator + InternalResource.CX_COLOR_ENHANCEMENT_CURVE)
        whitingArray.add(fileDir.absolutePath + File.separator + InternalResource.CX_COLOR_ENHANCEMENT_LOOKUP)
        RecordManager.instance.whiteningImgPaths = whitingArray
        EventPoster.post(
            AssetsPathEvent(
                whitingArray,
                AssetsPathEvent.TYPE_WHITENING_IMG_PATH
            )
        )

        //皮肤质量分析

        val skinQPath = fileDir.absolutePath + File.separator + InternalResource.SKIN_Q_MASK_2
        // The skin-quality mask path follows the same store-then-post pattern as the two resources
        // above.
        RecordManager.instance.skinQualityAnalyzerPath = skinQPath

        EventPoster.post(
            AssetsPathEvent(
                skinQPath,
                AssetsPathEvent.TYPE_SKIN_Q_MASK_PATH
            )
        )

    }


}
