/*
 * A callback for changing a filter effect, given a position, a nullable FilterExtBean and a reset
 * flag.
 */
package com.talvetra.camerax.gui.view.photoedit

import com.talvetra.camerax.foundation.api.beans.FilterExtBean

interface ILookupFilterEditAdapterListener {
    fun changeFilterEffect(position : Int, filterBean : FilterExtBean?, isReset : Boolean)
}
