/*
 * Binds MainThreadSubscriber to WxSignInEvent; adding no members, it leaves all handling to
 * concrete subclasses.
 */
package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.WxSignInEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class WxSignInEventSubscriber extends MainThreadSubscriber<WxSignInEvent> {

}
