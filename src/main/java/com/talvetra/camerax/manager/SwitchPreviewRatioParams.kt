/*
 * Holds the mutable state that the helper and its builder share for a preview ratio switch:
 * trigger mode, source and destination types, gesture direction, context, listeners, and the time
 * of the last accepted switch used for throttling.
 */
package com.talvetra.camerax.manager

import android.content.Context

import com.talvetra.camerax.foundation.util.ScreenAdapterUtils

public class SwitchPreviewRatioParams {


    companion object {
        /**
         * 枚举类，源自switch buton触发
         */
        const val SWITCH_BY_SCR = 0
        /**
         * 枚举类，指定requeast触发
         */
        const val SWITCH_BY_DST = 1
        /**
         * 枚举类，源自滑动触发
         */
        const val SWITCH_BY_GESTURE = 2
        /**
         * 枚举类，初始化状态，未指定
         */
        const val SWITCH_NONE = -1


    }

    var mSwitchMode = SWITCH_NONE
    var mSrcScaleType = ScreenAdapterUtils.SCALE_TYPE_NONE
    var mDstScaleType = ScreenAdapterUtils.SCALE_TYPE_NONE
    /**
     * Uptime in milliseconds of the last accepted switch; 0 means none since reset.
     */
    var mLastSwitchRatioTime = 0L
    var mListener: ISwitchPreviewRatioListener? = null
    var isAsc = false
    var mContext: Context? = null
    var mUpdatePreviewBgListener: IUpdatePreviewBackgroundListener? = null

    /**
     * Clears everything except mUpdatePreviewBgListener, which therefore carries over between
     * builder uses.
     */
    fun reset() {
        mSwitchMode = SWITCH_NONE
        mLastSwitchRatioTime = 0L
        mSrcScaleType = ScreenAdapterUtils.SCALE_TYPE_NONE
        mDstScaleType = ScreenAdapterUtils.SCALE_TYPE_NONE
        mListener = null
        isAsc = false
        mContext = null
    }

}
