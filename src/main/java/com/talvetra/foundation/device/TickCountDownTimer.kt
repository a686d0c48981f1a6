/*
 * Countdown that reports whole seconds left to an optional listener.
 */
package com.talvetra.foundation.device

import android.os.CountDownTimer

class TickCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture + 50, countDownInterval) {

    private var listener: CountDownListener? = null

    fun setListener(listener: CountDownListener) {
        this.listener = listener
    }

    /**
     * Remaining time is truncated to seconds, and under one second gives 0, which is not reported;
     * with 10000 ms the timer runs 10050, so the first tick shows 10.
     */
    override fun onTick(millisUntilFinished: Long) {
        var resTime = millisUntilFinished / 1000
        if (resTime > 0 && listener != null) {
            listener?.onTick(resTime.toString())
        }
    }

    override fun onFinish() {
        listener?.onFinish()
    }
}
