/*
 * Base dialog fragment that shows subclass content as a full-width, bottom-anchored dialog.
 * Showing removes this fragment from the manager first, and any failure is printed rather than
 * thrown.
 */
package com.talvetra.foundation.gui.fragment

import album.immomo.com.foundation.R
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.growingio.android.sdk.autoburry.VdsAgent

abstract class BaseDialogFragment : BaseDialogLifeHoldFragment() {
    abstract fun createContentView(): View?

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog()
    }

    private fun createDialog(): Dialog {
        // Needs an attached activity and a non-null content view; either being null throws.
        val dialog = Dialog(activity!!, R.style.CaxBottomDialog)
        dialog.setContentView(createContentView()!!)
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.windowAnimations = R.style.CaxFullDialogAnimationStyle
        dialogWindow.attributes = lp
        return dialog
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            if (manager != null) {
                // Removes this fragment first so that re-showing an already added instance does
                // not fail; both transactions are queued in order.
                manager.beginTransaction()?.remove(this)?.commit()
            }
            super.show(manager, tag)

            // Runs only when super.show did not throw.
            VdsAgent.showDialogFragment(this, manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
