/*
 * Singleton with three grade constants and two mutable current grades, both starting at one.
 */
package com.talvetra.camerax.gui.view

object BeautyUiHelper {

    val GRADE_INTERFACE_ONE = 1
    val GRADE_INTERFACE_TWO = 2
    val GRADE_INTERFACE_THREE = 3

    var mCurrentGRADE: Int = 1
    var mCurrentGRADEForEdit: Int = 1


}
