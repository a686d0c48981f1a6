/*
 * Abstract subscriber base typed to receive only PhotoDetectCompleteEvent messages.
 */
package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.MainThreadSubscriber

abstract class PhotoDetectCompleteSubscriber : MainThreadSubscriber<PhotoDetectCompleteEvent>()
