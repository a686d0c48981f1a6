/*
 * Holds preset makeup configuration: two lazily built lists of MakeupLayer, a default child age,
 * and string keys naming makeup types. Each list is created on its first read by loading default
 * makeup resources through FilterResourceLoadHelper, each with a fixed float argument. The order
 * of the add calls sets the order of layers in each list.
 */
package com.talvetra.camerax.media.constants

import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper

/**
 *  package : com.talvetra.camerax.media.constants
 *  description : 自带滤镜样式参数配置
 */
object MakeupStyle {

    /**
     * 男性妆容
     */
    val maleLayer: List<MakeupLayer> by lazy {
        // Because of lazy, these three loads run only once, on the first read of maleLayer. The
        // layers go in as face shadows, face blush, then moisten lip.
        val list = ArrayList<MakeupLayer>()
        val shadow = FilterResourceLoadHelper.loadDefaultMakeup(MediaConstants.INTERNAL_FACESHADOWS_DEFAULT_NAME, 0.17f)
        val face = FilterResourceLoadHelper.loadDefaultMakeup(MediaConstants.INTERNAL_FACEBLUSH_DEFAULT_NAME, 0.2f)
        val lips = FilterResourceLoadHelper.loadDefaultMakeup(MediaConstants.INTERNAL_MOISTENLIP_DEFAULT_NAME, 0.05f)
        list.add(shadow)
        list.add(face)
        list.add(lips)
        list
    }

    /**
     * 女性妆容
     */
    val femaleLayer: List<MakeupLayer> by lazy {
        val list = ArrayList<MakeupLayer>()
        val shadow = FilterResourceLoadHelper.loadDefaultMakeup(MediaConstants.INTERNAL_FACESHADOWS_DEFAULT_NAME, 0.17f)
        // Unlike the male list, this one adds the OR01 lips resource and passes 0.07f rather than
        // 0.05f for moisten lip.
        val lips = FilterResourceLoadHelper.loadDefaultMakeup(MediaConstants.INTERNAL_LIPS_OR01_DEFAULT_NAME, 0.18f)
        val face = FilterResourceLoadHelper.loadDefaultMakeup(MediaConstants.INTERNAL_FACEBLUSH_DEFAULT_NAME, 0.2f)
        val moisten = FilterResourceLoadHelper.loadDefaultMakeup(MediaConstants.INTERNAL_MOISTENLIP_DEFAULT_NAME, 0.07f)
        list.add(shadow)
        list.add(lips)
        list.add(face)
        list.add(moisten)
        list
    }


    /**
     * 儿童默认年龄
     */
    val DEFAULT_CHILD_AGE = 10


    /**
     * These keys are matched as exact strings, so the eye sparkle key must be used with its
     * make_type_ prefix.
     */
    val MAKEUP_TYPE_LIP_STICK = "makeup_type_lip_stick" //口红
    val MAKEUP_TYPE_FACE_BLEND = "makeup_type_blend" //腮红
    val MAKEUP_TYPE_SHADOW_BLEND = "makeup_type_shadow_blend" //修容
    val MAKEUP_TYPE_EYE_BROW = "makeup_type_eye_brow" //眉毛
    val MAKEUP_TYPE_EYE_BLEND = "makeup_type_eye_blend" //眼影
    val MAKEUP_TYPE_PUPIL = "makeup_type_pupil" //瞳孔
    val MAKEUP_TYPE_EYE_SPARKLE = "make_type_eye_sparkle" //亮闪闪妆容



}
