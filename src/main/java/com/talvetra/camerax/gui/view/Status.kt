/*
 * Integer status codes that RecordStatusView's mCurrentStatus is compared against.
 */
package com.talvetra.camerax.gui.view

object Status
{
    const val TAKE_PHOTO = 0

    const val RECORD_RUNNING_WITH_TOUCH_DOWN = 1

    const val RECORD_RUNNING_WITH_TOUCH_UP = 2
}
