/*
 * A Runnable for the makeup path whose run does nothing.
 */
package com.talvetra.camerax.config

private object MakeupNoopRunnable : Runnable{
    override fun run() {

    }
}
