package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.AppIntoBackgroundEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class AppIntoBackgroundSubscriber extends MainThreadSubscriber<AppIntoBackgroundEvent> {
}
