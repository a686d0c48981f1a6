/*
 * A singleton Runnable whose run method does nothing at all.
 */
package com.talvetra.camerax.config

internal object FaceFinderNoopRunnable : Runnable {
    override fun run() {

    }
}
