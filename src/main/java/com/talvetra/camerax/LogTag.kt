/*
 * Groups string log tags into nested singleton objects by area: timing, device level, camera and
 * media, OpenGL extension errors, and debugging. Each member is a read-only property, not a const,
 * so Java callers reach it through the object's INSTANCE and a getter. Every value in the file is
 * a distinct string.
 */
package com.talvetra.camerax

/**
 * desc： Log 相关 TAG
 */
object LogTag {

    /**
     * All values here share a media_ prefix and a _time suffix, for example media_camera_time.
     */
    object Time {
        /**模型加载耗时*/
        val MODEL_FEATURE_TIME = "media_feature_model_time"

        val MODEL_MMCV_TIME = "media_mmcv_model_time"

        val MMCV_PROCESS_TIME = "media_mmcv_process_time"

        val MMCV_SEGMENT_PROCESS_TIME = "media_mmcv_segment_process_time"

        val CAMERA_TIME = "media_camera_time"
    }

    /**
     * These values use a camel-case doki prefix rather than the underscore scheme.
     */
    object Level {
        val GPU_LEVEL = "dokiGpuLevel"
        val CPU_LEVEL = "dokiCpuLevel"
    }

    /**
     * Values mix naming schemes (media_ underscores, camelCase and cameraSize- dashes), so
     * searching logs for media_ alone misses PREVIEW, FILTER and FRAME_RATE.
     */
    object Media {
        val PREVIEW = "mediaPreview"
        val PHOTO = "mediaPhoto"
        val RECORD = "mediaRecord"

        val PICTURE_SIZE = "cameraSize-pictureSize"
        /**
         * Shares the cameraSize- prefix with PICTURE_SIZE, so both sizes turn up in one search.
         */
        val PERVIEW_SIZE = "cameraSize-previewSize"

        val CAMERA_ROTATE = "media_camera_rotate"
        val ROTATE_FACE = "media_rotate_face"

        val FACE_CONFIG = "faceConfig"
        val EFFECT_FILTER = "media_effect_filter"

        /**滤镜的设置*/
        val FILTER = "filter"

        /**焦点的设置*/
        val FOCUS = "media_focus"

        /**磨皮的设置*/
        val FACE_SMOOTH = "media_face_smooth"

        /**cpu fps*/
        val CPU_FPS = "media_cpu_fps"

        /**camera 的帧率*/
        val FRAME_RATE = "camera_frame_rate"

        /**滤镜耗时*/
        val FILTER_TIME = "filter_time"

        /**美妆耗时*/
        val FILTER_MAKEUP = "media_makeup"

        /**马赛克点*/
        val MASK_POINT = "media_mask_point"

        /**宽高比改变*/
        val ASPECT_RATIO_CHANGE = "media_aspect_ratio_change"

        /**年龄性别*/
        val AGE_GENDER = "media_age_gender"

    }

    object OpenGLExtensionError {
        val FRAME_BUFFER_FETCH = "framebuffer_fetch_error"
    }


    /**
     * Prefixes here vary between doki, cax and plain underscore forms.
     */
    object Debuggle {

        val YJL = "dokiYjl"

        val ACTIVITY = "caxActivity"

        val SQLITE_LOG = "sqlite_log"

        val AB_TEST_LOG = "ab_test_log"


        /**
         * Both exception tags start with caxException_ and differ only after the underscore.
         */
        val EXCEPTION_IO = "caxException_IO"
        val EXCEPTION_PERMISSION = "caxException_Permission"
        val ASSET_RESOURCE = "caxResource"

        val FILTER_CONFIG_HELPER_LOG = "filter_config_helper_log"
        val FACE_CONFIG_HELPER_LOG = "face_config_helper_log"
        val FACE_CHANGED_LOG = "face_changed"
        val FACE_FINDER_LOG = "faceFinderLog"
        val FACE_CONFIG_LOG = "faceConfigLog"
        val UPDATE_DATE_BASE_LOG = "update_date_base_log"

        /** CRASH  */
        val CRASH = "dokiCrash"
        /** BLOCK  */
        val BLOCK = "caxBlock"

    }

}
