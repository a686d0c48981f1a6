package com.talvetra.camerax.foundation.api.beans

/**
 * How a photo or video was taken: delay, camera, settings, effect, aspect and filter.
 */
class PhotoVideoInfo {
    var blur_amount: Float = 0f
    var capture_delay: Int = 0
    var camera_position: String = ""
    var is_auto_save_enabled: Int = 0
    var is_touchsreen_capture_enabled: Int = 0
    var effectname: String = ""
    var aspect: String = ""
    var filtername: String = ""
}
