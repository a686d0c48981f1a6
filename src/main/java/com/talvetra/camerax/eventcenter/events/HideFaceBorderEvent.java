/*
 * EventBus message holding a boolean hide flag, set by the constructor and changeable afterwards
 * through setHide.
 */
package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

public class HideFaceBorderEvent extends EventMessage {


    private boolean mIsHide;

    public HideFaceBorderEvent(boolean isHide) {
        mIsHide = isHide;
    }

    public void setHide(boolean hide) {
        mIsHide = hide;
    }
}
