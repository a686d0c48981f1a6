package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.MainPipelineChangeLifeEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class MainPipelineChangeLifeSubscriber extends MainThreadSubscriber<MainPipelineChangeLifeEvent> {
}
