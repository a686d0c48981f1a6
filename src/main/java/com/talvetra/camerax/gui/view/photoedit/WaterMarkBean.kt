/*
 * Holds the display label and watermark type code for one option row.
 */
package com.talvetra.camerax.gui.view.photoedit

class WaterMarkBean(var nick: String, var type: Int)
