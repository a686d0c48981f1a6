/*
 * Computes camera preview and surface sizes and margins from the device's real screen size, the
 * screen's aspect class and whether a notch is present. Callers pass one of the SCALE_TYPE values,
 * and the size getters branch on it: 4:3 and 1:1 are derived from the real width, while 16:9 uses
 * the real height or a 16:9 box fitted to the screen. The notch check and notch height both
 * dispatch on the lowercased device brand to vendor-specific probes, mostly via reflection. Notch
 * sizes feed the 1:1 top margin and the 16:9 width when isNeedV27 is false.
 */
package com.talvetra.camerax.foundation.util

import com.talvetra.foundation.device.DeviceInfo
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.TextUtils

object ScreenAdapterUtils {

    /**
     * Return values of screenRatioType, compared by getSurfaceHeight and getSurfaceWidth.
     */
    val SCREEN_RATIO_SMALL = 0
    val SCREEN_RATIO_NORMAL = 1
    val SCREEN_RATIO_LARGE = 2

    /**
     * 获取屏幕的大小配比
     *
     * @return 0 为小于16:9的手机，1位16:9的手机，2位大于16:9 的手机
     */
    val screenRatioType: Int
        get() {
            // Float division of height by width, e.g. 1920 / 1080 gives about 1.778.
            val screenRatio = DeviceInfo.getRealScreenHeight() / DeviceInfo.getRealScreenWidth().toFloat()

            // 16:9 plus or minus 0.05 counts as normal, i.e. 1.728 to 1.828. 1080x1920 is normal,
            // 1080x1800 (1.667) is small and 1080x2340 (2.167) is large.
            if (screenRatio <= 16.0 / 9.0 + 0.05f && screenRatio >= 16.0 / 9.0 - 0.05f) {
               return  SCREEN_RATIO_NORMAL
            } else if (screenRatio < 16.0 / 9.0 - 0.05f) {
                return  SCREEN_RATIO_SMALL
            } else {
                return  SCREEN_RATIO_LARGE
            }
        }


    /**
     * Scale type codes accepted by the size and margin getters. Any other value yields 0 from
     * them.
     */
    val SCALE_TYPE_NONE = -1//空类型
    val SCALE_TYPE_11 = 0 //1 :1
    val SCALE_TYPE_43 = 1// 4：3
    val SCALE_TYPE_169 = 2/// 16 : 9

    /**
     * Only 1:1 gets a margin: a 45dp title bar, plus the brand-specific notch height when a notch
     * is reported.
     */
    fun getSurfaceTopMargin(scaleType:Int):Int {
        var topMargin = 0
        if (scaleType == SCALE_TYPE_11) {
            val titleBarheight = DeviceInfo.dipToPx(45f)
            if (hasNotchInScreen()) {
                topMargin += titleBarheight + getNotchHeight(DeviceInfo.getContext()) + 0
            } else {
                topMargin += titleBarheight
            }
        }
        return topMargin
    }

    /**
     * Gives a negative left margin of half the overflow so a surface wider than the screen stays
     * centered. For example, 1316 on a 1080 screen gives -118. Widths that fit return 0.
     */
    fun getRealLeftMargin(realWidth:Int):Int {
        var leftMargin = 0
        if (realWidth > DeviceInfo.getScreenWidth()) {
            //计算当前尺寸与屏幕尺寸的差值
            val diffWidth = realWidth - DeviceInfo.getScreenWidth()
            //计算差值的一半作为 marginLeft
            leftMargin = -diffWidth / 2
        }
        return leftMargin
    }

    /**
     * For 16:9 the result is the full real height, unless isNeedV27 is false and a notch exists,
     * in which case the status bar height is subtracted. 4:3 gives width*4/3, e.g. 1080 to 1440.
     */
    fun getPreviewHeight(scaleType:Int, isNeedV27:Boolean = true): Int {
        var retHeight = 0
        if (scaleType == SCALE_TYPE_169) {
            retHeight = DeviceInfo.getRealScreenHeight()
            var isCorrect = false
            if (!isNeedV27) {
                retHeight = DeviceInfo.getRealScreenHeight()
                if (hasNotchInScreen()) {
                    retHeight -= DeviceInfo.getStatusBarHeight()
                }
                isCorrect = true
            }

            if (!isCorrect) {
                retHeight = DeviceInfo.getRealScreenHeight()
            }
        } else if (scaleType == SCALE_TYPE_43) {
            retHeight = DeviceInfo.getRealScreenWidth() * 4 / 3
        } else if (scaleType == SCALE_TYPE_11) {
            retHeight = DeviceInfo.getRealScreenWidth()
        }

        return retHeight
    }

    /**
     * 预览宽度，始终为屏幕真实宽度
     *
     * @param scaleType
     */
    fun getPreviewWidth(scaleType:Int, isNeedV27:Boolean = true): Int {
        return DeviceInfo.getRealScreenWidth()
    }


    /**
     * Unlike getPreviewHeight, 16:9 on a screen narrower than 16:9 is capped at width*16/9, e.g.
     * 1080 gives 1920, so the surface keeps a true 16:9 shape.
     */
    fun getSurfaceHeight(scaleType:Int, isNeedV27:Boolean = true): Int {
        val screenRatioType = ScreenAdapterUtils.screenRatioType
        var retHeight = 0

        if (scaleType == SCALE_TYPE_169) {
            if (screenRatioType == SCREEN_RATIO_SMALL) {
                retHeight = DeviceInfo.getRealScreenWidth() * 16 / 9
            } else {
                retHeight = DeviceInfo.getRealScreenHeight()
            }

            // 有凹槽时减去状态栏高度
            if (!isNeedV27 && hasNotchInScreen()) {
                retHeight-= DeviceInfo.getStatusBarHeight()
            }
        } else if (scaleType == SCALE_TYPE_43) {
            retHeight = DeviceInfo.getRealScreenWidth() * 4 / 3
        } else if (scaleType == SCALE_TYPE_11) {
            retHeight = DeviceInfo.getRealScreenWidth()
        }

        return retHeight
    }

    /**
     * For 16:9 on normal or tall screens, the width is derived from the height, e.g. 2340*9/16 =
     * 1316 after integer truncation, which can exceed the screen width. getRealLeftMargin then
     * centers it.
     */
    fun getSurfaceWidth(scaleType:Int, isNeedV27:Boolean = true): Int {
        val screenRatioType = ScreenAdapterUtils.screenRatioType
        var retWidth = 0

        if (scaleType == SCALE_TYPE_169) {
            if (screenRatioType == SCREEN_RATIO_SMALL) {
                retWidth = DeviceInfo.getRealScreenWidth()
            } else if (!isNeedV27 && hasNotchInScreen()) {
                // 有凹槽时按去掉凹槽后的高度计算宽度
                retWidth = (DeviceInfo.getRealScreenHeight() - getNotchHeight(DeviceInfo.getContext())) * 9 / 16
            } else {
                retWidth = DeviceInfo.getRealScreenHeight() * 9 / 16
            }
        } else if (scaleType == SCALE_TYPE_43) {
            retWidth = DeviceInfo.getRealScreenWidth()
        } else if (scaleType == SCALE_TYPE_11) {
            retWidth = DeviceInfo.getRealScreenWidth()
        }

        return retWidth
    }

    /**
     * 手机是否开启"显示凹槽"
     */
    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    fun hasNotchInScreen(): Boolean {
        // Brands are matched exactly after lowercasing. Any other brand is treated as having no
        // notch.
        val hasNotchInScreen: Boolean
        val BRAND = Build.BRAND.lowercase()
        if (TextUtils.equals("huawei", BRAND)) {
            hasNotchInScreen = hasNotchInHuaWei()
        } else if (TextUtils.equals("oppo", BRAND)) {
            hasNotchInScreen = hasNotchInOppo()
        } else if (TextUtils.equals("vivo", BRAND)) {
            hasNotchInScreen = hasNotchInVivo()
        } else if (TextUtils.equals("xiaomi", BRAND)) {
            hasNotchInScreen = hasMIUINotchInScreen()
        } else {
            hasNotchInScreen = false
        }

        return hasNotchInScreen
    }

    private fun hasMIUINotchInScreen(): Boolean {
        var ret = false
        try {
            val cls = Class.forName("android.os.SystemProperties")
            val method = cls.getMethod("getInt", *arrayOf<Class<*>>(String::class.java, Int::class.javaPrimitiveType!!))
            // SystemProperties is read through reflection with a default of -1, so only a property
            // value of exactly 1 means a notch. Failures are printed and yield false.
            ret = method.invoke(cls, *arrayOf<Any>("ro.miui.notch", -1)) == 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    private fun getMIUINotchSize(context: Context): Int {
        // Looks up a framework dimen by name and returns 0 when the resource is absent.
        val resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {0}
    }

    /**
     * 是否有凹槽
     */
    private fun hasNotchInHuaWei(): Boolean {
        var ret = false
        try {
            val cl = DeviceInfo.getContext().getClassLoader()
            // Calls the vendor utility's static method reflectively. Any Throwable, including a
            // missing class on other builds, leaves the result false.
            val HwNotchSizeUtil = cl
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(HwNotchSizeUtil) as Boolean
        } catch (e: Throwable) {

        }

        return ret
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    private fun hasNotchInOppo():Boolean {
        // A notch is reported only when the package manager declares this vendor system feature.
        return DeviceInfo.getContext()!!.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    private fun hasNotchInVivo():Boolean {
        var ret = false

        try {
            val FTFeature = DeviceInfo.getContext().getClassLoader().loadClass("com.util.FtFeature")
            val method = FTFeature.getMethod("isFeatureSupport", java.lang.Integer.TYPE)
            // Any reflection failure leaves the result false.
            ret = method.invoke(FTFeature, 0x00000020) as Boolean
        } catch (e: Throwable) {}

        return ret
    }

    /**
     * 按品牌获取凹槽高度，未知品牌为0
     */
    fun getNotchHeight(context:Context):Int {
        val BRAND = Build.BRAND.lowercase()
        if (TextUtils.equals("huawei", BRAND)) {
            return getNotchSizeAtHuawei(context)
        } else if (TextUtils.equals("oppo", BRAND)) {
            return getNotchSizeAtOppo()
        } else if (TextUtils.equals("vivo", BRAND)) {
            return getNotchSizeAtVivo()
        } else if (TextUtils.equals("xiaomi", BRAND)) {
            return getMIUINotchSize(context)
        }else {
            return 0
        }
    }

    private fun getNotchSizeAtHuawei(context:Context):Int {
        val ret = intArrayOf(0, 0)
        val notchSize: IntArray
        try {
            val cl = context.getClassLoader()
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("getNotchSize")
            // The height is taken from index 1 of the returned array. Every failure path returns 0
            // instead.
            notchSize = get.invoke(hwNotchSizeUtil) as IntArray
        } catch (e: ClassNotFoundException) {
            return ret[1]
        } catch (e: NoSuchMethodException) {
            return ret[1]
        } catch (e: Exception) {
            return ret[1]
        } catch (e: Throwable) {
            return ret[1]
        }
        return notchSize[1]
    }

    private fun getNotchSizeAtVivo():Int {
        // A fixed 27dp converted to pixels, not queried from the device.
        return DeviceInfo.dipToPx(27f)
    }

    private fun getNotchSizeAtOppo():Int {
        // Uses the status bar height as the notch height.
        return DeviceInfo.getStatusBarHeight()
    }
}
