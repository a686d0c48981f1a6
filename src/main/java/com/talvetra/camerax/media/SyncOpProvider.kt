/*
 * Function object that returns a new, distinct Any instance on every invocation.
 */
package com.talvetra.camerax.media

internal object SyncOpProvider : () -> Any {
    override fun invoke(): Any {
        return Any()
    }

}
