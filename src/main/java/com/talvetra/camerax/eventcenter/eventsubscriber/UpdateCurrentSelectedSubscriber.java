/*
 * Binds MainThreadSubscriber to UpdateCurrentselectedEvent; adding no members, it leaves all
 * handling to concrete subclasses.
 */
package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.UpdateCurrentselectedEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class UpdateCurrentSelectedSubscriber extends MainThreadSubscriber<UpdateCurrentselectedEvent> {
}
