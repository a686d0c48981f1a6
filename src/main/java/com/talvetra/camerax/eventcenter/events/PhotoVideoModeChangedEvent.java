package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message holding one integer mode, set in the constructor and read through getMode.
 */
public class PhotoVideoModeChangedEvent extends EventMessage {

    private int mMode;


    public PhotoVideoModeChangedEvent(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }
}
