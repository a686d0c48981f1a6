package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message wrapping one event string, set at construction and read through getmEvent.
 */
public class WeixinEvent extends EventMessage {

    private String mEvent;

    public WeixinEvent(String event) {
        mEvent = event;
    }

    public String getmEvent() {
        return mEvent;
    }
}
