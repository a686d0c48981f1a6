package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message wrapping one event string, set at construction and read through getmEvent.
 */
public class SinaWbEvent extends EventMessage {

    private String mEvent;

    public SinaWbEvent(String event) {
        mEvent = event;
    }

    public String getmEvent() {
        return mEvent;
    }
}
