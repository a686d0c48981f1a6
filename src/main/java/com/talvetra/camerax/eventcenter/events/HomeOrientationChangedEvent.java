/*
 * EventBus message carrying one CameraOrientation value of OnOrientationChangedListener. It is set
 * in the constructor, read through getCurOrientation, and has no setter, so it stays fixed after
 * construction.
 */
package com.talvetra.camerax.eventcenter.events;

import com.talvetra.camerax.media.OnOrientationChangedListener;
import com.talvetra.foundation.eventbus.EventMessage;

public class HomeOrientationChangedEvent extends EventMessage {

    /**
     * 当前的方向
     */
    private OnOrientationChangedListener.CameraOrientation curOrientation;

    public HomeOrientationChangedEvent(OnOrientationChangedListener.CameraOrientation curOrientation) {
        this.curOrientation = curOrientation;
    }

    public OnOrientationChangedListener.CameraOrientation getCurOrientation() {
        return curOrientation;
    }
}
