package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.HomeOrientationChangedEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class HomeOrientationChangedSubscriber extends MainThreadSubscriber<HomeOrientationChangedEvent> {
}
