/*
 * Callback pair for a countdown: each tick's text, then completion.
 */
package com.talvetra.foundation.device

interface CountDownListener {
    fun onFinish();


    fun onTick(time:String)
}
