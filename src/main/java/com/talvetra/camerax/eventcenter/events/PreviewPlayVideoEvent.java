package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message holding one integer position, set in the constructor and read through
 * getPosition.
 */
public class PreviewPlayVideoEvent extends EventMessage {
    private int position;

    public int getPosition() {
        return position;
    }

    public PreviewPlayVideoEvent(int pos) {
        this.position = pos;
    }
}
