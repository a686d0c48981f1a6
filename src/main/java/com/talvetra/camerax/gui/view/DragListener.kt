/*
 * Callback that DragAbleScrollLayout invokes when a downward pull ends past its threshold.
 */
package com.talvetra.camerax.gui.view

interface DragListener {
    /**
     * 滑动完成离开
     * */
    fun onFinish()
}
