package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.OriginSwitchEvent;
import com.talvetra.foundation.eventbus.PostingThreadSubscriber;

public abstract class OriginSwitchSubscriber extends PostingThreadSubscriber<OriginSwitchEvent> {
}
