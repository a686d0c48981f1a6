/*
 * Callback interface whose single onBack method takes no arguments and returns nothing.
 */
package com.talvetra.foundation.gui.fragment

interface OnBackListener {
    fun onBack()
}
