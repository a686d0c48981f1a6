/*
 * Replaces the bottom-sheet dialog with a full-screen one: the content fills both dimensions, uses
 * its own window animation style, and hides the status bar.
 */
package com.talvetra.foundation.gui.fragment

import album.immomo.com.foundation.R
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager

abstract class BasePreviewFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.CaxBottomDialog)
        dialog.setContentView(createContentView()!!)
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.CaxFullDialogAnimationStyleAlpha
        // OR keeps any flags the window already has while adding full screen.
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialogWindow.attributes = lp
        return dialog
    }
}
