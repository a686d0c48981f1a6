/*
 * Lifecycle-aware view callback that receives a list of record paths.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.foundation.lifecycle.marker.LifeAware

interface IHomeView : LifeAware {
    fun updateRecordPath(paths: ArrayList<String>)
}
