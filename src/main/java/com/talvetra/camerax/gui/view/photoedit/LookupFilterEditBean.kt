/*
 * Holds one filter row: its display name, an id matched against generated filter names, a version
 * and the parsed ext data.
 */
package com.talvetra.camerax.gui.view.photoedit

import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.gui.view.adapter.BeautyBaseBean

class LookupFilterEditBean(
        var name: String,
        var id: String,
        var version: Int,
        var extBean: FilterExtBean?) : BeautyBaseBean()
