/*
 * Binds MainThreadSubscriber to UserIconSelectEvent; adding no members, it leaves all handling to
 * concrete subclasses.
 */
package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.UserIconSelectEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class UserIconSelectSubscriber extends MainThreadSubscriber<UserIconSelectEvent> {
}
