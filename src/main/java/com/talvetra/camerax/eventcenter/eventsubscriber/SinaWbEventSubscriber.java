/*
 * Binds MainThreadSubscriber to SinaWbEvent and redeclares onEventMainThread abstract, so every
 * concrete subclass must implement its own handler.
 */
package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.SinaWbEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class SinaWbEventSubscriber extends MainThreadSubscriber<SinaWbEvent> {
    @Override
    public abstract void onEventMainThread(SinaWbEvent message);
}
