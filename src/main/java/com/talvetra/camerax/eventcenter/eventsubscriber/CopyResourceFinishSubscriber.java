package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.CopyResourceFinishEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class CopyResourceFinishSubscriber extends MainThreadSubscriber<CopyResourceFinishEvent> {
}
