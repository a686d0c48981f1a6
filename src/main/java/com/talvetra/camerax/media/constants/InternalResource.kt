/*
 * Collects the file names of PNG resources as constants, so callers refer to each file by one
 * shared name instead of repeating a literal. Each value is a bare file name with no directory, so
 * the code that loads it must supply the location.
 */
package com.talvetra.camerax.media.constants

object InternalResource {

    val BLEND_LOOKUP_TABLE = "blend_lookup_table.png"
    val BLEND_LOOKUP_TABLE_L = "blend_lookup_table_l.png"
    val CX_COLOR_ENHANCEMENT_CURVE = "CXColorEnhancementCurve.png"
    val CX_COLOR_ENHANCEMENT_LOOKUP = "CXColorEnhancementLookup.png"
    val CX_COLOR_ENHANCEMENT_LOOKUP_X = "CXColorEnhancementLookupX.png"
    val FACE_ILLUMINATION_MASK = "face_illumination_mask.png"
    val FACE_MASK = "face_mask.png"
    val CX_FACESHADOW_MASK = "faceshadow_mask.png"
    val LIPS_HIGHLIGHT_MASK = "lips_highlight_mask.png"
    val CX_FACE_DEFECTS_MASK = "face_defects_mask.png"
    val CX_FACE_MASK_137 = "face_mask_137.png"
    val LIPS_MASK_137 = "lips_mask_137.png"
    val LIPS_MASK_YC_137 = "lips_mask_yc_137.png"
    val LOOKUP_TABLE_TW = "lookup_table.tw.png" // 白牙滤镜
    val PUPIL_LOOKUP_MASK = "pupil_lookup_mask.png"
    val PUPIL_MASK = "pupil_mask.png"
    val QUHEI = "quhei.png"
    val TEETH_WHITEN_MASK = "teeth_whiten_mask.png"
    val TOOTH_MASK_137 = "tooth_mask_137.png"
    val SKIN_SMOOTHING_MASK = "skin_smoothing_mask.png"
    val SKIN_Q_MASK_2 = "skin_q_mask_2.png"
}
