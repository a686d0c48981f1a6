/*
 * A module-internal Runnable whose run does nothing.
 */
package com.talvetra.camerax.config

internal object UiResourceNoopRunnable : Runnable{
    override fun run() {

    }
}
