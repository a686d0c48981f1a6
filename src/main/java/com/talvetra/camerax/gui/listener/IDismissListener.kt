/*
 * Single no-argument callback for reacting to a dismissal.
 */
package com.talvetra.camerax.gui.listener

interface IDismissListener {
    fun onDismiss()
}
