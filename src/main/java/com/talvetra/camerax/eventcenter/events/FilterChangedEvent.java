/*
 * EventBus message holding one integer index, set at construction and read through getIndex.
 */
package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

public class FilterChangedEvent extends EventMessage {

    private int mIndex;

    public FilterChangedEvent(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
