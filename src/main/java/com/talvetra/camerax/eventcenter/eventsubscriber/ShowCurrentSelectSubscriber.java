package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.ShowCurrentSelectEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class ShowCurrentSelectSubscriber extends MainThreadSubscriber<ShowCurrentSelectEvent> {
}
