package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.AssetsPathEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class AssetsPathSubscriber extends MainThreadSubscriber<AssetsPathEvent> {
}
