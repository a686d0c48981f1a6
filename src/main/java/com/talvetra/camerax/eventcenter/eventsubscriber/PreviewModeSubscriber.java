package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.PreviewModeEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class PreviewModeSubscriber extends MainThreadSubscriber<PreviewModeEvent> {
}
