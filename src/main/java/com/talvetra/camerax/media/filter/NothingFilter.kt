/*
 * Each frame forwards the incoming texture_in unchanged to every target, holding listLock.
 */
package com.talvetra.camerax.media.filter

import project.android.imageprocessing.b.a_2 as BasicFilter

class NothingFilter: BasicFilter() {

    override fun drawFrame() {
        synchronized(listLock) {
            for (target in targets) {
                target?.newTextureReady(texture_in, this, true)
            }
        }
    }
}
