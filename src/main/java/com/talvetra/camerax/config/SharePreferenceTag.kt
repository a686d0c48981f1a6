/*
 * Collects fixed string tags in one object so callers refer to each by its Kotlin name instead of
 * repeating the literal. Each tag's identity is its string value, not its name. Changing a value
 * changes what every caller sees, while renaming a constant does not.
 */
package com.talvetra.camerax.config

object SharePreferenceTag {
    val EFFECT_SELECTED_POSITION = "EFFECT_SELECTED_POSITION"

    /**
     * This tag has the same string as KEY_BEAUTY_STYLE_V2, so the two names are interchangeable,
     * and anything read or written through one is seen through the other.
     */
    val KEY_BEAUTY_STYLE = "KEY_BEAUTY_STYLE_V2"
    val KEY_BEAUTY_STYLE_V2 = "KEY_BEAUTY_STYLE_V2"
    val KEY_BEAUTY_FILTER = "KEY_BEAUTY_FILTER"
    val KEY_FILTER_CURRENT_INDEX = "KEY_FILTER_CURRENT_INDEX"
    val KEY_BEAUTY_FACE = "KEY_BEAUTY_FACE"

    val STYLE = "STYLE"
    val STYLE_DEFAULT_VERSION = "STYLE_DEFAULT_VERSION"
    val STYLE_DEFAULT_ID = "STYLE_DEFAULT_ID"
    val KEY_BEAUTY_EFFECT = "KEY_BEAUTY_EFFECT"
    /**
     * The four tags in this group use lowercase snake_case values rather than values that copy the
     * constant name, so look up a tag by its value, not by upper-casing its name.
     */
    val LAST_STYLE_ID = "last_style_id"
    val LAST_STYLE_VERSION = "last_style_version"
    val LAST_EFFECT_ID = "last_effect_id"
    val LAST_EFFECT_DETAIL = "last_effect_detail"

    val SETTING_TIME_SHOOTING = "SETTING_TIME_SHOOTING"
    val SETTING_TOUCH_SHOOTING = "SETTING_TOUCH_SHOOTING"
    val SETTING_SCALE_TYPE = "SETTING_SCALE_TYPE"
    val SETTING_CAMERA_PREVIEW = "SETTING_CAMERA_PREVIEW"

    val KEY_FACE_RECONGIZE = "key_face_recongize"
    val KEY_AB_TEST = "key_ab_test"
    /**
     * The value "index_filter_cache" drops the KEY_ prefix and reorders words relative to the
     * constant name.
     */
    val KEY_INDEX_FILTER_CACHE = "index_filter_cache"
    val IS_LOGIN_VIEW = "IS_LOGIN_VIEW"
    val IS_FIRST_FRAME = "IS_FIRST_FRAME"
    val IS_FIRST_OPEN_APP ="IS_FIRST_OPEN_APP"

    val BEAUTY_FACE_SKIN_WHITENNING = "BEAUTY_FACE_SKIN_WHITENNING"

    val KEY_IS_REGISTER_MI_PUSH = "KEY_IS_REGISTER_MI_PUSH"
    val KEY_RECORD_MIPUSH_REGID= "KEY_RECORD_MIPUSH_REGID"
    val KEY_REPORT_FIRST_LAUNCH_OK = "KEY_REPORT_FIRST_LAUNCH_OK"
    val KEY_RECORD_SHOW_CUSTOM_STYLE = "KEY_RECORD_SHOW_CUSTOM_STYLE"
    val KEY_RECORD_SHOW_FINE_TURNING = "KEY_RECORD_SHOW_FINE_TURNING"
    val KEY_RECORD_SHOW_FILTER_GUILD = "KEY_RECORD_SHOW_FILTER_GUILD"
    val KEY_RECORD_SHOW_EFFECT_GUILD = "KEY_RECORD_SHOW_EFFECT_GUILD"
    val KEY_RECORD_SHOW_FILTER_GUILD_NUM = "KEY_RECORD_SHOW_FILTER_GUILD_NUM"
    val KEY_RECORD_SHOW_ALBUM_GUILD = "KEY_RECORD_SHOW_ALBUM_GUILD"
    val KEY_RECORD_LAST_SCAN_FACE_TIME = "KEY_RECORD_LAST_SCAN_FACE_TIME"

    val KEY_BEAUTY_MAKEUP = "KEY_BEAUTY_MAKEUP"
    val KEY_RECORD_SHOW_SHOTROOT = "KEY_RECORD_SHOW_SHOTROOT"
    val KEY_RECORD_SHOW_ALBUM_GUILD_VIEW = "KEY_RECORD_SHOW_ALBUM_GUILD_VIEW"
    val KEY_IS_MIGRATE_DB = "KEY_IS_MIGRATE_DB"
    /**
     * The value keeps only "skin_smoothing_switch" and has no DEBUG prefix, so searching stored
     * data for the constant name will not find it.
     */
    val DEBUG_SKIN_SMOOTHING_SWITCH = "skin_smoothing_switch"
    val KEY_WATER_MARK_POSITION_LEFT = "KEY_WATER_MARK_POSITION_LEFT"
    val KEY_BEAUTY_LEVEL = "key_beauty_level"
    val WATER_MARK_KEY = "water_mark_key"
    val KEY_RECORD_IS_SHOW_SET_USERNAME_DIALOG = "KEY_RECORD_IS_SHOW_SET_USERNAME_DIALOG"
    val KEY_CAMERA_PREVIEW_FRONT = "key_camera_preview_front"

    val KEY_RECORD_HAVE_MICRO_PERMISSION = "KEY_RECORD_HAVE_MICRO_PERMISSION"
    val KEY_RECORD_FIRST_LAUNCH = "KEY_RECORD_FIRST_LAUNCH"
    val KEY_IS_LONG_CLICK_TO_RECORD = "KEY_IS_LONG_CLICK_TO_RECORD"
    val KEY_IS_DOUBLE_CLICK_TO_SWITCH = "KEY_IS_DOUBLE_CLICK_TO_SWITCH"
    val KEY_IS_SHOW_NOTIFICATION_DIALOG = "KEY_IS_SHOW_NOTIFICATION_DIALOG"
    val KEY_MEDIA_LOG = "key_media_log"
    /**
     * The value ends in "error" and uses mixed case ("openGL"), unlike the constant name ending in
     * LOG.
     */
    val OPENGL_FRAMEBUFFER_LOG = "openGL_framebuffer_error"
    val KEY_RECORD_EFFECT_GUILD_JSON = "KEY_RECORD_EFFECT_GUILD_JSON"
}
