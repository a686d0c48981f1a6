/*
 * A Runnable whose run does nothing, used where a callback is required.
 */
package com.talvetra.camerax.config

private object LocalUiNoopRunnable :Runnable{
    override fun run() {

    }
}
