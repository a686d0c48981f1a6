package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message holding one checked flag, fixed when the event is constructed.
 */
public class SettingWaterMarkEvent extends EventMessage {
    private boolean isChecked;

    public SettingWaterMarkEvent(boolean check){
        this.isChecked=check;
    }
}
