package com.talvetra.camerax.gui.bean

/**
 * 特效 key
 */
object EffectType {
    /**
     * 没有特效
     */
    const val EFFECT_TYPE_NONE = ""
    /**
     * 麦迷光
     */
    const val LIGHT = "light"
    /**
     * 恶死
     */
    val HEAT_DEATH = "heat_death"
    /**
     * 大头画风
     */
    const val HEAD_ENLARGE = "head_enlarge"
    /**
     * 吹飞2
     */
    const val BLOW_AWAY_2 = "blow_away2"
    /**
     * 鬼畜
     */
    const val EFFECT_GHOSTING = "ghosting"
    /**
     * 水下
     */
    const val EFFECT_UNDER_WATER = "under_water"
    /**
     * 波点趣装
     */
    const val EFFECT_SPOT = "spot"
    /**
     * 彩虹2
     */
    const val EFFECT_TYPE_RAINBOW_2 = "rainbow2"
    /**
     * 发光效果
     */
    const val EFFECT_TYPE_GLITTER = "giltter"
    /**
     * 卡通动画2
     */
    const val EFFECT_CARTOON_TEXT_2 = "cartoon_text2"
    /**
     * 水果化
     */
    const val EFFECT_FRUIT_BACK = "fruit_back"
    /**
     * 漫画效果
     */
    const val EFFECT_COMIC = "comic"
    /**
     * 动态海报
     */
    const val EFFECT_MOTION_POSTER = "motion_poster"
    /**
     * 粉色少女
     */
    const val EFFECT_PINK = "pink"
    /**
     * 亮发
     */
    const val EFFECT_SHINE_HAIR = "shine_hair"
    /**
     * 胖瘦
     */
    const val EFFECT_FAT_THIN = "fat_thin"
    /**
     * 背景分割
     */
    const val EFFECT_HEAD_FINDER = "head_finder"
    /**
     * 阳光
     */
    const val EFFECT_SUNSHINE = "sunshine"
    /**
     * 姜饼人
     */
    const val EFFECT_GINGERBREAD_MAN = "gingerbread_man"

    /**
     * 圣诞节
     */
    const val EFFECT_CHRISTMAS =  "christmas"

    /**
     * 散景化妆效果
     */
    const val BOKEH_MAKEUP = "bokeh_makeup"

    /**
     * 背景虚化
     */
    const val EFFECT_BACKGROUND_BLUR = "background_blur_android"

}
