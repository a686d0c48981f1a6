/*
 * A single object holding camera and media settings: aspect ratios, model asset folders built on a
 * shared "model/" prefix, resource group type strings, local UI and JSON paths, MIME types, base
 * preview and picture sizes, and default beauty intensities. Most members are read-only vals.
 * Several vars have private setters, and nothing inside the object reassigns them, so they keep
 * their start values. getSize is the only function: it keeps the shorter side of a frame and
 * derives the other side from an aspect ratio.
 */
package com.talvetra.camerax.media.constants

import com.talvetra.camerax.media.utils.AspectRatio
import com.talvetra.camerax.media.utils.Size
import com.talvetra.foundation.device.ScreenLayout

object MediaConstants {

    /**
     * Readable from anywhere but settable only inside this object, which never sets it, so it
     * stays ScreenLayout.typeWide.
     */
    var DEFAULT_ASPECT_RATIO_TYPE = ScreenLayout.typeWide
        private set

    val ASPECT_RATIO_4_3 = AspectRatio.of(4,3)

    val ASPECT_RATIO_16_9 = AspectRatio.of(16,9)

    val ASPECT_RATIO_1_1 = AspectRatio.of(1,1)

    /**
     * Built from the same 1:1 arguments as ASPECT_RATIO_1_1, so getSize gives identical sizes for
     * either one.
     */
    val ASPECT_RATIO_CIRCLE = AspectRatio.of(1,1)

    /**
     * Refers to the same object as ASPECT_RATIO_4_3, not a separate 4:3 instance.
     */
    val DEFAULT_ASPECT_RATIO = ASPECT_RATIO_4_3

    const val Christmas = "group_photo_sd"

    const val GROUP_PHOTO = "group_photo"

    val FACE_DETECT_RATE = 40

    // 人脸检测间隔
    val FACE_DETECT_DURATION = 3000

    /** 屏幕默认亮度  */
    val DEFULT_SCREEN_BRIGHTNESS = 0.8f

    /**
     * 瘦脸
     */
    val FACE_WIDTH = 0.5f

    /**
     * 大眼
     */
    val EYE_SIZE = 0.5f

    /**
     * 下巴
     */
    val CHIN_LENGTH = 0.5f

    /**
     * 鼻型
     */
    val NOSE_SHAPE = 0.5f

    /**
     * 唇厚
     */
    val LIP_THICKNESS = 0.5f

    val MODEL_NAME = "model"

    val ASSET_MODEL_DIR = "model/"
    /**
     * Each folder is ASSET_MODEL_DIR plus a subfolder with a trailing slash, for example
     * "model/mmcvModel/", so a file name can be appended directly. The subfolder names repeat the
     * text of the *_MODEL_NAME constants below, but are written out separately, so renaming one
     * does not change the other.
     */
    var ASSET_MMCV_MODEL_DIR: String = ASSET_MODEL_DIR + "mmcvModel/"
        private set
    var ASSET_AGE_DIR: String = ASSET_MODEL_DIR + "android_ageV2/"
        private set
    var ASSET_GENDER_DIR: String = ASSET_MODEL_DIR + "android_genderV2/"
        private set
    var ASSET_FACE_FEATURES: String = ASSET_MODEL_DIR + "faceFeatures/"
        private set
    var ASSET_IMAGE_SEGMENTER_PRECISE: String = ASSET_MODEL_DIR + "imageSegmenterPrecise/"
        private set
    var ASSET_BODY_LANDMARK_DIR: String = ASSET_MODEL_DIR + "bodyLandmark/"
        private set
    var ASSET_SCENE_CLASSIFY_DIR: String = ASSET_MODEL_DIR + "sceneclassify/"
        private set

    // config
    val CONFIG_NAME = "config.json"

    val FACIALRECOGNITION_NAME = "FacialRecognition"

    // 大眼、瘦脸等美形
    val BEAUTIFUL_NAME = "beautiful"

    // 基础美颜
    val WHITENING_NAME = "whitening"

    // 滤镜
    val FILTER_NAME = "light_room_filters"

    // 贴纸（动态+静态）
    val EFFECT_NAME = "effect"

    //美妆
    val MAKEUP_NAME = "makeup"

    //style
    val STYLE_NAME = "style_v2"

    //script
    val SCRIPT_NAME = "script_js"

    /**
     * The type parameter of /resource/list/get, one list per resource group.
     */
    val RESOURCE_TYPE_FILTER = "filter"
    /**
     * These strings are separate from the *_NAME constants above even where the text matches, as
     * "effect" does with EFFECT_NAME and "style_v2" with STYLE_NAME.
     */
    val RESOURCE_TYPE_FACE = "face"
    val RESOURCE_TYPE_MAKEUP = "makeup"
    val RESOURCE_TYPE_MODAL = "modal"
    val RESOURCE_TYPE_STYLE = "style"
    val RESOURCE_TYPE_STYLE_V2 = "style_v2"
    val RESOURCE_TYPE_EFFECT = "effect"
    val RESOURCE_TYPE_SCRIPT = "script"
    val RESOURCE_TYPE_UIRESOURCES = "ui_resources"

    val MMCV_MODEL_NAME = "mmcvModel"
    val MMCV_SG_MODEL_NAME = "imageSegmenterPrecise"

    //face_finder

    val FACE_FEATURES_MODEL_NAME = "faceFeatures"
    val FACE_FINDER_NAME = "face_finder"
    val FINDER_NAME = "finder"

    val META_DATA_NAME = "metadata.json"

    // 性别
    val GENDER_MODEL = "android_genderV2"

    // 年龄
    val AGE_MODEL = "android_ageV2"

    val EFFECT_RAINBOW_NAME = "rainbow"

    /**
     * 本地UI控件
     */
    val LOCAL_UI_NAME = "localui"

    /**
     * 本地美型UI控件
     */
    val LOCAL_BEAUTYFACE_UI_NAME = "beautyface_ui"

    /**
     * 本地美型的数据
     */
    val LOCAL_BEAUTYFACE_JSON_NAME = "networkApi/beautyFaceData.json"

    /**
     * 本地风格UI控件
     */
    val LOCAL_STYLE_UI_NAME = "style_ui"

    /**
     * 本地风格的数据
     */
    val LOCAL_STYLEV2_JSON_NAME = "networkApi/styleV2Data.json"

    /**
     * 本地滤镜UI控件
     */
    val LOCAL_FILTER_UI_NAME = "filter_ui"

    /**
     * 本地滤镜的数据
     */
    val LOCAL_FILTER_JSON_NAME = "networkApi/filterData.json"

    /**
     * 本地特效UI控件
     */
    val LOCAL_EFFECT_UI_NAME = "effect_ui"
    /**
     * 本地特效的数据
     */
    val LOCAL_EFFECT_JSON_NAME = "networkApi/effectData.json"

    /**
     * 本地美妆的路径
     */
    val LOCAL_MAKEUP = "local_makeup"
    /**
     * 本地眼皮的路径
     */
    val LOCAL_EYE_LIDS = "local_eye_lids"

    val LOCAL_UI_RESOURCE_GUILD = "local_guild"

    /**
     * 内置的路径
     */
    val INTERNAL_NAME = "internal"

    /**
     * 内部的资源
     */
    val INTERNAL_RESOURCE = "Internal.Resource"

    /**
     * 解压成功标记文件名
     */
    val UNZIP_SUCCESS_FILE_NAME = "success"

    /**
     * 公会表情编辑默认资源id
     */
    val GUILD_EFFECT_RESOURCE_ID = "default"

    /**
     * 公会表情编辑默认资源目录名称
     */
    val GUILD_EFFECT_RESOURCE_FILE_NEME = "activity_message"

    /**
     * 滤镜的内置值
     */
    const val DEFAULT_FILTER = "0191"

    /**
     * 图片
     */
    val IMAGE_PNG = "image/png"
    /**
     * Both JPEG spellings are kept as distinct values, so a check against only one of them will
     * not match the other.
     */
    val IMAGE_JPEG = "image/jpeg"
    val IMAGE_JPG = "image/jpg"

    /**
     * 视频
     */
    val VIDEO_3GP = "video/3gp"
    val VIDEO_MP4 = "video/mp4"

    /**
     * 内置素材
     */
    val INTERNAL_FACEBLUSH_DEFAULT_NAME = "CXPreset.FaceBlush.Default"
    val INTERNAL_LIPS_OR01_DEFAULT_NAME = "CXPreset.Lips.OR01"
    val INTERNAL_FACESHADOWS_DEFAULT_NAME = "CXPreset.FaceShadows.4"
    val INTERNAL_EYESPARKLE_DEFAULT_NAME = "CXPreset.EyeSparkle.Default"
    val INTERNAL_MOISTENLIP_DEFAULT_NAME = "CXPreset.MoistenLip.Default"

    /**
     * 预览与拍照的基准尺寸
     */
    val BASE_PICTURE_NUMBER = 1080
    /**
     * The medium and low tiers hold the same 720 and 1080 as the base values, so choosing a tier
     * does not change any size here.
     */
    val BASE_PREVIEW_NUMBER = 720
    val BASE_PREVIEW_MEDIUM_NUMBER = 720
    val BASE_PREVIEW_LOW_NUMBER = 720
    val BASE_PICTURE_MEDIUM_NUMBER = 1080
    val BASE_PICTURE_LOW_NUMBER = 1080

    // 推送 AppId
    val APP_ID_MPUSH = "YOUR_MPUSH_APP_ID"

    // 推送 AppKey
    val APP_KEY_MPUSH = "YOUR_MPUSH_APP_KEY"

    // 微博 uid
    val WEIBO_UID = "YOUR_WEIBO_UID"

    // app id
    val APP_ID: String = ""

    //face图片转正角度
    val FACE_ROTATE_PHOTO: Float = 25f

    // 默认滤镜强度
    val DEFAULT_LOOK_UP_INTENSITY = 0.7f

    // 屏幕亮度调节
    val SCREEN_DEFAULT_VALUE: Float = 0.05f

    // 屏幕亮度调节
    var SCREEN_SPECIAL_VALUE: Float = 2.0f

    // 皮肤检测模型
    var SKIN_ANALYZE_NAME: String = "skinAnalyze"

    // 测光频率
    val FACE_METERING_RATE: Int = 15

    /**
     * 获取视频分辨率大小
     */
    fun getSize(wight: Int, height: Int, aspectRatio: AspectRatio): Size {
        // The shorter side is kept and the longer side is computed from it, with a square frame
        // taking this first branch. If toFloat returned 1.5, a 720 by 1280 input would give
        // Size(720, 1080).
        return if (wight <= height) {
            // toInt truncates toward zero, so 720 times a ratio of 1.333 gives 959, not 960. The
            // two shifts only clear the top four bits with sign extension, so any result below
            // 2^27 comes through unchanged.
            val videoHeight: Int = (wight * aspectRatio.toFloat()).toInt() shl 4 shr 4
            Size(wight, videoHeight)
        }else {
            // In the landscape case height is the kept side and the width is derived from it. With
            // a toFloat of 1.5, a 1280 by 720 input gives Size(1080, 720).
            val videoWeight: Int = (height * aspectRatio.toFloat()).toInt() shl 4 shr 4
            Size(videoWeight, height)
        }
    }

}
