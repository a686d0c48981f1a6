/*
 * Derives a content box size and a top offset from the screen's height-to-width ratio and a layout
 * type code. Every call reads the current screen size from DeviceInfo, and no state is cached.
 */
package com.talvetra.foundation.device

object ScreenLayout {
    private val TYPE_AUTO = 0
    private val TYPE_WIDE = 1
    private val TYPE_TALL = 2
    private val TYPE_FIXED = 3

    private val RATIO_NARROW = 0
    private val RATIO_STANDARD = 1
    private val RATIO_WIDE = 2

    val typeAuto: Int
        get() = TYPE_AUTO

    val typeWide: Int
        get() = TYPE_WIDE

    val typeTall: Int
        get() = TYPE_TALL

    /**
     * Height over width within 0.05 of 16/9 (about 1.728 to 1.828) is standard, below is narrow,
     * above is wide; e.g. 1080x2340 gives 2.17, so wide.
     */
    val ratioType: Int
        get() {
            val targetRatio = DeviceInfo.getScreenHeight().toFloat() / DeviceInfo.getScreenWidth()
            return if (targetRatio <= 16.0 / 9 + 0.05f && targetRatio >= 16.0 / 9 - 0.05f) {
                RATIO_STANDARD
            } else if (targetRatio < 16.0 / 9 - 0.05f) {
                RATIO_NARROW
            } else {
                RATIO_WIDE
            }
        }

    fun getOffsetForType(type: Int): Int {
        var heightOffset = 0
        if (type == TYPE_AUTO || type == TYPE_FIXED) {
            heightOffset = DeviceInfo.dipToPx(45f)
        }
        return heightOffset
    }

    /**
     * Integer math multiplies then truncates: on an 800x1280 narrow screen TALL gives 800*16/9 =
     * 1422 wide by 800 high; on 1080x1920 it gives 1920 by 1080. Unknown types give 0.
     */
    fun getWidthForType(type: Int): Int {
        val ratioType = ratioType
        var width = 0
        if (type == TYPE_TALL) {
            width =
                if (ratioType == RATIO_NARROW) DeviceInfo.getScreenWidth() * 16 / 9 else DeviceInfo.getScreenHeight()
        } else if (type == TYPE_WIDE) {
            width = DeviceInfo.getScreenWidth() * 4 / 3
        } else if (type == TYPE_AUTO || type == TYPE_FIXED) {
            width = DeviceInfo.getScreenWidth()
        }
        return width
    }

    /**
     * Pairs with getWidthForType; WIDE yields a 4:3 box, e.g. 1440 by 1080 on a 1080-wide screen.
     */
    fun getHeightForType(type: Int): Int {
        val ratioType = ratioType
        var height = 0
        if (type == TYPE_TALL) {
            height =
                if (ratioType == RATIO_NARROW) DeviceInfo.getScreenWidth() else DeviceInfo.getScreenHeight() * 9 / 16
        } else if (type == TYPE_WIDE) {
            height = DeviceInfo.getScreenWidth()
        } else if (type == TYPE_AUTO || type == TYPE_FIXED) {
            height = DeviceInfo.getScreenWidth()
        }
        return height
    }
}
