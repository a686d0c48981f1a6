package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.MainThreadSubscriber

/**
 * 屏幕缩放订阅者
 */
abstract class ScreenScaleSubscriber : MainThreadSubscriber<ScreenScaleEvent>()
