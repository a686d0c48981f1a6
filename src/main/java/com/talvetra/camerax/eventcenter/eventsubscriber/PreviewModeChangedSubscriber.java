package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.PreviewModeChangedEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class PreviewModeChangedSubscriber extends MainThreadSubscriber<PreviewModeChangedEvent> {
}
