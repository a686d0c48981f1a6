package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.ResumePreviewEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class ResumePreviewSubscriber extends MainThreadSubscriber<ResumePreviewEvent> {
}
