/*
 * Holds one Float value per named face style, and each value starts at 0.5.
 */
package com.talvetra.camerax.gui.db

class FaceStyleParams {
    var autoStyle: Float = 0.5f
    var girlyStyle: Float = 0.5f
    var loliStyle: Float = 0.5f
    var powerStyle: Float = 0.5f
    var youthStyle: Float = 0.5f
    var eltStyle: Float = 0.5f
    var naturalStyle: Float = 0.5f
}
