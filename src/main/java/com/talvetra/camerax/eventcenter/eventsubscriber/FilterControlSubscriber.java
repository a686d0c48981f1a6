package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.FilterControlEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class FilterControlSubscriber extends MainThreadSubscriber<FilterControlEvent> {
}
