/*
 * Holds one blur choice: a display nick and the mode key that the adapter matches on.
 */
package com.talvetra.camerax.gui.view.photoedit

class BackgroundBlurEditBean(var nick: String, var mode: String)
