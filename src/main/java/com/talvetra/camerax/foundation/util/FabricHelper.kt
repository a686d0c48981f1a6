package com.talvetra.camerax.foundation.util

/**
 * The throwable passed in is never forwarded anywhere.
 */
class FabricHelper private constructor(){

    fun reportHandledException(throwable: Throwable) {
        reportException(throwable)
    }

    private fun reportException(throwable: Throwable) {
            try {
                // Reporting is disabled; the wrapped throwable is discarded.
                Throwable(throwable);
            } catch (e: Exception) {
            }

    }

    /**
     * The nested object is initialised on first access, so the instance is created lazily and only
     * once.
     */
    private object Singleton {
        val INSTANCE = FabricHelper()
    }

    companion object {
        val instance: FabricHelper
            get() = Singleton.INSTANCE
    }

}
