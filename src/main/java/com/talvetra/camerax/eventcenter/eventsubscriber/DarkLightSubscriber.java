package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.DarkLightEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class DarkLightSubscriber extends MainThreadSubscriber<DarkLightEvent> {
}
