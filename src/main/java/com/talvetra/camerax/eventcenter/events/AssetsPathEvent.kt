/*
 * Event-bus message that carries resource paths tagged by a string type key. One constructor
 * stores a single path of any type. The other stores a list of paths plus two extra strings.
 */
package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      AssetsPathEvent
 */
class AssetsPathEvent : EventMessage {

    /**
     * Starts as TYPE_NONE, but both constructors overwrite it with the caller's key.
     */
    var type: String = TYPE_NONE
    var path : Any? = null
    var paths : MutableList<String>? = null
    var waterMark : String? = null
    var faceDetectPath : String? = null

    /**
     * Leaves paths, waterMark and faceDetectPath null.
     */
    constructor(path: Any,type : String) {
        this.type = type
        this.path = path
    }

    /**
     * Leaves path null, so readers must choose which fields to read by the type key or by which
     * constructor built the event.
     */
    constructor(type: String , paths: MutableList<String> , waterMark : String ,faceDetectPath : String) {
        this.type = type
        this.paths = paths
        this.waterMark = waterMark
        this.faceDetectPath = faceDetectPath
    }



    companion object {
        val TYPE_NONE = "type_none"
        val TYPE_DEFAULT_DIR_FACE_BLUSH_PATH = "face_blush_dir_path"
        val TYPE_DEFAULT_DIR_LIP_STICK_PATH = "default_lip_stick_path"
        val TYPE_LOCAL_LIP_STICK_PATH = "local_lip_stick_path"
        val TYPE_TEETH_WHITEN_IMG_PATH = "teeth_whiten_img_path"
        val TYPE_FINDER_IMG_PATH = "finder_img_path"
        val TYPE_RAINBOW_IMG_PATH = "rainbow_img_path"
        val TYPE_WHITENING_IMG_PATH = "whitening_img_path"
        val TYPE_FEATURE_MODEL_PATH = "freature_model_path"
        val TYPE_MMCV_MODEL_PATH = "mmcv_model_path"
        val TYPE_SKIN_Q_MASK_PATH = "skin_q_mask_path"
        val TYPE_SMOOTHING_MASK_PATH = "smoothing_mask_path"
        val TYPE_BLEND_LOOKUP_TABLE_PATH = "blend_lookup_table_path"

    }
}
