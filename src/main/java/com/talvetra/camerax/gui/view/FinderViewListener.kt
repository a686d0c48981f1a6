/*
 * Two callbacks, the second taking a DokiFaceBean that may be null.
 */
package com.talvetra.camerax.gui.view

import com.talvetra.camerax.gui.db.DokiFaceBean

interface FinderViewListener {
    fun showNameDialog()
    fun toAlbumFaceActivity(faceBean:DokiFaceBean?)
}
