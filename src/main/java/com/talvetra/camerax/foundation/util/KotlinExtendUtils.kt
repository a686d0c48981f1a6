package com.talvetra.camerax.foundation.util

import android.view.View

/**
 * A click within interval ms of the last accepted click is dropped. clickTime changes only on
 * accepted clicks, so rapid taps do not extend the window.
 */
fun View.setOnNoDoubleClickListener(interval: Long, listener: View.OnClickListener) {
    this.setOnClickListener(object : View.OnClickListener {
        private var clickTime = 0L;

        override fun onClick(v: View?) {
            var currentTime = System.currentTimeMillis()

            if (currentTime - clickTime <= interval) {
                return
            }

            clickTime = currentTime

            // The wrapped listener always receives the receiver view.
            listener.onClick(this@setOnNoDoubleClickListener)
        }


    })
}
