/*
 * Binds MainThreadSubscriber to WeixinEvent and redeclares onEventMainThread abstract, so every
 * concrete subclass must implement its own handler.
 */
package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.WeixinEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class WeixinEventSubscriber extends MainThreadSubscriber<WeixinEvent> {
    @Override
    public abstract void onEventMainThread(WeixinEvent message);
}
