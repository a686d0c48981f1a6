package com.talvetra.camerax.foundation.util

import com.talvetra.camerax.R
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.gui.bean.BeautyStyleID
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.utils.AspectRatio
import com.talvetra.foundation.device.DeviceInfo
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object GlobalConfigs {

    val META_DATA_MAKE = "Doki"

    val FACE_CONFIG_ANGLE_STRICT = 20
    val FACE_CONFIG_ANGLE_NORMAL = 30
    val FACE_CONFIG_SIMILAR_VALUE = 0.5f
    val FACE_CONFIG_MAX = 15

    var ADD_BACKGROUND_FACE_CHECKER = true
    /**
     * The setter is private, so only this object can change the value.
     */
    var META_DATA_SOFTWARE = "90"
        private set
    val COMPARE_RETRY_COUNT = 5

    init {
        META_DATA_SOFTWARE = 90.toString()
    }

    /**
     * Lookup filters are unsupported only when the recorder's effect type is "rainbow2".
     */
    val isSupportLookupFilter: Boolean
        get() = StateManager.Recorder.instance.effectType != "rainbow2"

    /**
     * Orientation does not matter because the long side always becomes the numerator. For example,
     * 1080x1920 gives about 1.778. Its distances to 16:9, 4:3 and 1:1 are about 0, 0.444 and
     * 0.778, so the result is 16:9.
     */
    fun getNearlyRatio(width: Int, height: Int): AspectRatio {
        val ratio = AspectRatio.of(max(width, height), min(width, height))
        val ratios = arrayOf(MediaConstants.ASPECT_RATIO_16_9, MediaConstants.ASPECT_RATIO_4_3, MediaConstants.ASPECT_RATIO_1_1)
        val list = mutableListOf<Float>()
        for (r in ratios) {
            list.add(abs(ratio.toFloat() - r.toFloat()))
        }
        val min = min(list[0], min(list[1], list[2]))


        // min is one of the list entries, so exact float matching works. On a tie, 16:9 wins over
        // 4:3, and 4:3 wins over 1:1.
        return when (min) {
            list[0] -> MediaConstants.ASPECT_RATIO_16_9
            list[1] -> MediaConstants.ASPECT_RATIO_4_3
            else -> MediaConstants.ASPECT_RATIO_1_1
        }
    }

    /**
     * Unknown ids fall back to the auto style name.
     */
    fun getStyleNameById(styleId: String): String {
        return when (styleId) {
            BeautyStyleID.CUSTOM -> DeviceInfo.getString(R.string.cax_style_custom)
            BeautyStyleID.GIRLY -> DeviceInfo.getString(R.string.cax_style_girly)
            BeautyStyleID.LOLI -> DeviceInfo.getString(R.string.cax_style_loli)
            BeautyStyleID.POWER -> DeviceInfo.getString(R.string.cax_style_power)
            BeautyStyleID.YOUTH -> DeviceInfo.getString(R.string.cax_style_youth)
            BeautyStyleID.ELF -> DeviceInfo.getString(R.string.cax_style_elf)
            BeautyStyleID.NATURAL -> DeviceInfo.getString(R.string.cax_style_natural)
            else -> DeviceInfo.getString(R.string.cax_style_auto)
        }
    }

    /**
     * Types that are not recognised map to AUTO, the same result as TYPE_BEAUTY_DEFAULT.
     */
    fun getStyleIdByType(styleType: Int): String {
        return when (styleType) {
            BeautyStyleType.TYPE_BEAUTY_CUSTOM -> BeautyStyleID.CUSTOM
            BeautyStyleType.TYPE_BEAUTY_DEFAULT -> BeautyStyleID.AUTO
            BeautyStyleType.TYPE_BEAUTY_CARDAMOM -> BeautyStyleID.GIRLY
            BeautyStyleType.TYPE_BEAUTY_LOLITA -> BeautyStyleID.LOLI
            BeautyStyleType.TYPE_BEAUTY_INTELLECTUALITY -> BeautyStyleID.POWER
            BeautyStyleType.TYPE_BEAUTY_YOUTH -> BeautyStyleID.YOUTH
            BeautyStyleType.TYPE_BEAUTY_SPIRIT -> BeautyStyleID.ELF
            BeautyStyleType.TYPE_BEAUTY_NATURAL -> BeautyStyleID.NATURAL
            else -> BeautyStyleID.AUTO
        }
    }

    /**
     * TYPE_BEAUTY_DEFAULT and unknown types both fall through to the auto name.
     */
    fun getStyleNameByType(styleType: Int): String {
        return when (styleType) {
            BeautyStyleType.TYPE_BEAUTY_CUSTOM -> DeviceInfo.getString(R.string.cax_style_custom)
            BeautyStyleType.TYPE_BEAUTY_CARDAMOM -> DeviceInfo.getString(R.string.cax_style_girly)
            BeautyStyleType.TYPE_BEAUTY_LOLITA -> DeviceInfo.getString(R.string.cax_style_loli)
            BeautyStyleType.TYPE_BEAUTY_INTELLECTUALITY -> DeviceInfo.getString(R.string.cax_style_power)
            BeautyStyleType.TYPE_BEAUTY_YOUTH -> DeviceInfo.getString(R.string.cax_style_youth)
            BeautyStyleType.TYPE_BEAUTY_SPIRIT -> DeviceInfo.getString(R.string.cax_style_elf)
            BeautyStyleType.TYPE_BEAUTY_NATURAL -> DeviceInfo.getString(R.string.cax_style_natural)
            else -> DeviceInfo.getString(R.string.cax_style_auto)
        }
    }
}
