/*
 * Open subscriber base for UpdateFaceParameterEvent, built on PostingThreadSubscriber.
 */
package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.PostingThreadSubscriber

open class UpdateFaceParameterSubscriber : PostingThreadSubscriber<UpdateFaceParameterEvent>()
