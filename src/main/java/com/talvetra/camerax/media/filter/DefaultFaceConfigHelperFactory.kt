/*
 * Acts as a no-argument function that returns a fresh DefaultFaceConfigHelper on each call.
 */
package com.talvetra.camerax.media.filter

import com.talvetra.camerax.config.DefaultFaceConfigHelper

internal object DefaultFaceConfigHelperFactory : () -> DefaultFaceConfigHelper {

    override fun invoke(): DefaultFaceConfigHelper {
        return DefaultFaceConfigHelper()
    }
}
