package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.DebugEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class DebugSubscriber extends MainThreadSubscriber<DebugEvent> {
}
