/*
 * Event-bus message carrying one lifecycle code in type; the companion defines four codes, 0 to 3:
 * start, stop, resume and pause.
 */
package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

class MainPipelineChangeLifeEvent(val type: Int) : EventMessage() {

    companion object {
        /**
         * 启动
         */
        val TYPE_START = 0

        /**
         * 停止
         */
        val TYPE_STOP = 1

        /**
         * 能拍、倒计时
         */
        val TYPE_RESUME = 2

        /**
         * 不能拍、非倒计时
         */
        val TYPE_PAUSE = 3
    }
}
